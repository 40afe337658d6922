/*
 * Stand-in for the Kakao message template content (the Kakao Link v1 SDK is not served here): it
 * holds the title, image URL, link and description its builder sets. setDescrption keeps the SDK's
 * own spelling, which the app calls.
 */
package com.kakao.message.template;

public class ContentObject {

    private final String mTitle;

    private final String mImageUrl;

    private final LinkObject mLink;

    private final String mDescription;

    private ContentObject(Builder builder) {
        mTitle = builder.mTitle;
        mImageUrl = builder.mImageUrl;
        mLink = builder.mLink;
        mDescription = builder.mDescription;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    public static class Builder {

        private final String mTitle;

        private final String mImageUrl;

        private final LinkObject mLink;

        private String mDescription;

        private Builder(String title, String imageUrl, LinkObject link) {
            mTitle = title;
            mImageUrl = imageUrl;
            mLink = link;
        }

        public Builder setDescrption(String description) {
            mDescription = description;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
