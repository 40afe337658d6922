/*
 * Records a start time in milliseconds for each chat room number and treats the room as shutup for
 * 30 minutes after it. The map is cached in a static field and loaded lazily from a tray
 * preference as JSON on first access; expired entries are pruned at that point.
 * setShutupRoomMapData updates the cache and writes the whole map back. Both queries return false
 * or 0 when the user is not logged in or when any error occurs.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ChatShutupHelper {

    private static String TAG = "GGOMA_" + ChatShutupHelper.class.getSimpleName();

    /**
     * 1000 * 60 * 30 = 1,800,000 ms. This fits in an int, so it does not overflow before widening
     * to long.
     */
    public static final long DEFAULT_SHUTUP_WAITING_TIME = 1000 * 60 * 30; // 30 Mins

    /**
     * Process-wide cache. Once set it is reused and the preference is not read again, so pruning
     * happens only on the first load.
     */
    private static Map<String, Object> shutupRoomMap;

    private static Map<String, Object> getShutupRoomMap(Context context) {
        if (null != shutupRoomMap) {
            return shutupRoomMap;
        }

        String mapString = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SHUTUP_ROOM_MAP");

        if (!TextUtils.isEmpty(mapString)) {
            try {
                shutupRoomMap = JsonHelper.toMap(new JSONObject(mapString));
                if (null != shutupRoomMap) {
                    String key;
                    Object object;
                    Iterator<String> keys = shutupRoomMap.keySet().iterator();
                    while(keys.hasNext()) {
                        key = keys.next();
                        object = shutupRoomMap.get(key);
                        if (null != object) {
                            // The cast requires a Long. Any other type throws, and after the catch
                            // the map is replaced by an empty one.
                            long value = (long) object;
                            // Example: an entry stored at 1,000,000 is pruned once the current
                            // time exceeds 2,800,000.
                            if (System.currentTimeMillis() > value + DEFAULT_SHUTUP_WAITING_TIME) {
                                LogUtils.n(TAG, ">>>getShutupRoomMap : remove roomNo : " + key);
                                keys.remove();
                            }
                        }
                    }
                    return shutupRoomMap;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, e.toString());
            }
        }
        // Reached when the preference is empty, parsing fails, or toMap returns null.
        shutupRoomMap = new HashMap<>();
        return shutupRoomMap;
    }

    public static void setShutupRoomMapData(Context context, String roomNo, long time) {
        // Puts the entry into the cached map, then serializes that whole map, so entries that
        // expired since loading are written back too.
        getShutupRoomMap(context).put(roomNo, time);
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_SHUTUP_ROOM_MAP", new JSONObject(getShutupRoomMap(context)).toString());
    }

    public static boolean isShutupRoom(Context context, String roomNo) {
        if (!StGamerUtil.isLogin(context)) {
            return false;
        }

        boolean result = false;

        try {
            LogUtils.n(TAG, ">>>isShutupRoom: roomNo : " + roomNo);
            if (getShutupRoomMap(context).containsKey(roomNo)) {
                long value = (long) getShutupRoomMap(context).get(roomNo);
                LogUtils.n(TAG, ">>>isShutupRoom: exist! : time value: " + value);
                // Uses strict less-than, so at exactly the start time plus 30 minutes the room no
                // longer counts as shutup.
                if (System.currentTimeMillis() < value + DEFAULT_SHUTUP_WAITING_TIME) {
                    result = true;
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            result = false;
        }

        return result;
    }

    public static long getShutupRoomTime(Context context, String roomNo) {
        if (!StGamerUtil.isLogin(context)) {
            return 0;
        }

        long result = 0;

        try {
            LogUtils.n(TAG, ">>>isShutupRoom: roomNo : " + roomNo);
            if (getShutupRoomMap(context).containsKey(roomNo)) {
                long value = (long) getShutupRoomMap(context).get(roomNo);
                LogUtils.n(TAG, ">>>isShutupRoom: exist! : time value: " + value);

                // Returns the end time in ms without checking expiry, so an unpruned entry can
                // give a time already in the past.
                return value + DEFAULT_SHUTUP_WAITING_TIME;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            result = 0;
        }

        return result;
    }

}
