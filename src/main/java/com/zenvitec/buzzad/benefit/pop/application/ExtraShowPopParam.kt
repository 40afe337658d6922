/*
 * Carries the screen and unit id that led to showing a pop, packed by hand into a Parcel so it can
 * travel inside an Intent or Bundle.
 */
package com.zenvitec.buzzad.benefit.pop.application

import android.os.Parcel
import android.os.Parcelable

data class ExtraShowPopParam(val purposeScreen: PurposeScreen, val purposeUnitId: String) : Parcelable {
    enum class PurposeScreen {
        LOCKSCREEN
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: screen name first, then
        // unit id.
        dest.writeString(purposeScreen.name)
        dest.writeString(purposeUnitId)
    }

    class Creator : Parcelable.Creator<ExtraShowPopParam> {
        override fun createFromParcel(source: Parcel): ExtraShowPopParam {
            // valueOf throws for an unknown screen name, and the !! operators throw if either
            // string is missing.
            return ExtraShowPopParam(PurposeScreen.valueOf(source.readString()!!), source.readString()!!)
        }

        override fun newArray(size: Int): Array<ExtraShowPopParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtraShowPopParam> = Creator()
    }

}
