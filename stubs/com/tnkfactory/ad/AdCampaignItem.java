/*
 * Stand-in for TNK's campaign record (com.tnkfactory.ad.AdCampaignItem, TNK's SDK core, not served
 * here): one campaign of an ad: its action type (d), descriptions (e, f), point unit (g) and
 * amount (h), parcelled in that order.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class AdCampaignItem {

    int d;
    String e;
    String f;
    String g;
    long h;

    AdCampaignItem(Parcel in) {
        d = in.readInt();
        e = in.readString();
        f = in.readString();
        g = in.readString();
        h = in.readLong();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(d);
        out.writeString(e);
        out.writeString(f);
        out.writeString(g);
        out.writeLong(h);
    }
}
