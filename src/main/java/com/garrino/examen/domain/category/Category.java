/*
 * Domain category holding counts, an image id, likely subjects, past papers and two access flags,
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order with the same types, with the id first because the
 * superclass constructor needs it. Booleans travel as 1 or 0 ints. Past papers are appended one by
 * one through a synchronized method, while the getter returns the list itself, so callers see and
 * change the category's own list.
 */
package com.garrino.examen.domain.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.examen.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class Category extends Entity implements Parcelable {

    private String name;
    private String description;
    private int nbQuizzes;
    private int nbLessons;
    private int totalContentsDone;
    private int nbSubcategories;
    private String imageId;
    private List<LikelySubject> likelySubjectList;
    private String comment;
    /**
     * Starts empty so papers can be added right after construction; unparceling replaces it with
     * the list read from the parcel.
     */
    private ArrayList<PastPaper> pastPaperList = new ArrayList<>();
    private boolean isPremiumAccess;
    private boolean isPartnerBriefMe;

    public Category(int id) {
        super(id);
    }

    /**
     * Reads must follow writeToParcel field for field; adding a field to one side and not the
     * other, or at another position, shifts every later read onto the wrong data.
     */
    protected Category(Parcel in) {
        super(in.readInt());
        name = in.readString();
        description = in.readString();
        nbQuizzes = in.readInt();
        nbLessons = in.readInt();
        totalContentsDone = in.readInt();
        nbSubcategories = in.readInt();
        imageId = in.readString();
        comment = in.readString();
        // A list written as null comes back as null here, so likelySubjectList may still be null
        // after a round trip.
        likelySubjectList = in.createTypedArrayList(LikelySubject.CREATOR);
        pastPaperList = in.createTypedArrayList(PastPaper.CREATOR);
        // 1 becomes true and any other value false, matching the 1/0 that writeToParcel writes.
        isPremiumAccess = in.readInt() == 1;
        isPartnerBriefMe = in.readInt() ==1;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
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

    public int getNbQuizzes() {
        return nbQuizzes;
    }

    public void setNbQuizzes(int nbQuizzes) {
        this.nbQuizzes = nbQuizzes;
    }

    public int getNbLessons() {
        return nbLessons;
    }

    public void setNbLessons(int nbLessons) {
        this.nbLessons = nbLessons;
    }

    public int getTotalContentsDone() {
        return totalContentsDone;
    }

    public void setTotalContentsDone(int totalContentsDone) {
        this.totalContentsDone = totalContentsDone;
    }

    public int getNbSubcategories() {
        return nbSubcategories;
    }

    public void setNbSubcategories(int nbSubcategories) {
        this.nbSubcategories = nbSubcategories;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public List<LikelySubject> getLikelySubjectList() {
        return likelySubjectList;
    }

    public void setLikelySubjectList(List<LikelySubject> likelySubjectList) {
        this.likelySubjectList = likelySubjectList;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<PastPaper> getPastPaperList() {
        return pastPaperList;
    }

    /**
     * Locks on this category, so concurrent calls to this method do not interleave their ArrayList
     * updates; the getter and the Parcel code take no lock.
     */
    public synchronized void addPastPaperList(PastPaper pastPaper) {
      this.pastPaperList.add(pastPaper);
    }

    public boolean isPremiumAccess() {
        return isPremiumAccess;
    }

    public void setPremiumAccess(boolean premiumAccess) {
        isPremiumAccess = premiumAccess;
    }

    public boolean isPartnerBriefMe() {
        return isPartnerBriefMe;
    }

    public void setPartnerBriefMe(boolean partnerBriefMe) {
        isPartnerBriefMe = partnerBriefMe;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first so the Parcel constructor can read it before any other field and pass it
        // to super.
        dest.writeInt(getId());
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(nbQuizzes);
        dest.writeInt(nbLessons);
        dest.writeInt(totalContentsDone);
        dest.writeInt(nbSubcategories);
        dest.writeString(imageId);
        dest.writeString(comment);
        dest.writeTypedList(likelySubjectList);
        dest.writeTypedList(pastPaperList);
        dest.writeInt(isPremiumAccess ? 1 : 0);
        dest.writeInt(isPartnerBriefMe ? 1 : 0);
    }
}
