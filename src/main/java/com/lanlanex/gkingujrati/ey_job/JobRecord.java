/*
 * Gson maps the reply's "test" array onto items, a flat string list that stays null when the key
 * is missing.
 */
package com.lanlanex.gkingujrati.ey_job;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobRecord {

    @Expose
    @SerializedName("test")
    private List<String> items = null;

    public List<String> getItems() {
        return items;
    }
}
