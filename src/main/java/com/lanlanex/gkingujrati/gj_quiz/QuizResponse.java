/*
 * Serves as a plain Gson target. Each field is filled from the JSON key named in its annotation
 * and stays null when that key is absent. The getters return the stored lists as they are. Index i
 * of every list describes question i.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one test's JSON. The lists run in parallel, one entry per question; "ans" holds
 * the letter (A to D) of the right option.
 */
public class QuizResponse {

    @Expose
    @SerializedName("que")
    private List<String> questions = null;
    /**
     * op1 to op4 map to options A to D, matching the letters found in "ans".
     */
    @Expose
    @SerializedName("op1")
    private List<String> optionA = null;
    @Expose
    @SerializedName("op2")
    private List<String> optionB = null;
    @Expose
    @SerializedName("op3")
    private List<String> optionC = null;
    @Expose
    @SerializedName("op4")
    private List<String> optionD = null;
    @Expose
    @SerializedName("ans")
    private List<String> correctAnswers = null;
    /**
     * Mapped from the "ask" key and kept as raw strings in question order.
     */
    @Expose
    @SerializedName("ask")
    private List<String> extras = null;

    public List<String> getQuestions() {
        return questions;
    }

    public List<String> getOptionA() {
        return optionA;
    }

    public List<String> getOptionB() {
        return optionB;
    }

    public List<String> getOptionC() {
        return optionC;
    }

    public List<String> getOptionD() {
        return optionD;
    }

    public List<String> getCorrectAnswers() {
        return correctAnswers;
    }

    public List<String> getExtras() {
        return extras;
    }
}
