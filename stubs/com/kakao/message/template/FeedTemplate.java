/*
 * Stand-in for the Kakao feed message template (the Kakao Link v1 SDK is not served here): it holds
 * the content and buttons its builder sets.
 */
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {

    private final ContentObject mContent;

    private final List<ButtonObject> mButtons;

    private FeedTemplate(Builder builder) {
        mContent = builder.mContent;
        mButtons = builder.mButtons;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public static class Builder {

        private final ContentObject mContent;

        private final List<ButtonObject> mButtons = new ArrayList<>();

        private Builder(ContentObject content) {
            mContent = content;
        }

        public Builder addButton(ButtonObject button) {
            mButtons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
