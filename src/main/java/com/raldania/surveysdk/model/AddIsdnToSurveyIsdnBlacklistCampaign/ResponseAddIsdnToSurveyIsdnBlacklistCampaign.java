/*
 * Answer of the blacklist and cancel-log requests: code "00" on success.
 */
package com.raldania.surveysdk.model.AddIsdnToSurveyIsdnBlacklistCampaign;

public class ResponseAddIsdnToSurveyIsdnBlacklistCampaign {
    private String code;

    public String getCode() {
        return code;
    }
}
