/*
 * Holds the display and progress state of one quiz: name, status, progress, three score values,
 * question count, quiz type, current question and sub-chapter, and a premium flag. It is
 * Parcelable so it can pass between Android components; the id kept by the superclass is written
 * first, and the private parcel constructor restores every field in the order writeToParcel wrote
 * it.
 */
package com.garrino.examen.presentation.model.learning;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.data.common.Status;

public class QuizItemModel extends EntityModel implements Parcelable {

	private String name;
	private Status status;
	private int progress;
	private float score;
	private float currentScore;
	private float totalScore;
	private int nbQuestions;
	private QuizType type;
	private int currentQuestionId;
	private String currentSubChapterName;
	private boolean isPremium;

	public QuizItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(float currentScore) {
		this.currentScore = currentScore;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public int getNbQuestions() {
		return nbQuestions;
	}

	public void setNbQuestions(int nbQuestions) {
		this.nbQuestions = nbQuestions;
	}

	public int getCurrentQuestionId() {
		return currentQuestionId;
	}

	public void setCurrentQuestionId(int currentQuestionId) {
		this.currentQuestionId = currentQuestionId;
	}

	public String getCurrentSubChapterName() {
		return currentSubChapterName;
	}

	public void setCurrentSubChapterName(String currentSubChapterName) {
		this.currentSubChapterName = currentSubChapterName;
	}

	public void setPremium(boolean premium) {
		isPremium = premium;
	}

	public boolean isPremium() {
		return isPremium;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written first because the parcel constructor must read it inside the super
		// call, before any other field.
		dest.writeInt(this.getId());
        dest.writeString(this.name);
        // Enums travel as ordinals with -1 for null, here and for type below; e.g. a status at
        // ordinal 2 is written as 2 and restored as Status.values()[2].
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.progress);
        dest.writeFloat(this.score);
        dest.writeFloat(this.currentScore);
        dest.writeFloat(this.totalScore);
        dest.writeInt(this.nbQuestions);
		dest.writeInt(this.type != null ? this.type.ordinal() : -1);
        dest.writeInt(this.currentQuestionId);
        dest.writeString(this.currentSubChapterName);
        // Booleans go as one byte, 1 for true and 0 for false; the reader treats any non-zero byte
        // as true.
        dest.writeByte((byte) (isPremium ? 1 : 0));
    }

	/**
	 * Adding or moving a field here needs the same change in writeToParcel, or every later value
	 * is read from the wrong slot.
	 */
	private QuizItemModel(Parcel in) {
		super(in.readInt());
        this.name = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.progress = in.readInt();
        this.score = in.readFloat();
        this.currentScore = in.readFloat();
        this.totalScore = in.readFloat();
        this.nbQuestions = in.readInt();
		int tmpType = in.readInt();
        this.type = tmpType != -1 ? QuizType.values()[tmpType] : null;
        this.currentQuestionId = in.readInt();
        this.currentSubChapterName = in.readString();
        this.isPremium = in.readByte() != 0;
    }

	/**
	 * Android uses this creator to rebuild single instances and arrays when a quiz is read from a
	 * parcel.
	 */
	public static final Parcelable.Creator<QuizItemModel> CREATOR = new Parcelable.Creator<QuizItemModel>() {
		@Override
		public QuizItemModel createFromParcel(Parcel source) {
			return new QuizItemModel(source);
		}

		@Override
		public QuizItemModel[] newArray(int size) {
			return new QuizItemModel[size];
		}
	};
}
