/*
 * Stand-in for the com.zenvitec ad network load data (adnadloader's SDK core is not in the tree):
 * which ad network and placement a banner loads from.
 */
package com.zenvitec.adnadloader;

public class AdnAdLoadData {

    public enum AdnNetwork {
        IGAWORKS_BANNER,
        IGAWORKS_NATIVE,
        FIVE_BANNER,
        ADFIT_BANNER
    }

    private final AdnNetwork mType;

    private final String mPlacementId;

    private final String mPublisherId;

    private AdnAdLoadData(Builder builder) {
        mType = builder.mType;
        mPlacementId = builder.mPlacementId;
        mPublisherId = builder.mPublisherId;
    }

    public AdnNetwork getType() {
        return mType;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getPublisherId() {
        return mPublisherId;
    }

    public static class Builder {

        private final AdnNetwork mType;

        private final String mPlacementId;

        private String mPublisherId;

        public Builder(AdnNetwork type, String placementId) {
            mType = type;
            mPlacementId = placementId;
        }

        public Builder setPublisherId(String publisherId) {
            mPublisherId = publisherId;
            return this;
        }

        public AdnAdLoadData build() {
            return new AdnAdLoadData(this);
        }
    }
}
