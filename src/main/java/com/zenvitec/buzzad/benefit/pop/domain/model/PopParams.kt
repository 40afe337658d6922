/*
 * Holds the settings for showing a pop and converts them to and from a Parcel by hand.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel stores no field names. A mismatch would make later reads pick up the wrong bytes. CREATOR
 * sends unparceling through that constructor.
 */
package com.zenvitec.buzzad.benefit.pop.domain.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventState
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import kotlinx.parcelize.parcelableCreator

data class PopParams(
    val showPreview: Boolean = false,
    val showCustomPreviewMessage: Boolean = false,
    val totalReward: Int = 0,
    val openFeed: Boolean = false,
    val popEventSession: PopEventSession,
    val popEventState: PopEventState,
    val uri: Uri? = null,
    val entryPoint: EntryPoint? = null,
    val extraShowPopParam: ExtraShowPopParam? = null,
) : Parcelable {
    /**
     * Reads the fields back in the order they were written. Any nonzero int becomes true, so a
     * flag written as 1 reads back as true. Session and state have no presence marker, so they
     * must always be written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcelableCreator<PopEventSession>().createFromParcel(parcel),
        parcelableCreator<PopEventState>().createFromParcel(parcel),
        parcel.readParcelable(PopParams::class.java.classLoader),
        parcel.readParcelable(PopParams::class.java.classLoader),
        if (parcel.readInt() == 0) null else ExtraShowPopParam.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (showPreview) 1 else 0)
            writeInt(if (showCustomPreviewMessage) 1 else 0)
            writeInt(totalReward)
            writeInt(if (openFeed) 1 else 0)
            popEventSession.writeToParcel(parcel, 0)
            popEventState.writeToParcel(parcel, 0)
            writeParcelable(uri, flags)
            writeParcelable(entryPoint, flags)
            // A leading 0 or 1 marks whether an ExtraShowPopParam follows. The constructor reads
            // this int first and creates nothing when it is 0.
            if (extraShowPopParam == null) {
                writeInt(0)
            } else {
                writeInt(1)
                extraShowPopParam.writeToParcel(this, 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PopParams> {
        override fun createFromParcel(parcel: android.os.Parcel): PopParams {
            return PopParams(parcel)
        }

        override fun newArray(size: Int): Array<PopParams?> {
            return arrayOfNulls(size)
        }
    }
}
