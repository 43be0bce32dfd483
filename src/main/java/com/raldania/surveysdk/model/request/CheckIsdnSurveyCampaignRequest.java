/*
 * Body of checkIsdnSurveyCampaign.
 */
package com.raldania.surveysdk.model.request;

import com.raldania.surveysdk.model.SurveyAtt;

import java.util.ArrayList;

public class CheckIsdnSurveyCampaignRequest {
    private String isdn;
    private String businessCode;
    private ArrayList<SurveyAtt> surveyAtts;

    /**
     * Both leading parameters are Strings, so the number and the business code can be swapped
     * without a compile error. surveyAtts is stored as given.
     */
    public CheckIsdnSurveyCampaignRequest(String isdn, String businessCode, ArrayList<SurveyAtt> surveyAtts) {
        this.isdn = isdn;
        this.businessCode = businessCode;
        this.surveyAtts = surveyAtts;
    }
}
