/*
 * Carries an entry-point Type and an optional unit id through a Parcel. Each Type prints as its
 * lowercase key through toString.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.os.Parcel
import android.os.Parcelable

data class EntryPoint(val type: Type, val unitId: String?) : Parcelable {

    enum class Type(private val key: String) {
        NATIVE("native"),
        INTERSTITIAL("interstitial"),
        POP("pop"),
        POP_NOTI("pop_noti"),
        IN_APP_POP("in_app_pop"),
        PUSH("push");

        override fun toString(): String {
            return key
        }
    }

    /**
     * Returns the lowercase key such as "pop_noti", not the enum constant name.
     */
    val name: String
        get() = type.toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the constant name so Type.valueOf can read it back. Reads must follow this write
        // order.
        parcel.writeString(type.name)
        parcel.writeString(unitId)
    }

    companion object CREATOR : Parcelable.Creator<EntryPoint> {
        override fun createFromParcel(parcel: Parcel): EntryPoint {
            return EntryPoint(Type.valueOf(parcel.readString()!!), parcel.readString())
        }

        override fun newArray(size: Int): Array<EntryPoint?> {
            return arrayOfNulls(size)
        }
    }
}
