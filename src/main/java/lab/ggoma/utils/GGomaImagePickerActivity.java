/*
 * Opens the picture picker on creation. When the picker returns successfully, the result goes to
 * userPickPhoto after a short delay and the activity closes; a cancel, or a failure to start the
 * picker, closes it at once.
 */
package lab.ggoma.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

public class GGomaImagePickerActivity extends BaseActivity {

    private static final String TAG = "GGOMA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Request code 3002 must match the case checked in onActivityResult.
            StGamerUtil.startGetPic(this, 3002);
        } catch (Exception e) {
            LogUtils.verbose(TAG, e.toString());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REAL RECEIVE.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3002:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A copy of the result Intent is passed after a 1.5 second delay on
                            // the inherited handler.
                            userPickPhoto((Intent) data.clone());
                            finish();
                        }
                    }, 1500);
                    break;
            }
        } else {
            finish();
        }
    }
}
