/*
 * Custom RTMP caster that stores its broad settings under its own class name and goes on air
 * without any platform request. When the base standby timer calls action, it marks the broadcast
 * on air and posts a start transition. cut posts the matching stop before the base OFFAIR event.
 */
package lab.ggoma.screencast.caster;

import android.content.Context;
import android.util.Log;

import lab.ggoma.config.GGomaBroadConfig;
import lab.ggoma.config.GGomaConfig;

public class GGomaRTMPCaster extends GGomaCaster {

    public GGomaRTMPCaster(Context context) {
        super(context);

        //caster type
        casterType = CasterType.CUSTOM_RTMP_CASTER;

        //caster config
        mConfigKey = GGomaRTMPCaster.class.getSimpleName();
    }

    @Override
    public void standby(GGomaConfig params) {
        super.standby(params);

        GGomaBroadConfig config = new GGomaBroadConfig();
        config.mBroadTitle = params.mBroadTitle;
        config.mBroadDesc = params.mBroadDesc;

        params.addBroadConfig(this.mConfigKey, config);
    }

    @Override
    protected void action() {
        Log.d(TAG, "GGomaCustomRTMPCaster action");
        super.action();

        setTransitionStart();
        postTransition("start", mConfig.getBroadConfig(mConfigKey).mBroadBroadID, "");
    }

    @Override
    public void ng() {
        Log.d(TAG, "GGomaCustomRTMPCaster ng");
    }

    @Override
    public void cut() {
        Log.d(TAG, "GGomaCustomRTMPCaster cut");
        // Reads mConfig, so standby must have run before cut.
        postTransition("stop", mConfig.getBroadConfig(mConfigKey).mBroadBroadID, "");

        mIsOnAir = false;
        mIsStandBy = false;
        super.cut();
    }
}
