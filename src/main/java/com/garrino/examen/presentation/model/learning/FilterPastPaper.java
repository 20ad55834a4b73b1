/*
 * Represents one selectable filter for past papers, made of a display label, a filter type and a
 * checked state. Equality, hashing and ordering use only the label and type, so toggling the check
 * does not change a filter's identity in sets or sorted lists. Instances travel between Android
 * components as Parcelables, written and read in a fixed field order.
 */
package com.garrino.examen.presentation.model.learning;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterPastPaper implements Parcelable, Comparable {

	public static final Creator<FilterPastPaper> CREATOR = new Creator<FilterPastPaper>() {
		@Override
		public FilterPastPaper createFromParcel(Parcel in) {
			return new FilterPastPaper(in);
		}

		@Override
		public FilterPastPaper[] newArray(int size) {
			return new FilterPastPaper[size];
		}
	};

	private final String displayValue;
	private final Type type;
	private boolean isChecked;

	public FilterPastPaper(String displayValue, Type type, boolean isChecked) {
		this.displayValue = displayValue;
		this.type = type;
		this.isChecked = isChecked;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public Type getType() {
		return type;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		FilterPastPaper filter = (FilterPastPaper) obj;

		if (type != filter.type) {
			return false;
		}

		if (displayValue != null) {
			return displayValue.equals(filter.displayValue);
		} else {
			return filter.displayValue == null;
		}
	}

	@Override
	public int hashCode() {
		int result = displayValue != null ? displayValue.hashCode() : 0;
		result = 31 * result + type.hashCode();
		return result;
	}

	@Override
	public int compareTo(Object obj) {
		if (getClass() != obj.getClass()) {
			return -1;
		}

		FilterPastPaper filter = (FilterPastPaper) obj;

		// Enum comparison follows declaration order, so FILTER_TYPE sorts before FILTER_CENTER,
		// then FILTER_YEAR; filters of the same type fall back to the label's string order.
		int result = getType().compareTo(filter.getType());

		if (result == 0) {
			result = getDisplayValue().compareTo(filter.getDisplayValue());
		}

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayValue);
		// A null type is written as -1 and any other as its ordinal, e.g. FILTER_YEAR as 2; the
		// parcel constructor maps the number back through values(), so both sides depend on the
		// constant order.
		dest.writeInt(type == null ? -1 : type.ordinal());
		dest.writeByte((byte) (isChecked ? 1 : 0));
	}

	/**
	 * Reads fields in the exact order writeToParcel wrote them: label, type index, checked byte.
	 */
	private FilterPastPaper(Parcel in) {
		displayValue = in.readString();
		int tmpType = in.readInt();
		type = tmpType == -1 ? null : Type.values()[tmpType];
		isChecked = in.readByte() != 0;
	}

	public enum Type {
		FILTER_TYPE("SUJETS"),
		FILTER_CENTER("CENTRES"),
		FILTER_YEAR("ANNÉES");

		private final String name;

		Type(String name) {
			this.name = name;
		}

		/**
		 * Returns the label given to each constant rather than the constant's name.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

}
