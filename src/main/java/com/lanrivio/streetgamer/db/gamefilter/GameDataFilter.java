/*
 * Names the columns of a "games" database table as string constants, with two int type codes kept
 * in a source-only annotation; the private constructor means the class only serves as a holder of
 * constants.
 */
package com.lanrivio.streetgamer.db.gamefilter;

import android.provider.BaseColumns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GameDataFilter {

    private GameDataFilter() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        public int NONE = 0;
        public int GAME = 1;
    }
    
    /**
     * Implementing BaseColumns also gives this entry the inherited _ID and _COUNT column names.
     */
    public class GameDataEntry implements BaseColumns {

        public static final String TABLE_NAME = "games";

        public static final String KEY_IS_AD = "is_ad";
        public static final String KEY_PACKGE_ID = "package_id";

        public static final String KEY_TYPE = "type";
        public static final String KEY_NAME = "name";

        public static final String KEY_THUMBNAIL_URL = "thumb_url";
        public static final String KEY_GRAPHIC_URL = "graphic_url";

        public static final String KEY_CHK_SERVER = "chk_server";
    }
}
