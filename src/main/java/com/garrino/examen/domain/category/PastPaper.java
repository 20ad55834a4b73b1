/*
 * Domain record for one past exam paper, with name, year, type, center and a download id, that
 * crosses Android components as a Parcelable. The type is set from its display label through
 * Type.fromString and travels in the parcel as its enum ordinal, with -1 standing for no type.
 */
package com.garrino.examen.domain.category;

import android.os.Parcel;
import android.os.Parcelable;

public class PastPaper implements Parcelable {

    private String name;
    private int year;
    private Type type;
    private String center;

    private String okulusId;

    public PastPaper(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public Type getType() {
        return type;
    }

    /**
     * Stores null when the text matches no label, so getType can return null.
     */
    public void setType(String type) {
        this.type = Type.fromString(type);
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getOkulusId() {
        return okulusId;
    }

    public void setOkulusId(String okulusId) {
        this.okulusId = okulusId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(year);
        // The ordinal stands for the enum here; -1 marks a null type.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(center);
        dest.writeString(okulusId);
    }

    /**
     * Used only by CREATOR; reads in exactly the order writeToParcel writes.
     */
    private PastPaper(Parcel in) {
        name = in.readString();
        year = in.readInt();
        int tempType = in.readInt();
        // The stored ordinal indexes values(), so a parcel is read correctly only against the same
        // constant order in Type.
        type = tempType == -1 ? null : Type.values()[tempType];
        center = in.readString();
        okulusId = in.readString();
    }

    public static final Creator<PastPaper> CREATOR = new Creator<PastPaper>() {
        @Override
        public PastPaper createFromParcel(Parcel in) {
            return new PastPaper(in);
        }

        @Override
        public PastPaper[] newArray(int size) {
            return new PastPaper[size];
        }
    };


    public enum Type {

        CORRECTED("Corrigé"),
        SUBJECT("Énoncé");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        /**
         * Case-insensitive match on the display label, so corrigé maps to CORRECTED; null or
         * unmatched text gives null, because equalsIgnoreCase(null) is false.
         */
        public static Type fromString(String text) {
            for (Type type : Type.values()) {
                if (type.name.equalsIgnoreCase(text)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Returns the display label, not the constant name, which is also the text fromString
            // accepts.
            return name;
        }
    }
}
