/*
 * A survey form: errorcode "00" with its sections, or a description of the error.
 */
package com.raldania.surveysdk.model.SurveyFormForOther;

import java.util.ArrayList;

public class ResponseSurveyFormForOther {
    private String errorcode;
    private String description;
    private ArrayList<Sectiondto> sectiondtos;

    public String getErrorcode() {
        return errorcode;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Sectiondto> getSectiondtos() {
        return sectiondtos;
    }
}
