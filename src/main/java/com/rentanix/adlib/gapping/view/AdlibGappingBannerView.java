/*
 * Hosts a contents view and a menu view for gapping ads and relays between them and a
 * GappingListener as triggers. ContentsNotifyListener turns key/value notifications from the
 * contents into triggers, sound flags, sensor starts and stops, layout changes and menu buttons. A
 * "ready" notification drives the main-looper messageHandler: message 100 starts play at once and
 * message 200 shows buttons 3200 ms later. stateHandler maps engine state codes to error triggers,
 * and the nested runnables attach views, fill the parent or report a load timeout. All of these
 * share the view's sound flags, menuState, contentsType, buttonShown and contentsHeight.
 */
package com.rentanix.adlib.gapping.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import core.ads.base.AdlibTypes;
import core.ads.base.ContentsView;
import core.ads.base.GappingListener;
import core.ads.base.MenuCallback;
import core.ads.base.MenuView;
import core.ads.base.sensor.MicLoader;
import core.ads.base.sensor.SensorListener;
import core.ads.base.sensor.SensorLoader;

import com.rentanix.adlib.adrra.trid.OnNotifyListener;
import com.rentanix.adlib.adrra.trid.TriDLoader;
import com.rentanix.adlib.util.LogUtil;

import java.util.TimerTask;

public class AdlibGappingBannerView extends LinearLayout implements MenuCallback {

    /**
     * Read only by stateHandler. It must be set before that handler gets a message, because
     * getState is called on it without a null check.
     */
    public TriDLoader engineLoader;
    public ContentsView contentsView;
    public MenuView menuView;
    public RelativeLayout rootLayout;
    public Context context;
    public String contentsKey = "";
    public String extraData = "";
    public boolean contentsViewTop = true;
    public Handler stateHandler;
    /**
     * Prefix of the reply to the contents' "getDataPath" request, which appends
     * "&engineData=data.json" to it.
     */
    public String dataQuery = "";
    /**
     * Set on the first "ready" notification, so FillParentRunnable is posted at most once per
     * view.
     */
    public boolean layoutFilled = false;
    Handler messageHandler;
    OnNotifyListener notifyListener;
    /**
     * Set by the "tap" and "ready" play notifications. LoadTimeoutTask reports a contents error
     * while it is still false.
     */
    boolean contentsLoaded = false;
    /**
     * True once buttons have been applied by message 200 or "showButton". A replay clears it, and
     * a "layout" notification reapplies buttons only while it is true.
     */
    boolean buttonShown = false;
    /**
     * vibrateMode only picks the vibrate icon. silentMode and mediaMuted together decide the
     * "sound" value, which is "on" only when both are false.
     */
    boolean vibrateMode = false;
    boolean silentMode = false;
    boolean mediaMuted = false;
    /**
     * ALL by default. DISABLE suppresses every button, CLOSE_EXCEPT drops the close button, and
     * CLOSE_ONLY drops replay and sound.
     */
    AdlibTypes.MenuState menuState = AdlibTypes.MenuState.ALL;
    AdlibTypes.ContentsType contentsType = AdlibTypes.ContentsType.INTERSTITIAL;
    MicLoader micLoader;
    SensorLoader sensorLoader;
    /**
     * Second number of the last four-part "layout" notification, passed to the menu whenever
     * buttons are applied; it is 0 until one arrives.
     */
    float contentsHeight = 0f;
    /**
     * Shared by the sensor and mic loaders. It renames each reading type to the key the contents
     * expect and drops readings while no contents view exists.
     */
    SensorListener sensorListener = new SensorListener() {
        @Override
        public final void onSensorValue(String type, String value) {
            if (contentsView != null) {
                if (type.equals("ORIENTATION")) {
                    notifyContents("gyro", value);
                } else if (type.equals("ROTATION_VECTOR")) {
                    notifyContents("setSensorRotation", value);
                } else if (type.equals("MIC")) {
                    notifyContents("decibel", value);
                }
            }
        }
    };
    /**
     * FULL and empty until setContentsType or sendScreenLayout replaces them. They are kept so a
     * replay can resend the same screen layout.
     */
    private String layoutType = "FULL", contentsValue = "";
    private GappingListener gappingListener;

