/*
 * Answer of a survey creation: errorCode "00" with the new survey and form ids, or a description
 * of the error.
 */
package com.raldania.surveysdk.model.CreateSurveyForOther;

public class ResponseCreateSurveyForOther {
    private String errorCode;
    private String description;
    private String surveyId;
    private String surveyFormId;

    public String getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getSurveyFormId() {
        return surveyFormId;
    }
}
