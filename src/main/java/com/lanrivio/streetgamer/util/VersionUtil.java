/*
 * Maps Android API level numbers to display labels: VERSION_CODES lists levels 1 through 26 under
 * release code names, VERSION_NAMES holds the matching labels, and getVersionName translates one
 * into the other through a switch.
 */
package com.lanrivio.streetgamer.util;

public class VersionUtil {

    /**
     * Labels through HONEYCOMB_MR2 are the bare code name, ICE_CREAM_SANDWICH joins a version
     * range and the code name with a space, and the later ones use the form "version | code name".
     * Code that splits a label on " | " must allow for the earlier forms.
     */
    public static class VERSION_NAMES {
        public static final String BASE = "BASE";
        public static final String BASE_1_1 = "BASE_1_1";
        public static final String CUPCAKE = "CUPCAKE";
        public static final String DONUT = "DONUT";
        public static final String ECLAIR = "ECLAIR";
        public static final String ECLAIR_0_1 = "ECLAIR_0_1";
        public static final String ECLAIR_MR1 = "ECLAIR_MR1";
        public static final String FROYO = "FROYO";
        public static final String GINGERBREAD = "GINGERBREAD";
        public static final String GINGERBREAD_MR1 = "GINGERBREAD_MR1";
        public static final String HONEYCOMB = "HONEYCOMB";
        public static final String HONEYCOMB_MR1 = "HONEYCOMB_MR1";
        public static final String HONEYCOMB_MR2 = "HONEYCOMB_MR2";
        /**
         * This label and the next give version ranges, such as 4.0-4.0.2, rather than a single
         * version.
         */
        public static final String ICE_CREAM_SANDWICH = "4.0-4.0.2 ICE_CREAM_SANDWICH";
        public static final String ICE_CREAM_SANDWICH_MR1 = "4.0.3-4.0.4 | ICE_CREAM_SANDWICH_MR1";
        public static final String JELLY_BEAN = "4.1 | JELLY_BEAN";
        public static final String JELLY_BEAN_MR1 = "4.2 | JELLY_BEAN_MR1";
        public static final String JELLY_BEAN_MR2 = "4.3 | JELLY_BEAN_MR2";
        /**
         * The KITKAT and KITKAT_WATCH ranges use an en dash, not the hyphen used by
         * ICE_CREAM_SANDWICH, so matching on label text must use the exact character.
         */
        public static final String KITKAT = "4.4–4.4.4 | KITKAT";
        public static final String KITKAT_WATCH = "4.4W–4.4W.2 | KITKAT_WATCH";
        public static final String LOLLIPOP = "5.0 | LOLLIPOP";
        public static final String LOLLIPOP_MR1 = "5.1 | LOLLIPOP_MR1";
        public static final String MARSHMALLOW = "6.0 | MARSHMALLOW";
        public static final String NOUGAT = "7.0 | NOUGAT";
        /**
         * Both this label and NOUGAT end in NOUGAT; only the 7.0 or 7.1 prefix tells them apart.
         */
        public static final String NOUGAT_1 = "7.1 | NOUGAT";
        public static final String OREO = "8.0 | OREO";
    }

    /**
     * The values equal the platform's own Build.VERSION_CODES levels, so Build.VERSION.SDK_INT can
     * be passed straight to getVersionName. Each name pairs with the VERSION_NAMES constant of the
     * same name.
     */
    public static class VERSION_CODES {
        public static final int BASE = 1;
        public static final int BASE_1_1 = 2;
        public static final int CUPCAKE = 3;
        public static final int DONUT = 4;
        public static final int ECLAIR = 5;
        public static final int ECLAIR_0_1 = 6;
        public static final int ECLAIR_MR1 = 7;
        public static final int FROYO = 8;
        public static final int GINGERBREAD = 9;
        public static final int GINGERBREAD_MR1 = 10;
        public static final int HONEYCOMB = 11;
        public static final int HONEYCOMB_MR1 = 12;
        public static final int HONEYCOMB_MR2 = 13;
        public static final int ICE_CREAM_SANDWICH = 14;
        public static final int ICE_CREAM_SANDWICH_MR1 = 15;
        public static final int JELLY_BEAN = 16;
        public static final int JELLY_BEAN_MR1 = 17;
        public static final int JELLY_BEAN_MR2 = 18;
        public static final int KITKAT = 19;
        public static final int KITKAT_WATCH = 20;
        public static final int LOLLIPOP = 21;
        public static final int LOLLIPOP_MR1 = 22;
        public static final int MARSHMALLOW = 23;
        public static final int NOUGAT = 24;
        public static final int NOUGAT_1 = 25;
        /**
         * The highest level covered; a new release needs a constant here, a label in VERSION_NAMES
         * and a case in getVersionName.
         */
        public static final int OREO = 26;
    }

