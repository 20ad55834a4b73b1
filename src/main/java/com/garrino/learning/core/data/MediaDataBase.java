package com.garrino.learning.core.data;

/**
 * A row of the content table media: a file known by its okulus id (the asset manager builds its
 * URL and cache path from it) and its mime type, e.g. "image/png" or "audio/mpeg". A YouTube video
 * has the mime type "video/youtube" and its YouTube video id as okulus id. Two medias are equal
 * when their ids are.
 */
public class MediaDataBase {

    /**
     * Kinds of media, turned into a mime type filter by getStringFromMimeType.
     */
    public enum MimeType {
        ALL,
        IMAGE,
        AUDIO,
        YOUTUBE
    }

    private final int id;
    private final String okulusId;
    private final String mimeType;

    MediaDataBase(int id, String okulusId, String mimeType) {
        this.id = id;
        this.okulusId = okulusId;
        this.mimeType = mimeType;
    }

    public String getOkulusId() {
        return okulusId;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * A pattern for SQL LIKE on media.mime_type: "%" for ALL, "image/%" for IMAGE, and so on.
     */
    public static String getStringFromMimeType(MimeType mimeType) {
        switch (mimeType) {
            case IMAGE:
                return "image/%";
            case AUDIO:
                return "audio/%";
            case YOUTUBE:
                return "video/youtube";
            default:
                return "%";
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaDataBase && ((MediaDataBase) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
