/*
 * Body of createSurveyForOther.
 */
package com.raldania.surveysdk.model.request;

import com.raldania.surveysdk.model.SurveyAtt;

import java.util.ArrayList;

public class CreateSurveyForOtherRequest {
    private ArrayList<String> isdns;
    private String surveyName;
    private String surveyChannel;
    private String businessCode;
    private boolean sendNow;
    /**
     * surveyType is the one field that CreateSurveyForCampaignRequest lacks.
     */
    private String surveyType;
    private ArrayList<SurveyAtt> surveyAtts;

    /**
     * The three Strings after isdns (name, channel and business code) can be swapped unnoticed.
     * surveyType comes after sendNow, and both lists are stored as given rather than copied.
     */
    public CreateSurveyForOtherRequest(ArrayList<String> isdns, String surveyName, String surveyChannel, String businessCode, boolean sendNow, String surveyType, ArrayList<SurveyAtt> surveyAtts) {
        this.isdns = isdns;
        this.surveyName = surveyName;
        this.surveyChannel = surveyChannel;
        this.businessCode = businessCode;
        this.sendNow = sendNow;
        this.surveyType = surveyType;
        this.surveyAtts = surveyAtts;
    }
}
