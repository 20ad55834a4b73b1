package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a YouTube search response. Gson fills the final list through reflection despite the
 * null initializer.
 */
public class SearchListEntity {

    @SerializedName("items")
    private final List<SearchEntity> searchEntityList = null;

    /**
     * Token for the next page; null when there is none.
     */
    @SerializedName("nextPageToken")
    private String nextPageToken;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<SearchEntity> getSearchEntityList() {
        return searchEntityList;
    }
}
