/*
 * Gson-mapped view and like counts of a video, read as int, which stay 0 when the JSON omits them.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class StatisticsEntity {

    @SerializedName("viewCount")
    private int viewCount;

    @SerializedName("likeCount")
    private int likeCount;


    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }


}
