/*
 * Stand-in for TedPermission 2.x (gun0912, not served here): the library's transparent activity
 * that asks the system for the permissions and tells the waiting listener which were granted.
 * When some are denied it shows the denied message first, then reports them.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";

    /**
     * The listeners of the requests started, in order; each activity answers the oldest one.
     */
    static final ArrayDeque<PermissionListener> sListeners = new ArrayDeque<>();

    private static final int REQUEST_PERMISSIONS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final PermissionListener listener = sListeners.pollFirst();
        final ArrayList<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // The request was cancelled: nothing was granted.
            Collections.addAll(denied, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }

        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            finish();
            return;
        }

        String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
        if (TextUtils.isEmpty(deniedMessage)) {
            listener.onPermissionDenied(denied);
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(deniedMessage)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onPermissionDenied(denied);
                        finish();
                    }
                })
                .show();
    }
}
