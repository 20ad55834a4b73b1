/*
 * Carries a playlist's "itemCount", which Gson leaves at 0 when the key is absent.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class ContentDetailsPlaylistEntity {

    @SerializedName("itemCount")
    private int itemCount;

    public int getItemCount() {
        return itemCount;
    }
}