    public AdlibGappingBannerView(final Context context) {
        super(context);

        this.context = context;
        // Runs on the main looper, so both messages touch views on the UI thread. Message 100
        // starts play and message 200 applies the menu buttons.
        this.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(final Message msg) {

                final int what = msg.what;

                switch (what) {
                    case 100: {

                        // With no contents view to play in, the load is reported as a contents
                        // error instead of a play request.
                        if (contentsView == null) {
                            dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
                        } else {
                            notifyContents("action", "play");
                            // For example, silentMode and mediaMuted both false send "on"; either
                            // one true sends "off".
                            notifyContents("sound", !silentMode && !mediaMuted ? "on" : "off");
                            sendScreenLayout(layoutType, contentsValue);
                            dispatchTrigger(AdlibTypes.Trigger.PLAY_REQUEST);
                        }
                    }

                    break;
                    case 200:

                        // Set before the menu checks, so it stays true when menuView is null and a
                        // later "layout" notification can still apply the buttons.
                        buttonShown = true;

                        if (menuView != null) {

                            if ((menuState == AdlibTypes.MenuState.DISABLE)) {
                                buttonShown = false;
                            } else {

                                // A close button appears when the state is not CLOSE_EXCEPT and
                                // the type is INTERSTITIAL, INTERSTITIAL_OLD or HOME_SECTION. For
                                // example, HOME_SECTION with ALL gets close but no replay.
                                if ((menuState == AdlibTypes.MenuState.CLOSE_EXCEPT) == false && (contentsType == AdlibTypes.ContentsType.INTERSTITIAL || contentsType == AdlibTypes.ContentsType.INTERSTITIAL_OLD || contentsType == AdlibTypes.ContentsType.HOME_SECTION))
                                    menuView.setClosePath("adlib/gapping_btn_close.png");

                                // Replay and sound buttons appear only for the two interstitial
                                // types under any state but CLOSE_ONLY; DISABLE was already
                                // excluded above.
                                if ((menuState == AdlibTypes.MenuState.CLOSE_ONLY) == false && (contentsType == AdlibTypes.ContentsType.INTERSTITIAL || contentsType == AdlibTypes.ContentsType.INTERSTITIAL_OLD)) {
                                    menuView.setReplayPath("adlib/gapping_btn_replay.png");
                                    updateSoundState();
                                }

                                menuView.setContentsHeight(contentsHeight);
                            }

                        }

                        break;
                    default:
                        break;
                }

            }
        };
        // Ignores the message contents and reads engineLoader's state instead. Codes 0 and 1
        // dispatch nothing, 2 to 6 map to fixed error triggers, and any other code gives
        // ERROR_DLL_9.
        this.stateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(final Message msg) {

                final int state = engineLoader.getState();

                switch (state) {
                    case 0:
                    case 1:
                        break;

                    case 2:
                        dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_ENGINE_ERROR);
                        break;
                    case 3:
                        dispatchTrigger(AdlibTypes.Trigger.ERROR_DLL_1);
                        break;
                    case 4:
                        dispatchTrigger(AdlibTypes.Trigger.ERROR_DLL_2);
                        break;
                    case 5:
                        dispatchTrigger(AdlibTypes.Trigger.ERROR_DLL_3);
                        break;
                    case 6:
                        dispatchTrigger(AdlibTypes.Trigger.ERROR_DLL_4);
                        break;
                    default:
                        dispatchTrigger(AdlibTypes.Trigger.ERROR_DLL_9);
                        break;
                }
            }
        };
    }

    public void onPause() {
        if (contentsView != null)
            contentsView.onPause();
    }

    public void onResume() {
        if (contentsView != null) {
            contentsView.onResume();

            // Focus is requested only when it is missing, and before the render request.
            if (!contentsView.isFocused()) {
                contentsView.requestFocus();
            }

            contentsView.requestRender();
        }

        if (menuView != null)
            menuView.refresh();
    }

    /**
     * Nulling contentsView turns later notifyContents calls into no-ops. Clearing the listener
     * means triggers after this point are dropped.
     */
    public void onDestroy() {

        if (contentsView != null) {
            contentsView.release();
            contentsView = null;
        }

        stopMic();

        stopSensor();

        this.gappingListener = null;
    }

    /**
     * The layout name comes from the type. value later becomes the second field of ICON, BANNER
     * and VIRTUAL screen layouts.
     */
    public void setContentsType(AdlibTypes.ContentsType type, String value) {
        this.contentsType = type;
        this.layoutType = type.toLayoutName();
        this.contentsValue = value;
    }

    public void setGappingLister(GappingListener gappingListener) {
        this.gappingListener = gappingListener;
    }

    public void setNotifyListener(OnNotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    public void setGappingMenuState(AdlibTypes.MenuState menuState) {
        this.menuState = menuState;
    }

    public void setContentsViewTop(boolean contentsViewTop) {
        this.contentsViewTop = contentsViewTop;
    }

    /**
     * Stores the layout for replays, then sends the view's current pixel size under
     * "screenLayout". For example, ICON with value "v" on a 300x200 view sends
     * "ICON,v,300,200,1,1,0.3,0.3", while FULL and any unknown name both send "FULL,300,200".
     */
    private void sendScreenLayout(String layoutType, String value) {

        this.layoutType = layoutType;
        this.contentsValue = value;

        final String sendData;
        // The size is read at call time, so before the view has been laid out it is 0 by 0.
        final int w = getWidth();
        final int h = getHeight();

        final String template_width = "0.3";
        final String template_height = "0.3";

        final String count_width = "1";
        final String count_height = "1";

        if (layoutType.equals("FULL"))
            sendData = String.format("FULL,%s,%s", String.valueOf(w), String.valueOf(h));
        else if (layoutType.equals("ICON"))
            sendData = String.format("%s,%s,%s,%s,%s,%s,%s,%s", layoutType, value, String.valueOf(w), String.valueOf(h), count_width, count_height, template_width, template_height);
        else if (layoutType.equals("BANNER"))
            sendData = String.format("%s,%s,%s,%s", layoutType, value, String.valueOf(w), String.valueOf(h));
        else if (layoutType.equals("VIRTUAL"))
            sendData = String.format("%s,%s,%s,%s", layoutType, value, String.valueOf(w), String.valueOf(h));
        else
            sendData = String.format("FULL,%s,%s", String.valueOf(w), String.valueOf(h));


        notifyContents("screenLayout", sendData);
    }

    /**
     * Only affects the next "sound" value sent; it does not notify the contents itself.
     */
    public void setMediaMute(boolean mediaMute) {
        this.mediaMuted = mediaMute;
    }

    /**
     * Both stop helpers null their loader afterwards, so a repeat call does nothing.
     */
    final void stopSensor() {
        if (sensorLoader != null) {
            sensorLoader.stop();
            sensorLoader = null;
        }
    }

    final void stopMic() {
        if (micLoader != null) {
            micLoader.stop();
            micLoader = null;
        }
    }

    /**
     * Every trigger passes here and is dropped when no listener is set, as after onDestroy.
     */
    public final void dispatchTrigger(final AdlibTypes.Trigger trigger) {

        if (gappingListener != null)
            gappingListener.onTrigger(trigger);
    }

    public final void notifyContents(final String key, final String value) {
        if (contentsView != null) {
            contentsView.notify(key, value);
        }
    }

    /**
     * The vibrate icon overrides the silent icon, but the "sound" value still follows only
     * silentMode and mediaMuted.
     */
    final void updateSoundState() {
        String imagePath = silentMode ? "adlib/gapping_sound_off.png" : "adlib/gapping_sound_on.png";
        if (vibrateMode)
            imagePath = "adlib/gapping_vib_mode.png";
        if (menuView != null)
            menuView.setSoundPath(imagePath);
        notifyContents("sound", !silentMode && !mediaMuted ? "on" : "off");
    }

    @Override
    public final void onMenuAction(int buttons) {
        // 0: close, 1: replay, 2: sound toggle
        switch (buttons) {
            case 2: {
                // Toggling leaves vibrate mode, so the icon flips between the plain on and off
                // images.
                vibrateMode = false;
                silentMode = !silentMode;
                updateSoundState();
                if (menuView != null)
                    menuView.refresh();
                break;
            }
            case 1: {
                // Hides the buttons and reschedules message 200 so they reappear 3200 ms after the
                // replay. Any pending 200 is removed first, so only one stays queued.
                if (menuView != null && messageHandler != null) {
                    buttonShown = false;
                    menuView.reset();
                    if (messageHandler.hasMessages(200))
                        messageHandler.removeMessages(200);
                    messageHandler.sendEmptyMessageDelayed(200, 3200);
                }

                // The replay request, sound state and screen layout are sent even when the menu or
                // handler is missing.
                notifyContents("Replay", "");
                notifyContents("sound", !silentMode && !mediaMuted ? "on" : "off");
                sendScreenLayout(layoutType, contentsValue);
                dispatchTrigger(AdlibTypes.Trigger.REPLAY);
                break;
            }
            case 0: {
                dispatchTrigger(AdlibTypes.Trigger.CLOSE_BUTTON);
                break;
            }
        }
    }

    /**
     * Entry point for notifications from the contents; every path returns 0. A null or empty key
     * or value is dropped before anything else sees it. Otherwise the external notifyListener is
     * told first, and then the key and value choose the action below.
     */
    public static final class ContentsNotifyListener implements OnNotifyListener {
        final AdlibGappingBannerView view;

        public ContentsNotifyListener(AdlibGappingBannerView bannerView) {
            view = bannerView;
        }

        @Override
        public final int onNotify(String key, String value) {
            int ringerMode;
            if(key == null)
            {
                key = "";
            }
            if(value == null)
            {
                value = "";
            }
            if(key.equals("") || value.equals(""))
            {
                return 0;
            }
            if(view.notifyListener != null)
            {
                view.notifyListener.onNotify(key, value);
            }
            if(key.equals("play"))
            {
                if(value.equals("tap"))
                {
                    // A tap counts as loaded. It re-reads the ringer mode and sends the resulting
                    // sound state, but does not start play.
                    view.contentsLoaded = true;
                    // Other ringer modes keep the previous flags.
                    ringerMode = ((AudioManager)view.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                    if(ringerMode == AudioManager.RINGER_MODE_SILENT)
                    {
                        view.vibrateMode = false;
                        view.silentMode = true;
                    } else
                    if(ringerMode == AudioManager.RINGER_MODE_VIBRATE)
                    {
                        view.vibrateMode = true;
                        view.silentMode = true;
                    } else
                    if(ringerMode == AudioManager.RINGER_MODE_NORMAL)
                    {
                        view.vibrateMode = false;
                        view.silentMode = false;
                    }
                    // Music already playing forces silent mode whatever the ringer mode is, so the
                    // contents are told "off".
                    if(((AudioManager)view.context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive())
                    {
                        view.silentMode = true;
                    }
                    view.notifyContents("sound", !view.silentMode && !view.mediaMuted ? "on" : "off");
                    return 0;
                }
                if(value.equals("ready"))
                {
                    if(!view.layoutFilled)
                    {
                        (new Handler(Looper.getMainLooper())).post(new FillParentRunnable(view));
                        view.layoutFilled = true;
                    }
                    // The ready path sets the same sound flags as the tap path. It then reports
                    // loading, requests play at once through message 100 and schedules the buttons
                    // 3200 ms later through message 200.
                    view.contentsLoaded = true;
                    ringerMode = ((AudioManager)view.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                    if(ringerMode == AudioManager.RINGER_MODE_SILENT)
                    {
                        view.vibrateMode = false;
                        view.silentMode = true;
                    } else
                    if(ringerMode == AudioManager.RINGER_MODE_VIBRATE)
                    {
                        view.vibrateMode = true;
                        view.silentMode = true;
                    } else
                    if(ringerMode == AudioManager.RINGER_MODE_NORMAL)
                    {
                        view.vibrateMode = false;
                        view.silentMode = false;
                    }
                    if(((AudioManager)view.context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive())
                    {
                        view.silentMode = true;
                    }
                    view.dispatchTrigger(AdlibTypes.Trigger.LOADING_COMPLETE);
                    view.messageHandler.sendEmptyMessage(100);
                    view.messageHandler.sendEmptyMessageDelayed(200, 3200);
                    return 0;
                }
                if(value.equals("end"))
                {
                    view.dispatchTrigger(AdlibTypes.Trigger.PLAY_COMPLETE);
                    return 0;
                }
                if(value.equals("getDataPath"))
                {
                    view.notifyContents("getData", view.dataQuery + "&engineData=data.json");
                    return 0;
                }
                // Applies the same button rules as message 200, but immediately rather than after
                // the delay.
                if(value.equals("showButton"))
                {
                    view.buttonShown = true;
                    if(view.menuView != null)
                    {
                        if(view.menuState == AdlibTypes.MenuState.DISABLE)
                        {
                            view.buttonShown = false;
                        } else
                        {
                            if(view.menuState != AdlibTypes.MenuState.CLOSE_EXCEPT)
                            {
                                if(view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL ||
                                   view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL_OLD ||
                                   view.contentsType == AdlibTypes.ContentsType.HOME_SECTION)
                                    view.menuView.setClosePath("adlib/gapping_btn_close.png");
                            }
                            if(view.menuState != AdlibTypes.MenuState.CLOSE_ONLY)
                            {
                                if(view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL ||
                                   view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL_OLD)
                                {
                                    view.menuView.setReplayPath("adlib/gapping_btn_replay.png");
                                    view.updateSoundState();
                                }
                            }
                            view.menuView.setContentsHeight(view.contentsHeight);
                        }
                    }
                    return 0;
                }
                if(value.equals("getDeviceInfo"))
                {
                    view.notifyContents("deviceInfo", Build.MODEL);
                    return 0;
                }
            } else
            if(key.equals("actn"))
            {
                if(value.equals("close"))
                {
                    view.dispatchTrigger(AdlibTypes.Trigger.CONTENTS_CLOSE);
                    return 0;
                } else
                {
                    // The value is stored on the CONTENTS_ACTION constant itself, so each later
                    // action or direct landing replaces it.
                    AdlibTypes.Trigger trigger = AdlibTypes.Trigger.CONTENTS_ACTION;
                    trigger.setData(value);
                    view.dispatchTrigger(trigger);
                    return 0;
                }
            }
            if(key.equals("expend"))
            {
                // Other "expend" values are accepted without a trigger.
                if(value.equals("start"))
                {
                    view.dispatchTrigger(AdlibTypes.Trigger.CONTENTS_EXPAND_START);
                } else
                if(value.equals("complete"))
                {
                    view.dispatchTrigger(AdlibTypes.Trigger.CONTENTS_EXPAND_COMPLETE);
                }
                return 0;
            }
            if(key.equals("layout"))
            {
                // Only exactly four comma-separated numbers are used; any other count is ignored.
                // A part that is not a number makes Float.valueOf throw. For example, "0,480,0,0"
                // stores 480 as contentsHeight.
                String[] parts = value.split(",");
                if(parts.length == 4)
                {
                    view.contentsView.setLayout(Float.valueOf(parts[0]), Float.valueOf(parts[1]), Float.valueOf(parts[2]), Float.valueOf(parts[3]));
                    view.contentsHeight = Float.valueOf(parts[1]);
                    // Buttons are reapplied with the new height only if they are already shown.
                    if(view.buttonShown)
                    {
                        if(view.menuView != null)
                        {
                            if(view.menuState == AdlibTypes.MenuState.DISABLE)
                            {
                                view.buttonShown = false;
                            } else
                            {
                                if(view.menuState != AdlibTypes.MenuState.CLOSE_EXCEPT)
                                {
                                    if(view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL ||
                                       view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL_OLD ||
                                       view.contentsType == AdlibTypes.ContentsType.HOME_SECTION)
                                        view.menuView.setClosePath("adlib/gapping_btn_close.png");
                                }
                                if(view.menuState != AdlibTypes.MenuState.CLOSE_ONLY)
                                {
                                    if(view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL ||
                                       view.contentsType == AdlibTypes.ContentsType.INTERSTITIAL_OLD)
                                    {
                                        view.menuView.setReplayPath("adlib/gapping_btn_replay.png");
                                        view.updateSoundState();
                                    }
                                }
                                view.menuView.setContentsHeight(view.contentsHeight);
                            }
                        }
                    }
                }
                return 0;
            }
            // Accepted and ignored.
            if(key.equals("point"))
            {
                return 0;
            }
            if(key.equals("gyro"))
            {
                if(value.equals("on"))
                {
                    // Any running sensor loader is stopped first, so gyro and vr never run at
                    // once. Both feed sensorListener, which forwards the readings to the contents.
                    view.stopSensor();
                    view.sensorLoader = new SensorLoader(view.context, "ORIENTATION", view.sensorListener);
                    view.sensorLoader.start();
                    view.dispatchTrigger(AdlibTypes.Trigger.GYRO_START);
                    return 0;
                }
                if(value.equals("off"))
                {
                    view.stopSensor();
                    view.dispatchTrigger(AdlibTypes.Trigger.GYRO_STOP);
                    return 0;
                }
            } else
            if(key.equals("mic"))
            {
                if(value.equals("on"))
                {
                    // The old mic loader is stopped before a new one starts, so at most one
                    // records at a time.
                    view.stopMic();
                    view.micLoader = new MicLoader(view.context, view.sensorListener);
                    view.micLoader.start();
                    view.dispatchTrigger(AdlibTypes.Trigger.MIC_START);
                    return 0;
                }
                if(value.equals("off"))
                {
                    view.stopMic();
                    view.dispatchTrigger(AdlibTypes.Trigger.MIC_STOP);
                    return 0;
                }
            } else
            if(key.equals("vr"))
            {
                if(value.equals("on"))
                {
                    view.stopSensor();
                    view.sensorLoader = new SensorLoader(view.context, "ROTATION_VECTOR", view.sensorListener);
                    view.sensorLoader.start();
                    view.dispatchTrigger(AdlibTypes.Trigger.VR_START);
                    return 0;
                }
                if(value.equals("off"))
                {
                    view.stopSensor();
                    view.dispatchTrigger(AdlibTypes.Trigger.VR_STOP);
                    return 0;
                }
            } else
            if(key.equals("directLanding"))
            {
                // Reported the same way as a non-close "actn" value.
                AdlibTypes.Trigger trigger = AdlibTypes.Trigger.CONTENTS_ACTION;
                trigger.setData(value);
                view.dispatchTrigger(trigger);
                return 0;
            }
            // Unknown keys and unmatched values also end here with 0.
            return 0;
        }
    }

    /**
     * When run, reports a contents error unless a "tap" or "ready" notification has already set
     * contentsLoaded.
     */
    public static final class LoadTimeoutTask extends TimerTask {
        final AdlibGappingBannerView view;

        public LoadTimeoutTask(AdlibGappingBannerView bannerView) {
            view = bannerView;
        }

        @Override
        public final void run() {
            if(!view.contentsLoaded)
            {
                view.dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
            }
        }
    }

    /**
     * Adds rootLayout to this view, then the contents and the menu to rootLayout. The menu goes in
     * last, so it is drawn above the contents. Any failure becomes a contents error and is logged.
     */
    public static final class AttachViewsRunnable implements Runnable {
        final AdlibGappingBannerView view;

        public AttachViewsRunnable(AdlibGappingBannerView bannerView) {
            view = bannerView;
        }

        @Override
        public final void run() {
            try
            {
                view.addView(view.rootLayout);
                view.rootLayout.addView(view.contentsView);
                view.rootLayout.addView(view.menuView);
            }
            catch(Exception exception)
            {
                view.dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
                LogUtil.getInstance().logError(getClass(), exception);
            }
        }
    }

    static final class FillParentRunnable implements Runnable {
        final AdlibGappingBannerView view;

        FillParentRunnable(AdlibGappingBannerView bannerView) {
            view = bannerView;
        }

        @Override
        public final void run() {
            try
            {
                // The contents fill the banner on both axes.
                ViewGroup.LayoutParams layoutparams = view.contentsView.getLayoutParams();
                layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Setting the edited params back asks for a new layout pass. A null contentsView
                // or null params lands in the catch as a contents error.
                view.contentsView.setLayoutParams(layoutparams);
                view.contentsView.invalidate();
            }
            catch(Exception exception)
            {
                view.dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
                LogUtil.getInstance().logError(getClass(), exception);
            }
        }
    }
}
