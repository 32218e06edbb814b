/*
 * Gson target for the main index reply: the JSON arrays "category" and "title" fill the two lists,
 * which stay null when their key is missing.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexResponse {

    @Expose
    @SerializedName("category")
    private List<String> categories = null;
    @Expose
    @SerializedName("title")
    private List<String> titles = null;

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getTitles() {
        return titles;
    }
}
