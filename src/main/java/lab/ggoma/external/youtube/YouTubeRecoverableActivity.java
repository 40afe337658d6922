/*
 * Short-lived screen that checks whether the signed-in account can list live broadcasts, reports
 * the yes or no to GGomaMediaService through its bound interface, then closes itself. onStart
 * starts and binds the service and launches the check at once. Either callback can come first, so
 * a result that beats the binding waits in mPendingLiveAvailable. When a consent screen returns
 * with request code 1004 and RESULT_OK, the activity recreates itself to repeat the check; every
 * other result reports false. onStop unbinds, so each start gets its own connection.
 */
package lab.ggoma.external.youtube;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.widget.Toast;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.List;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.service.IGGomaMediaService;

public class YouTubeRecoverableActivity extends Activity {
    private final static String                 TAG                                     = "GGOMA";

    private IGGomaMediaService mRecorderService = null;
    private ServiceConnection   mRecorderServiceConnection = null;
    /**
     * Null means no result is waiting; true or false is a check result that arrived before the
     * service interface was available.
     */
    private Boolean             mPendingLiveAvailable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the title bar is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is found by name at runtime; getIdentifier returns 0 when no such layout
        // exists, and then no content view is set.
        int layoutId = getResources().getIdentifier("activity_screenshare", "layout", getPackageName());
        if (layoutId > 0) {
            setContentView(layoutId);
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mRecorderServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mRecorderService = IGGomaMediaService.Stub.asInterface(service);
                if (mPendingLiveAvailable != null) {
                    reportLiveAvailable(mPendingLiveAvailable);
                    mPendingLiveAvailable = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mRecorderService = null;
            }
        };

        Intent intent = new Intent(this, GGomaMediaService.class);
        LogUtils.logErrorIfDebug(TAG, "\n########### startService " + this.getLocalClassName() + " ###########\n");
        // Starting the service as well as binding it keeps it running after this activity unbinds
        // in onStop.
        startService(intent);
        if (mRecorderServiceConnection != null) {
            LogUtils.logErrorIfDebug(TAG, "\n########### bindService " + this.getLocalClassName() + " ###########\n");
            bindService(intent, mRecorderServiceConnection, BIND_AUTO_CREATE);
        }

        // The check starts right after bindService, so the list result can arrive before
        // onServiceConnected; mRecorderService may then still be null, so the result is held and
        // reported from onServiceConnected, which then finishes the activity.
        SGRGoogle.getInstance().youtubeListStreamList(YouTubeRecoverableActivity.this, new YouTubeLiveList.IYoutubeAsynLiveList(){
            @Override
            public void onLiveStreamList(List<LiveBroadcast> streamList) {
                // A null list, which also covers timeouts, is reported as false.
                if (mRecorderService == null) {
                    mPendingLiveAvailable = (streamList != null);
                    return;
                }
                reportLiveAvailable(streamList != null);
            }

            @Override
            public void onError(String errorStr) {
                // A null or empty message leaves the activity open; only real error text shows the
                // toast and finishes.
                if(errorStr!=null && !errorStr.isEmpty()){
                    GCommonUI.showStGamerToast(YouTubeRecoverableActivity.this, R.string.msg_error_live_setting, Toast.LENGTH_LONG);
                    finish();
                }
            }
        });
    }


    /**
     * Sends the result with a first argument of 1, then finishes whatever happens. If the service
     * is not bound, the call throws inside the try and the exception is only logged.
     */
    private void reportLiveAvailable(boolean available) {
        try{
            mRecorderService.checkLiveAvailableResult(1, available);
        }catch(Exception e){
            LogUtils.v(TAG, e.toString());
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRecorderServiceConnection != null) {
            LogUtils.logErrorIfDebug(TAG, "\n########### unbindService " + this.getLocalClassName() + " ###########\n");
            // Nulling the field keeps a second onStop from unbinding the same connection again and
            // lets onStart build a fresh one.
            unbindService(mRecorderServiceConnection);
            mRecorderServiceConnection = null;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {  //REQUEST_AUTHORIZATION
            LogUtils.v(TAG, "REQUEST_AUTHORIZATION IN resultCode == Activity.RESULT_OK");
        }
        super.onActivityResult(requestCode, resultCode, data);

        // With the consent given the check runs again in a new screen; refused, the account can't go live.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            recreate();
        } else {
            reportLiveAvailable(false);
        }

    }

}
