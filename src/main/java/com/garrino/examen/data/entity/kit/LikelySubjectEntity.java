/*
 * Gson model of one subject in a category's "subjects" array, carrying its display name and
 * integer level.
 */
package com.garrino.examen.data.entity.kit;

import com.google.gson.annotations.SerializedName;

public class LikelySubjectEntity {

    @SerializedName("name")
    private String name;

    @SerializedName("level")
    private int level;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }
 }
