/*
 * Body of createSurveyForCampaign.
 */
package com.raldania.surveysdk.model.request;

import com.raldania.surveysdk.model.SurveyAtt;

import java.util.ArrayList;

/**
 * Unlike the create-for-other body, it has no surveyType.
 */
public class CreateSurveyForCampaignRequest {
    private ArrayList<String> isdns;
    private String surveyName;
    private String surveyChannel;
    private boolean sendNow;
    private String businessCode;
    private ArrayList<SurveyAtt> surveyAtts;

    /**
     * sendNow comes fourth here but fifth, after businessCode, in CreateSurveyForOtherRequest, so
     * calls to the two constructors do not line up. Both lists are stored as given, not copied.
     */
    public CreateSurveyForCampaignRequest(ArrayList<String> isdns, String surveyName, String surveyChannel, boolean sendNow, String businessCode, ArrayList<SurveyAtt> surveyAtts) {
        this.isdns = isdns;
        this.surveyName = surveyName;
        this.surveyChannel = surveyChannel;
        this.sendNow = sendNow;
        this.businessCode = businessCode;
        this.surveyAtts = surveyAtts;
    }
}
