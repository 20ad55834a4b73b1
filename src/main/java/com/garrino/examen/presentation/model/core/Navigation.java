/*
 * Describes a navigation target as five int ids (navigation, category, chapter, tab, item), a
 * deep-link flag and an optional extra string. Instances are immutable and come only from
 * NavigationBuilder or from a Parcel, since both constructors are private. The builder sets every
 * id to -1 by default, and the parcel methods write and read the fields in the same order, so an
 * instance is restored unchanged from a Parcel.
 */
package com.garrino.examen.presentation.model.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Navigation implements Parcelable {

    private final int navigationId;
    private final int categoryId;
	private final int chapterId;
	private final int tabId;
	private final int id;

	private final boolean isDeepLinking;

	private final String extra;

	private Navigation(int navigationId, int categoryId, int chapterId, int tabId, int id, boolean isDeepLinking, String extra) {
	    this.navigationId = navigationId;
        this.categoryId = categoryId;
		this.chapterId = chapterId;
		this.tabId = tabId;
		this.id = id;
		this.isDeepLinking = isDeepLinking;
		this.extra = extra;
    }

    public int getNavigationId() {
        return navigationId;
    }

    public int getCategoryId() {
		return categoryId;
	}
	public int getChapterId() {
		return chapterId;
	}
	public int getTabId() {
		return tabId;
	}
	public int getId() {
		return id;
	}

    public String getExtra() {
        return extra;
    }

	public boolean isDeepLinking() {
		return isDeepLinking;
	}

	@Override
	public String toString() {
		// Joins the five ids with underscores and leaves out the deep-link flag and extra; a
		// builder with only setTabId(2) gives "-1_-1_-1_2_-1".
		return "" + navigationId + '_' + categoryId + '_' + chapterId + '_' + tabId + '_' + id;
	}

	public static class NavigationBuilder {
	    /**
	     * -1 marks an id that was never set; build() copies it unchanged.
	     */
	    int navigationId = -1;
		int categoryId = -1;
		int chapterId = -1;
		int tabId = -1;
		int id = -1;
		boolean isDeepLinking;

        String extra = null;

		/**
		 * Starts with deep linking off.
		 */
		public NavigationBuilder() {
		    this(false);
		}

		/**
		 * Copies every field of an existing Navigation, so chosen values can be changed before
		 * building a new one.
		 */
		public NavigationBuilder(Navigation navigation) {
		    this.navigationId = navigation.getNavigationId();
			this.tabId = navigation.getTabId();
			this.categoryId = navigation.getCategoryId();
			this.chapterId = navigation.getChapterId();
			this.id = navigation.getId();
			this.extra = navigation.getExtra();
			this.isDeepLinking = navigation.isDeepLinking();
		}

		public NavigationBuilder(boolean isDeepLinking) {
			this.isDeepLinking = isDeepLinking;
		}

		public NavigationBuilder setTabId(int tabId) {
			this.tabId = tabId;
			return this;
		}

		public NavigationBuilder setCategoryId(int categoryId) {
			this.categoryId = categoryId;
			return this;
		}
		public NavigationBuilder setChapter(int chapterId) {
			this.chapterId = chapterId;
			return this;
		}
		public NavigationBuilder setId(int id) {
			this.id = id;
			return this;
		}

		public NavigationBuilder isDeepLinking(boolean isDeepLinking) {
			this.isDeepLinking = isDeepLinking;
			return this;
		}

        public NavigationBuilder setNavigationId(int navigationId) {
		    this.navigationId = navigationId;
		    return this;
        }
		public NavigationBuilder setExtra(String extra) {
			this.extra = extra;
			return this;
		}

		/**
		 * Each call creates a new instance, so one builder can produce several Navigations.
		 */
		public Navigation build() {
			return new Navigation(navigationId, categoryId, chapterId, tabId, id, isDeepLinking, extra);
		}
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor; writing one field out of order
        // would shift every value read after it.
        dest.writeInt(navigationId);
        dest.writeInt(categoryId);
		dest.writeInt(chapterId);
		dest.writeInt(tabId);
		dest.writeInt(id);
        // The boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte(isDeepLinking ? (byte) 1 : (byte) 0);
		dest.writeString(extra);
	}

	private Navigation(Parcel in) {
        navigationId = in.readInt();
        categoryId = in.readInt();
		chapterId = in.readInt();
		tabId = in.readInt();
		id = in.readInt();
        // Any nonzero byte reads as true.
        isDeepLinking = in.readByte() != 0;
		extra = in.readString();
	}

	/**
	 * Parcelable requires this static creator to rebuild Navigation objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {

		@Override
		public Navigation createFromParcel(Parcel source) {
			return new Navigation(source);
		}

		@Override
		public Navigation[] newArray(int size) {
			return new Navigation[size];
		}
	};

}
