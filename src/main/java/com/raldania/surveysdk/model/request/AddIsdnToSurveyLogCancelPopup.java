/*
 * Body of addIsdnToSurveyLogCancelPopup: the same fields as the blacklist call's body.
 */
package com.raldania.surveysdk.model.request;

import com.raldania.surveysdk.model.SurveyAtt;

import java.util.ArrayList;

/**
 * Adds no fields, so its body holds exactly the blacklist request's seven fields. A separate type
 * is all that sets it apart.
 */
public class AddIsdnToSurveyLogCancelPopup extends AddIsdnToSurveyIsdnBlacklistCampaignRequest {

    /**
     * Arguments go to the parent unchanged and in the same order.
     */
    public AddIsdnToSurveyLogCancelPopup(String isdn, String expireDate, String businessId, String locationGroupId, String surveyType, String typeCancel, ArrayList<SurveyAtt> surveyAtts) {
        super(isdn, expireDate, businessId, locationGroupId, surveyType, typeCancel, surveyAtts);
    }
}
