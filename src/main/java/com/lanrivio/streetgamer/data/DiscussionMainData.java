/*
 * Bundles a game's data with its list of discussions so that both can be passed between components
 * as one Parcelable. The list is written with writeTypedList and rebuilt through
 * DiscussionData.CREATOR, in the order in which it was written.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DiscussionMainData implements Parcelable {
    private GameData gameData;  // 게임정보
    private ArrayList<DiscussionData> discussionDatas;  // 토론 목록

    public GameData getGameData() {
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public ArrayList<DiscussionData> getDiscussionDatas() {
        return discussionDatas;
    }

    public void setDiscussionDatas(ArrayList<DiscussionData> discussionDatas) {
        this.discussionDatas = discussionDatas;
    }

    public static final Creator<DiscussionMainData> CREATOR = new Creator<DiscussionMainData>() {
        @Override
        public DiscussionMainData createFromParcel(Parcel in) {
            return new DiscussionMainData(in);
        }

        @Override
        public DiscussionMainData[] newArray(int size) {
            return new DiscussionMainData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gameData, flags);
        // writeTypedList writes only the items and not their class names, which is why reading
        // needs DiscussionData.CREATOR. A null list is read back as null, and an empty list as
        // empty.
        dest.writeTypedList(discussionDatas);
    }

    public DiscussionMainData(Parcel in) {
        gameData        = in.readParcelable(GameData.class.getClassLoader());
        discussionDatas = in.createTypedArrayList(DiscussionData.CREATOR);
    }

    public DiscussionMainData(){

    }
}
