/*
 * Starts and binds the recording service, asks the user for screen-capture permission, and passes
 * the grant to that service before finishing itself. onCreate starts the binding and the
 * permission request together. The binder arrives asynchronously in onServiceConnected, so
 * onActivityResult acts only if the connection has completed by the time the user answers. After a
 * handled reply it may send up to two broadcasts, chosen by intent extras. Every result closes the
 * activity, and onDestroy releases the binding.
 */
package lab.ggoma.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.service.IGGomaMediaService;

public class GGomaScreenShareActivity extends Activity {
    private static final String TAG = "GGOMA_" + GGomaScreenShareActivity.class.getSimpleName();
    /**
     * Request code sent with the capture-permission intent and matched in onActivityResult to
     * recognise its reply.
     */
    private static final int PERMISSION_CODE = 1;

    /**
     * Filled in asynchronously by onServiceConnected and cleared on disconnect, so it can still be
     * null when the permission result comes back.
     */
    private IGGomaMediaService mRecorderService = null;
    private ServiceConnection mRecorderServiceConnection = null;

    /**
     * Both flags default to true when the launching intent does not carry the matching extra.
     */
    private boolean isPopupRecordSelectView = true;             // recording 팝업 표시지 여부
    private boolean isScreenShareSuccessBroadcast = true;       // 화면 공유 성공 BroadCast 전송 여부

    private MediaProjectionManager mProjectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must run before setContentView; any exception from either is
            // only logged, and creation continues without the layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_screenshare);
        }
        catch (Exception e) {
            LogUtils.v(TAG, e.toString());
        }

        // 인텐트 체크
        if(getIntent() != null) {
            // This flag is read from the extra "selectGameSendBroadCast", not from a key matching
            // the field name.
            isPopupRecordSelectView = getIntent().getBooleanExtra("selectGameSendBroadCast", true);
            isScreenShareSuccessBroadcast = getIntent().getBooleanExtra("screenShareSuccessBroadCast", true);
        }

        mRecorderServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mRecorderService = IGGomaMediaService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mRecorderService = null;
            }
        };

        // 리코더 서비스 구동
        Intent serviceIntent = new Intent(this, GGomaMediaService.class);
        // The service is started as well as bound, so it keeps running after onDestroy unbinds
        // this short-lived activity.
        startService(serviceIntent);
        if(mRecorderServiceConnection != null)
            bindService(serviceIntent, mRecorderServiceConnection, BIND_AUTO_CREATE);

        // 화면 캡처 권한 요청
        try {
            mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent permissionIntent = mProjectionManager.createScreenCaptureIntent();
            // The request is sent only if some activity can handle it; otherwise no result arrives
            // and finish() is never reached from onActivityResult.
            if (permissionIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(permissionIntent, PERMISSION_CODE);
            }
        }catch (Exception e) {
            LogUtils.v(TAG, e.toString());
        }

        LogUtils.v(TAG, "onCreate() 002");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        LogUtils.v(TAG, "onActivityResult resultCode " + resultCode + " requestCode : " + requestCode);

        // 리코더 서비스 확인
        if(PERMISSION_CODE == requestCode) {
            // Without a connected service or a result intent, the reply is dropped, and the
            // activity still finishes below.
            if (mRecorderService != null && resultData != null) {
                try {
                    // Screen sharing is enabled first, then resultCode and resultData go to the
                    // service unchanged, which builds the projection from them.
                    mRecorderService.setScreenShareEnable(true);
                    mRecorderService.createMediaProjection(resultCode, resultData);

                    if (isPopupRecordSelectView) {
                        LogUtils.v(TAG, "sendBroadcast ACTION_RECORD_SELECT_GAME");
                        sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_RECORD_SELECT_GAME"));
                    }

                    if (isScreenShareSuccessBroadcast) {
                        LogUtils.v(TAG, "sendBroadcast ACTION_SCREEN_SHARE_SUCCESS");
                        sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_SCREEN_SHARE_SUCCESS"));
                    }
                }catch (Exception e) {
                    LogUtils.v(TAG, e.toString());
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, resultData);
        // Runs for every result, including other request codes and skipped replies, so the
        // activity never outlives a single permission round.
        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtils.v(TAG, "onDestroy()");
        // Setting the field to null ensures that unbindService is called at most once.
        if(mRecorderServiceConnection != null) {
            unbindService(mRecorderServiceConnection);
            mRecorderServiceConnection = null;
        }
        super.onDestroy();
    }
}
