/*
 * Stand-in for TedPermission 2.x (gun0912, not served here): asks runtime permissions and tells a
 * PermissionListener the outcome. Permissions already held are granted at once; otherwise
 * TedPermissionActivity asks for them.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Collects the listener, the message shown when a permission is denied and the permissions;
     * check() asks.
     */
    public static class Builder {
        private final Context mContext;
        private PermissionListener mListener;
        private String mDeniedMessage;
        private String[] mPermissions;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mDeniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * Grants at once when every permission is already held, else opens TedPermissionActivity
         * to ask for them.
         */
        public void check() {
            boolean granted = true;
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                mListener.onPermissionGranted();
                return;
            }

            TedPermissionActivity.sListeners.addLast(mListener);
            Intent intent = new Intent(mContext, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, mPermissions);
            intent.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, mDeniedMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
