/*
 * Describes one past paper for display: name, year, paper type, center and okulusId, all filled
 * through setters. Being Parcelable, it can be put into intents or bundles, with writeToParcel and
 * the parcel constructor agreeing on field order.
 */
package com.garrino.examen.presentation.model.learning;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.examen.domain.category.PastPaper;

public class PastPaperItemModel implements Parcelable {

	private String name;
	private int year;
	private PastPaper.Type type;
	private String center;
	private String okulusId;

	public PastPaperItemModel() {
	}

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

	public PastPaper.Type getType() {
		return type;
	}

	public void setType(PastPaper.Type type) {
		this.type = type;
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
		dest.writeString(this.name);
		dest.writeInt(this.year);
		// The type enum travels as its ordinal, with -1 for null; the parcel constructor turns it
		// back through PastPaper.Type.values(), so both rely on the enum's constant order.
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());
		dest.writeString(this.center);
		dest.writeString(this.okulusId);
	}

	/**
	 * Must read name, year, type index, center and okulusId in that order to match writeToParcel.
	 */
	protected PastPaperItemModel(Parcel in) {
		this.name = in.readString();
		this.year = in.readInt();
		int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : PastPaper.Type.values()[tmpType];
		this.center = in.readString();
		this.okulusId = in.readString();
	}

	public static final Parcelable.Creator<PastPaperItemModel> CREATOR = new Parcelable.Creator<PastPaperItemModel>() {
		@Override
		public PastPaperItemModel createFromParcel(Parcel source) {
			return new PastPaperItemModel(source);
		}

		@Override
		public PastPaperItemModel[] newArray(int size) {
			return new PastPaperItemModel[size];
		}
	};
}
