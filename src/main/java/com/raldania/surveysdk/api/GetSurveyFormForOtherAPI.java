/*
 * Holds three strings, a survey id, a survey form id and an isdn, and lets Android pass them
 * between components as a Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, surveyId, surveyFormId and then isdn, because a Parcel stores no field names.
 */
package com.raldania.surveysdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class GetSurveyFormForOtherAPI implements Parcelable {

    private String surveyId = "";
    private String surveyFormId = "";
    private String isdn = "";

    /**
     * readString returns null when null was written, which replaces the empty-string defaults.
     */
    protected GetSurveyFormForOtherAPI(Parcel in) {
        surveyId = in.readString();
        surveyFormId = in.readString();
        isdn = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, and newArray
     * creates typed arrays of the given size.
     */
    public static final Creator<GetSurveyFormForOtherAPI> CREATOR = new Creator<GetSurveyFormForOtherAPI>() {
        @Override
        public GetSurveyFormForOtherAPI createFromParcel(Parcel in) {
            return new GetSurveyFormForOtherAPI(in);
        }

        @Override
        public GetSurveyFormForOtherAPI[] newArray(int size) {
            return new GetSurveyFormForOtherAPI[size];
        }
    };

    public GetSurveyFormForOtherAPI(String surveyId, String surveyFormId, String isdn) {
        this.surveyId = surveyId;
        this.surveyFormId = surveyFormId;
        this.isdn = isdn;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surveyId);
        dest.writeString(surveyFormId);
        dest.writeString(isdn);
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyFormId() {
        return surveyFormId;
    }

    public void setSurveyFormId(String surveyFormId) {
        this.surveyFormId = surveyFormId;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }
}
