/*
 * Body of getSurveyFormForOther.
 */
package com.raldania.surveysdk.model.request;

public class GetSurveyFormForOtherRequest {
    private String surveyId;
    private String surveyFormId;
    private String isdn;

    /**
     * Three Strings in a row, so passing surveyId, surveyFormId and isdn out of order still
     * compiles.
     */
    public GetSurveyFormForOtherRequest(String surveyId, String surveyFormId, String isdn) {
        this.surveyId = surveyId;
        this.surveyFormId = surveyFormId;
        this.isdn = isdn;
    }
}
