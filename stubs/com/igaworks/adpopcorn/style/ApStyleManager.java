/*
 * Stand-in for the IGAWorks Adpopcorn offerwall style settings (an ad SDK that is not served here):
 * it holds the colours and title it is given.
 */
package com.igaworks.adpopcorn.style;

public class ApStyleManager {

    private static int sThemeColor;

    private static int sOfferwallTitleColor;

    private static String sOfferwallTitle;

    public static void setThemeColor(int color) {
        sThemeColor = color;
    }

    public static void setOfferwallTitleColor(int color) {
        sOfferwallTitleColor = color;
    }

    public static void setOfferwallTitle(String title) {
        sOfferwallTitle = title;
    }
}
