/*
 * One answer collected in a survey: the section and question it answers, the chosen answer id and
 * its text (a score, a reason or free text).
 */
package com.raldania.surveysdk.model;

public class SectionAnswerDTO {
    private String sectionId;
    private String questionId;
    private String answerId;
    private String content;

    public SectionAnswerDTO(String sectionId, String questionId, String answerId, String content) {
        this.sectionId = sectionId;
        this.questionId = questionId;
        this.answerId = answerId;
        this.content = content;
    }
}
