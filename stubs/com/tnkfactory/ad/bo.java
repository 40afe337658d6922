/*
 * Stand-in for TNK's helpers (com.tnkfactory.ad.bo, an obfuscated class of TNK's SDK core, not
 * served here): a confirm dialog, package look-ups and the ad's target check.
 */
package com.tnkfactory.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

class bo {

    static void a(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }

    /**
     * Whether the package is installed.
     */
    static boolean b(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the text is null or empty.
     */
    static boolean c(String text) {
        return text == null || text.length() == 0;
    }

    static Intent d(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Whether this device is among the ad's targets; TNK's targeting rules are not here, so no
     * condition is checked.
     */
    static boolean a(Context context, String f, String g, String h, String i, int j, int k) {
        return true;
    }
}
