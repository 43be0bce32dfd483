/*
 * Body of sendSurveyAnswer: the answers collected for a created survey.
 */
package com.raldania.surveysdk.model.request;

import com.raldania.surveysdk.model.SectionAnswerDTO;

import java.util.ArrayList;

public class SendSurveyAnswerRequest {
    private String surveyId;
    private String surveyFormId;
    private String isdn;
    private ArrayList<SectionAnswerDTO> sectionAnswerDTOS;

    /**
     * Keeps the given answer list itself, not a copy, so anything added to or removed from that
     * list before the body is serialized is part of what is sent.
     */
    public SendSurveyAnswerRequest(String surveyId, String surveyFormId, String isdn, ArrayList<SectionAnswerDTO> sectionAnswerDTOS) {
        this.surveyId = surveyId;
        this.surveyFormId = surveyFormId;
        this.isdn = isdn;
        this.sectionAnswerDTOS = sectionAnswerDTOS;
    }
}
