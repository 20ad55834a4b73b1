/*
 * Gson model of one news item; its media links are scanned by getMedia to choose the image shown,
 * which NewsMapper reads for the image id.
 */
package com.garrino.examen.data.entity.kit;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("content")
    private String content;

    @SerializedName("mediaLinks")
    private List<MediaLinks> mediaLinks;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the media of the first link whose contentType is "image" and type is "okulus",
     * stopping at that match; null when the list is null, empty or has no match. Example: links
     * [video, image/okulus, image/okulus] return the second entry. TextUtils.equals returns false
     * when one side is null, so a missing field never matches these literals.
     */
    public Media getMedia() {
        Media media = null;
        if (mediaLinks != null) {
            boolean mediaNotFound = true;
            int i = 0;
            while(mediaNotFound && i < mediaLinks.size()) {
                media = mediaLinks.get(i).media;
                if (TextUtils.equals(media.contentType, "image")
                        && TextUtils.equals(media.type, "okulus")) {
                    mediaNotFound = false;
                }
                i += 1;
            }
            if (mediaNotFound) {
                return null;
            }
        }
        return media;
    }

    private class MediaLinks {
        @SerializedName("media")
        private Media media;
   }

    public class Media {

        @SerializedName("okulusId")
        private String okulusId;

        @SerializedName("type")
        private String type;

        @SerializedName("contentType")
        private String contentType;

        public String getOkulusId() {
            return okulusId;
        }


    }
}