    /**
     * Returns the label for a level; for example, 21 gives "5.0 | LOLLIPOP" and 4 gives "DONUT".
     */
    public static String getVersionName(int version)
    {
        // Any level with no case, such as 0, a negative number, or 27 and above, falls through the
        // switch and returns this empty string.
        String name = "";

        // The case labels compile because the VERSION_CODES fields are compile-time int constants;
        // each case breaks, so only one assignment happens.
        switch(version)
        {
            case VERSION_CODES.BASE:
                name = VERSION_NAMES.BASE;
                break;
            case VERSION_CODES.BASE_1_1:
                name = VERSION_NAMES.BASE_1_1;
                break;
            case VERSION_CODES.CUPCAKE:
                name = VERSION_NAMES.CUPCAKE;
                break;
            case VERSION_CODES.DONUT:
                name = VERSION_NAMES.DONUT;
                break;
            case VERSION_CODES.ECLAIR:
                name = VERSION_NAMES.ECLAIR;
                break;
            case VERSION_CODES.ECLAIR_0_1:
                name = VERSION_NAMES.ECLAIR_0_1;
                break;
            case VERSION_CODES.ECLAIR_MR1:
                name = VERSION_NAMES.ECLAIR_MR1;
                break;
            case VERSION_CODES.FROYO:
                name = VERSION_NAMES.FROYO;
                break;
            case VERSION_CODES.GINGERBREAD:
                name = VERSION_NAMES.GINGERBREAD;
                break;
            case VERSION_CODES.GINGERBREAD_MR1:
                name = VERSION_NAMES.GINGERBREAD_MR1;
                break;
            case VERSION_CODES.HONEYCOMB:
                name = VERSION_NAMES.HONEYCOMB;
                break;
            case VERSION_CODES.HONEYCOMB_MR1:
                name = VERSION_NAMES.HONEYCOMB_MR1;
                break;
            case VERSION_CODES.HONEYCOMB_MR2:
                name = VERSION_NAMES.HONEYCOMB_MR2;
                break;
            case VERSION_CODES.ICE_CREAM_SANDWICH:
                name = VERSION_NAMES.ICE_CREAM_SANDWICH;
                break;
            case VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                name = VERSION_NAMES.ICE_CREAM_SANDWICH_MR1;
                break;
            case VERSION_CODES.JELLY_BEAN:
                name = VERSION_NAMES.JELLY_BEAN;
                break;
            case VERSION_CODES.JELLY_BEAN_MR1:
                name = VERSION_NAMES.JELLY_BEAN_MR1;
                break;
            case VERSION_CODES.JELLY_BEAN_MR2:
                name = VERSION_NAMES.JELLY_BEAN_MR2;
                break;
            case VERSION_CODES.KITKAT:
                name = VERSION_NAMES.KITKAT;
                break;
            case VERSION_CODES.KITKAT_WATCH:
                name = VERSION_NAMES.KITKAT_WATCH;
                break;
            case VERSION_CODES.LOLLIPOP:
                name = VERSION_NAMES.LOLLIPOP;
                break;
            case VERSION_CODES.LOLLIPOP_MR1:
                name = VERSION_NAMES.LOLLIPOP_MR1;
                break;
            case VERSION_CODES.MARSHMALLOW:
                name = VERSION_NAMES.MARSHMALLOW;
                break;
            case VERSION_CODES.NOUGAT:
                name = VERSION_NAMES.NOUGAT;
                break;
            case VERSION_CODES.NOUGAT_1:
                name = VERSION_NAMES.NOUGAT_1;
                break;
            case VERSION_CODES.OREO:
                name = VERSION_NAMES.OREO;
                break;
        }

        // The result is never null, so callers can compare or concatenate it without a null check.
        return name;
    }
}
