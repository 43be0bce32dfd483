/*
 * Answer of the campaign eligibility check: errorCode "00" when the number may take the survey,
 * errorDetail otherwise, and the campaign's end date.
 */
package com.raldania.surveysdk.model.CheckIsdnSurveyCampaign;

public class ResponseCheckIsdnSurveyCampaign {
    private String errorCode;
    private String errorDetail;
    private String surveyCampaignEndDate;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getSurveyCampaignEndDate() {
        return surveyCampaignEndDate;
    }
}
