/*
 * Gson model of one past-paper document taken from the "data" array of ResponsePastPaperEntity:
 * id, name, a Media descriptor for the file, Metadata giving document type, year and center, and a
 * list of categories that each carry their own path list.
 */
package com.garrino.examen.data.entity.kit;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * DocumentEntity is a class that contain the data for a doc of past papers.
 *
 */
public class DocumentEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("media")
    private Media media;

    @SerializedName("metadata")
    private Metadata metadata;

    /**
     * Read from the JSON key "categories"; Gson leaves it null, not empty, when the key is absent.
     */
    @SerializedName("categories")
    private List<Category> categoryList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Media getMedia() {
        return media;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public class Category {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        @SerializedName("path")
        private List<Path> pathList;


    }

    public class Path {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

    }

    public class Media {

        /**
         * Media ids are kept as strings, unlike the integer document id.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("okulusId")
        private String okulusId;

        @SerializedName("mimeType")
        private String mimeType;

        @SerializedName("type")
        private String type;

        @SerializedName("contentType")
        private String contentType;

        public String getId() {
            return id;
        }

        public String getOkulusId() {
            return okulusId;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getType() {
            return type;
        }

        public String getContentType() {
            return contentType;
        }
    }

    public class Metadata {
        /**
         * The hyphenated JSON keys cannot be Java identifiers, so each field is bound through
         * SerializedName.
         */
        @SerializedName("document-type")
        private String type;

        /**
         * Stays 0 when the key is absent from the JSON.
         */
        @SerializedName("document-year")
        private int year;

        @SerializedName("document-center")
        private String center;

        public String getType() {
            return type;
        }

        public int getYear() {
            return year;
        }

        /**
         * Falls back to "Métropole" when the center is null or empty, so callers receive a
         * non-empty value.
         */
        public String getCenter() {
            return TextUtils.isEmpty(center) ? "Métropole" : center;
        }
    }
}
