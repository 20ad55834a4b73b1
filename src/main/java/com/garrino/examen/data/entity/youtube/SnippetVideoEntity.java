/*
 * Holds the snippet part of a Gson-mapped video record: title, thumbnails, tags, resource id, live
 * broadcast state and the publication time kept as raw text. getPublishedAt turns that text into a
 * Date through one formatter shared by all instances and returns null when the text does not match
 * its pattern.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SnippetVideoEntity {

    private static final TimeZone timeZone = TimeZone.getTimeZone("UTC");
    /**
     * The pattern needs a fraction and a literal Z, so a timestamp with seconds but no
     * milliseconds fails at the missing dot and yields null.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.getDefault());

    @SerializedName("publishedAt")
    private String publishedAt;

    @SerializedName("title")
    private String title;

    @SerializedName("thumbnails")
    private ThumbnailsEntity thumbnailsEntity;

    @SerializedName("tags")
    private ArrayList<String> tags;

    @SerializedName("resourceId")
    private ResourceIdEntity resourceIdEntity;

    @SerializedName("liveBroadcastContent")
    private String liveBroadcastContent;

    public String getTitle() {
        return title;
    }

    public ThumbnailsEntity getThumbnailsEntity() {
        return thumbnailsEntity;
    }

    public String getLiveBroadcastContent() {
        return liveBroadcastContent;
    }

    public ResourceIdEntity getResourceIdEntity() {
        return resourceIdEntity;
    }

    public Date getPublishedAt() {
        // Set before each parse so the literal Z text is read as UTC instead of the device zone.
        dateFormat.setTimeZone(timeZone);
        try {
            return dateFormat.parse(publishedAt);
        } catch (ParseException e) {
            // An unparseable date comes back as null, which VideoEntity.compareTo sorts last.
            return null;
        }
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
