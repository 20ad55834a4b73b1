/*
 * Maps a section list response's "items" array. Gson fills the final field by reflection and
 * leaves it null when the key is missing.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionListEntity {

    @SerializedName("items")
    private final List<SectionEntity> sectionEntityList = null;

    public List<SectionEntity> getSectionEntityList() {
        return sectionEntityList;
    }
}
