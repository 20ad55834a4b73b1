/*
 * Holds a news item's id, name, description, content and image id, and carries them across Android
 * Parcels. writeToParcel writes the id from getId() followed by the four strings. CREATOR hands
 * the parcel to the protected constructor, which reads the same five values in the same order. An
 * instance made from an id alone gets its other fields through the setters.
 */
package com.garrino.examen.domain.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.examen.domain.Entity;

/**
 * Parcelable news item. Fields must be read in the Parcel constructor in exactly the order
 * writeToParcel writes them.
 */
public class News extends Entity implements Parcelable {

    private String name;
    private String description;
    private String content;
    private String imageId;

    public News(int id) {
        super(id);
    }

    protected News(Parcel in) {
        // The first int is the id, passed straight to the superclass.
        super(in.readInt());
        name = in.readString();
        description = in.readString();
        content = in.readString();
        imageId = in.readString();
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            // Builds a new News for each parcel; newArray below only allocates an array filled
            // with null.
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first because the Parcel constructor must pass it to super before any field
        // can be assigned.
        dest.writeInt(getId());
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(imageId);
    }
}
