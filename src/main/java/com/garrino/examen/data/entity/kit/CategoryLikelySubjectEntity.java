/*
 * Gson model of one category entry: a numeric category id, a comment, and the JSON "subjects"
 * array read into LikelySubjectEntity objects, which LikelySubjectMapper turns into domain
 * subjects.
 */
package com.garrino.examen.data.entity.kit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryLikelySubjectEntity {

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("comment")
    private String comment;

    @SerializedName("subjects")
    private List<LikelySubjectEntity> likelySubjectEntityList;

    public int getCategoryId() {
        return categoryId;
    }

    public String getComment() {
        return comment;
    }

    public List<LikelySubjectEntity> getLikelySubjectEntityList() {
        return likelySubjectEntityList;
    }
}
