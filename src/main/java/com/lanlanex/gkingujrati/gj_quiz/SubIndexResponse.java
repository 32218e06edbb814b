/*
 * Holds two integer lists that Gson reads from the "category" and "id" keys; either list is null
 * when its key is missing from the JSON.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for the sub index JSON: the category id and the ids of its tests.
 */
public class SubIndexResponse {

    @Expose
    @SerializedName("category")
    private List<Integer> categoryIds = null;
    @Expose
    @SerializedName("id")
    private List<Integer> testIds = null;

    /**
     * Returns the stored list itself.
     */
    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public List<Integer> getTestIds() {
        return testIds;
    }
}
