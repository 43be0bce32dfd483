/*
 * A section of a survey form with its one question.
 */
package com.raldania.surveysdk.model.SurveyFormForOther;

public class Sectiondto {
    private String id;
    private Questiondtos questiondtos;

    public String getId() {
        return id;
    }

    public Questiondtos getQuestiondtos() {
        return questiondtos;
    }
}
