/*
 * Stand-in for the Kakao message template button (the Kakao Link v1 SDK is not served here): it
 * holds its title and link.
 */
package com.kakao.message.template;

public class ButtonObject {

    private final String mTitle;

    private final LinkObject mLink;

    public ButtonObject(String title, LinkObject link) {
        mTitle = title;
        mLink = link;
    }
}
