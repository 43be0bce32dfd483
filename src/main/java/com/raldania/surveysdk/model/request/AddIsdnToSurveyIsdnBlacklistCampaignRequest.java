/*
 * Body of addIsdnToSurveyIsdnBlacklistCampaignV2.
 */
package com.raldania.surveysdk.model.request;

import com.raldania.surveysdk.model.SurveyAtt;

import java.util.ArrayList;

/**
 * Only the constructor sets these fields and nothing here reads them back, so each instance
 * carries one call's values unchanged.
 */
public class AddIsdnToSurveyIsdnBlacklistCampaignRequest {
    private String isdn;
    private String expireDate;
    private String businessId;
    private String locationGroupId;
    private String surveyType;
    private String typeCancel;
    private ArrayList<SurveyAtt> surveyAtts;

    /**
     * The first six parameters are all Strings, so a swapped pair compiles unnoticed. The
     * cancel-log subclass passes them on in this same order.
     */
    public AddIsdnToSurveyIsdnBlacklistCampaignRequest(String isdn, String expireDate, String businessId, String locationGroupId, String surveyType, String typeCancel, ArrayList<SurveyAtt> surveyAtts) {
        this.isdn = isdn;
        this.expireDate = expireDate;
        this.businessId = businessId;
        this.locationGroupId = locationGroupId;
        this.surveyType = surveyType;
        this.typeCancel = typeCancel;
        this.surveyAtts = surveyAtts;
    }
}
