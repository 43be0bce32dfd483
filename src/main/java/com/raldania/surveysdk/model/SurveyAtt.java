/*
 * An attribute sent with a survey request: the number it belongs to, its name and its value.
 */
package com.raldania.surveysdk.model;

public class SurveyAtt {
    private String isdn;
    private String surveyAtt;
    private String surveyAttValue;

    public SurveyAtt(String isdn, String surveyAtt, String surveyAttValue) {
        this.isdn = isdn;
        this.surveyAtt = surveyAtt;
        this.surveyAttValue = surveyAttValue;
    }
}
