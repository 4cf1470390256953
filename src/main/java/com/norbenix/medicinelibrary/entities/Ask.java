/*
 * Mutable record of one question and its answer, with strSimilartyRatio as a double that stays 0.0
 * until it is set.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 用药问答的一条问题
 */
public class Ask {
    private String id;
    private String question;
    private String answer;
    private double strSimilartyRatio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public double getStrSimilartyRatio() {
        return strSimilartyRatio;
    }

    public void setStrSimilartyRatio(double strSimilartyRatio) {
        this.strSimilartyRatio = strSimilartyRatio;
    }
}
