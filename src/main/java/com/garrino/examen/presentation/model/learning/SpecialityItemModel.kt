/*
 * A speciality with its name that can be written to and rebuilt from a Parcel; equality comes from
 * EntityModel, so only the id counts.
 */
package com.garrino.examen.presentation.model.learning

import android.os.Parcel
import android.os.Parcelable

class SpecialityItemModel(id: Int) : EntityModel(id), Parcelable {

    var name: String? = null

    /**
     * The id is read first, as writeToParcel writes it first, because the primary constructor
     * needs it before name is read.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpecialityItemModel> {
        override fun createFromParcel(parcel: Parcel): SpecialityItemModel {
            return SpecialityItemModel(parcel)
        }

        override fun newArray(size: Int): Array<SpecialityItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
