/*
 * A question: id, text, type ("1" score scale, "2" stars, "3" reasons, "4" free text), the scale's
 * first value (0 or 1) and size, and its answers (score ranges "a-b" coloured by checkColorPoint,
 * or reasons).
 */
package com.raldania.surveysdk.model.SurveyFormForOther;

import java.util.ArrayList;

public class Questiondtos {
    private String id;
    private String content;
    private String type;
    private int maxNumber;
    private int number;
    private ArrayList<Answerdto> answerdtos;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getNumber() {
        return number;
    }

    public ArrayList<Answerdto> getAnswerdtos() {
        return answerdtos;
    }
}
