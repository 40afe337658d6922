/*
 * Stand-in for TNK's reflection helper (com.tnkfactory.ad.ReflectionHelper, TNK's SDK core, not
 * served here). The SDK keeps the names of the methods it calls hidden; this stand-in holds none
 * of them: each name slot it hands out is NO_NAME, which names no method, so every call through it
 * finds nothing and answers null. It encodes nothing either (no SDK server reads the encoded id
 * here).
 */
package com.tnkfactory.ad;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionHelper {

    private static final String NO_NAME = "?";

    public static String deviceIdNames() {
        return noNames(3);
    }

    public static String macAddressNames() {
        return noNames(4);
    }

    public static String encode(String value) {
        return null;
    }

    /**
     * Calls target's public method of that name taking args; null when there is none or it fails.
     */
    public static Object invoke(Object target, String name, Object[] args) {
        if (target == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        try {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    return method.invoke(target, args);
                }
            }
        } catch (Exception e) {
            Log.e("tnkad", e.toString());
        }
        return null;
    }

    private static String noNames(int count) {
        StringBuilder names = new StringBuilder(NO_NAME);
        for (int i = 1; i < count; i++) {
            names.append('|').append(NO_NAME);
        }
        return names.toString();
    }
}
