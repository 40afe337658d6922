/*
 * Holds the casters of one multi-platform broadcast in insertion order and sends cutAll and ngAll
 * to each of them. addCaster also keeps a direct reference to the most recently added YouTube and
 * Twitch caster. When more than one caster is registered, the broad-id and standard-caster queries
 * favour those two platforms. isRun reports whether any caster is still standing by or on air.
 */
package lab.ggoma.screencast.caster;

import java.util.ArrayList;

public class GGomaCasterList {
    private ArrayList<GGomaCaster> mCasterList = new ArrayList<>();

    private GGomaYoutubeCaster mYoutubeCaster = null;
    private GGomaTwitchCaster mTwichCaster = null;

    public GGomaCasterList() {
    }

    public void addCaster(GGomaCaster caster) {

        mCasterList.add(caster);

        //standart
        if (caster instanceof GGomaYoutubeCaster) {
            mYoutubeCaster = (GGomaYoutubeCaster)caster;
        }

        if (caster instanceof GGomaTwitchCaster) {
            mTwichCaster = (GGomaTwitchCaster)caster;
        }
    }

    public GGomaYoutubeCaster getYoutubeCaster() {
        return mYoutubeCaster;
    }

    public GGomaTwitchCaster getmTwichCaster() {
        return mTwichCaster;
    }

    public int getListSize() {
        return mCasterList.size();
    }

    /**
     * Starts from the first caster's id, so an empty list throws IndexOutOfBoundsException. With
     * two or more casters, each Twitch or YouTube caster overwrites the result in list order, so
     * the last such caster wins. If there is none, the first caster's id is kept.
     */
    public String getCurrentBroadId() {

        String broadId = mCasterList.get(0).getBroadId();

        if (getListSize() > 1) {
            for (GGomaCaster caster : mCasterList) {

                if (caster.getCasterType() == GGomaCaster.CasterType.TWITCH_CASTER) broadId = caster.getBroadId();
                if (caster.getCasterType() == GGomaCaster.CasterType.YOUTUBE_CASTER) broadId = caster.getBroadId();
            }
        }

        return broadId;
    }

    /**
     * A lone caster is always standard; in a larger list only Twitch and YouTube casters are.
     */
    public boolean isStandardCaster(GGomaCaster caster) {

        boolean isStandart = false;

        if (getListSize() > 1) {

            if (caster.getCasterType() == GGomaCaster.CasterType.TWITCH_CASTER) return true;
            if (caster.getCasterType() == GGomaCaster.CasterType.YOUTUBE_CASTER) return true;
        } else {
            isStandart = true;
        }

        return isStandart;
    }

    public boolean isRun() {

        boolean isRun = false;

        for (GGomaCaster caster : mCasterList) {
            if (caster.getIsStandBy() || caster.getIsOnAir()) {
                isRun = true;
                break;
            }
        }

        return isRun;
    }

    public void clearAll() {

        mCasterList.clear();

        mYoutubeCaster = null;
        mTwichCaster = null;
    }

    public void cutAll() {

        for (GGomaCaster caster : mCasterList) {
            caster.cut();
        }
    }

    public void ngAll() {

        for (GGomaCaster caster : mCasterList) {
            caster.ng();
        }
    }

}
