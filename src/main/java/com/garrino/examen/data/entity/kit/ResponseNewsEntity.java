/*
 * Gson wrapper for a news response whose "data" array holds the NewsEntity items.
 */
package com.garrino.examen.data.entity.kit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseNewsEntity {

    @SerializedName("data")
    private List<NewsEntity> data;

    public List<NewsEntity> getData() {
        return data;
    }
}
