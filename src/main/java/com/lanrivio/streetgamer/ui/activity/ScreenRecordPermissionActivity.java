package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gun0912.tedpermission.PermissionListener;
import com.lanrivio.streetgamer.util.PermissionUtils;

import java.util.ArrayList;

/**
 * A transparent screen that asks the recording permissions (camera, storage, microphone) when
 * PermissionUtils is asked for them from a service, which can't ask itself; it closes once they
 * are answered.
 */
public class ScreenRecordPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.requestRecordScreenPermission(this, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                finish();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                finish();
            }
        });
    }
}
