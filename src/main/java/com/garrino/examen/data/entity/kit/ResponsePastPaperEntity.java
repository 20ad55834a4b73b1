package com.garrino.examen.data.entity.kit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ResponsePastPaperEntity is a class that contain the whole response of the call to kit api.
 *
 */
public class ResponsePastPaperEntity {

    /**
     * The document list is null, not empty, when the response lacks a "data" key.
     */
    @SerializedName("data")
    private List<DocumentEntity> data;

    public List<DocumentEntity> getData() {
        return data;
    }

}
