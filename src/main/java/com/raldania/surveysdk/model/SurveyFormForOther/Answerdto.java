/*
 * An answer of a question; integers holds the two bounds of a range content such as "0-6" once
 * checkColorPoint has parsed it.
 */
package com.raldania.surveysdk.model.SurveyFormForOther;

import java.util.ArrayList;

public class Answerdto {
    private String content;
    private String description;
    private String id;
    private ArrayList<Integer> integers;

    public Answerdto(String content, String description, String id, ArrayList<Integer> integers) {
        this.content = content;
        this.description = description;
        this.id = id;
        this.integers = integers;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Integer> getIntegers() {
        return integers;
    }
}
