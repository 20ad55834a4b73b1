/*
 * Sector id and optional name that can pass through an Android Parcel; the secondary constructor
 * and CREATOR rebuild it from the two strings that writeToParcel stores.
 */
package com.garrino.examen.presentation.model.learning

import android.os.Parcel
import android.os.Parcelable

class SectorItemModel(val id: String, val name : String?) : Parcelable {

    /**
     * Reads id, then name, the same order writeToParcel writes them; changing one order without
     * the other would swap the fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SectorItemModel> {
        override fun createFromParcel(parcel: Parcel): SectorItemModel {
            return SectorItemModel(parcel)
        }

        override fun newArray(size: Int): Array<SectorItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
