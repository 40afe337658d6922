package lab.ggoma.service;

import android.os.Handler;
import android.os.Message;

import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.LogUtils;

import lab.ggoma.utils.GGomaBroadCastHelper;

/**
 * Handler on the media service's main thread. The service, its receiver, its HTTP requests and
 * its casters post numbered messages here; the record and broadcast ones are carried out on the
 * service first, and each is then passed on to the service's IMediaService (the overlay's
 * controller): 1xxx as onAOTEvent, 2xxx as onRecordEvent, 3xxx as onBroadCastEvent.
 */
public class GGomaMediaServiceMessageHandler extends Handler {
    private static final String TAG = "GGOMA_" + GGomaMediaServiceMessageHandler.class.getSimpleName();

    private final GGomaMediaService mService;
    private GGomaMediaService.IMediaService mMediaService = null;

    /** Rockets won by the last rewarded ad; the overlay fires them when the live starts. */
    public int mRewardRokectCount = 0;

    public GGomaMediaServiceMessageHandler(GGomaMediaService service) {
        super(service.getMainLooper());
        mService = service;
    }

    public void setMediaServiceInterface(GGomaMediaService.IMediaService mediaService) {
        mMediaService = mediaService;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.v(TAG, "handleMessage what : " + msg.what + " arg1 : " + msg.arg1 + " arg2 : " + msg.arg2);

        switch (msg.what) {
            // 1002: show the overlay menu, obj = Boolean (show or hide the recording menu).
            case 1002:
                sendAOTEvent(msg.what, msg.obj);
                break;
            // 1003: stop the live overlay, obj = Boolean full stop (false when not given).
            case 1003:
                sendAOTEvent(msg.what, msg.obj != null ? msg.obj : Boolean.FALSE);
                break;

            // 2000: start recording; 2002 tells the overlay it failed. Without screen share the
            // service asks for it instead, which is no failure.
            case 2000:
                if (mService.recordCoreProcessStart()) {
                    sendRecordEvent(2000);
                } else if (mService.getScreenShareEnable()) {
                    sendRecordEvent(2002);
                }
                break;
            // 2001: stop recording.
            case 2001:
                if (mService.recordCoreProcessStop()) {
                    sendRecordEvent(2001);
                }
                break;

            // 3002: a caster went off air. The engine stops once, with the first caster that
            // reports it.
            case 3002:
                if (mService.getScreenCast().isRun()) {
                    mService.broadcastCoreProcessStop();
                    sendBroadCastEvent(3002);
                }
                break;
            // 3003: the live post is written, obj = its VideoData (null when the reply could not
            // be read). A custom-RTMP-only live has no post and goes on as 3004.
            case 3003: {
                VideoData videoData = (VideoData) msg.obj;
                if (videoData != null) {
                    mService.setCurrentVideoData(videoData);
                }
                if (mService.getCurrentConfig().mIsOnlyCustomRtmpCast) {
                    sendBroadCastEvent(3004);
                } else {
                    sendBroadCastEvent(3003, mService.getCurrentConfig(), videoData, mRewardRokectCount);
                }
                break;
            }
            // 3100: YouTube live check result, 3101: caster progress (arg1 of arg2).
            case 3100:
            case 3101:
                sendBroadCastEvent(msg.what, msg.arg1, msg.arg2);
                break;
            // 3102: the engine's keep-alive tick.
            case 3102:
                mService.broadCastSendKeepAlive();
                break;
            // 3108: broadcast accident; the error code is arg1, or obj when it was posted as
            // obtainMessage(3108, code). The engine stops before the casters are cut, so their
            // off-air reports do not stop the live a second time.
            case 3108: {
                int errorCode = msg.obj instanceof Integer ? (Integer) msg.obj : msg.arg1;
                if (mService.getScreenCast().isRun()) {
                    mService.broadcastCoreProcessStop();
                    mService.broadCastStopEvent();
                }
                sendBroadCastEvent(3108, errorCode);
                break;
            }
            // 3105: the engine saw the network change; off Wi-Fi the streamer is warned.
            case 3105:
                GGomaBroadCastHelper.broadCastNetWorkChangedEvent(mService);
                sendBroadCastEvent(3105);
                break;
            // 3109: a chat line to relay, obj = its JSONObject.
            case 3109:
                sendBroadCastEvent(3109, msg.obj);
                break;
            // 3000: live being created, 3001: live transition started, 3103: engine status.
            case 3000:
            case 3001:
            case 3103:
                sendBroadCastEvent(msg.what);
                break;
            default:
                LogUtils.v(TAG, "handleMessage unknown what : " + msg.what);
                break;
        }
    }

    private void sendAOTEvent(int event, Object... args) {
        if (mMediaService != null) {
            mMediaService.onAOTEvent(event, args);
        }
    }

    private void sendRecordEvent(int event, Object... args) {
        if (mMediaService != null) {
            mMediaService.onRecordEvent(event, args);
        }
    }

    private void sendBroadCastEvent(int event, Object... args) {
        if (mMediaService != null) {
            mMediaService.onBroadCastEvent(event, args);
        }
    }
}
