/*
 * Holds a subject name and an integer level, and moves both across Android Parcels. writeToParcel
 * writes the name and then the level, and CREATOR rebuilds an instance through the private Parcel
 * constructor. The public no-argument constructor leaves the name null and the level 0 until the
 * setters run.
 */
package com.garrino.examen.domain.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable likely exam subject: a name and its likelihood level. Category parcels a list of
 * them through CREATOR.
 */
public class LikelySubject implements Parcelable {

    private String name;
    private int level;

    public LikelySubject() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(level);
    }

    /**
     * Reads the string first and then the int, as writeToParcel wrote them; swapping the two reads
     * would misread the parcel.
     */
    private LikelySubject(Parcel in) {
        name = in.readString();
        level = in.readInt();
    }

    public static final Creator<LikelySubject> CREATOR = new Creator<LikelySubject>() {
        @Override
        public LikelySubject createFromParcel(Parcel in) {
            return new LikelySubject(in);
        }

        @Override
        public LikelySubject[] newArray(int size) {
            return new LikelySubject[size];
        }
    };
}
