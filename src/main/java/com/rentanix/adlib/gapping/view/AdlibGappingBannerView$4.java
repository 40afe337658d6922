package com.rentanix.adlib.gapping.view;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import core.ads.base.AdlibTypes;
import core.ads.base.sensor.MicLoader;
import core.ads.base.sensor.SensorLoader;

import com.rentanix.adlib.adrra.trid.OnNotifyListener;

/**
 * Notification handler for the engine: routes contents messages by key and value to sound state,
 * menu buttons, sensors and triggers.
 */
public final class AdlibGappingBannerView$4 implements OnNotifyListener {
    final AdlibGappingBannerView view;

    public AdlibGappingBannerView$4(AdlibGappingBannerView adlibgappingbannerview) {
        view = adlibgappingbannerview;
    }

    @Override
    public final int onNotify(String s, String s1) {
        int i;
        if(s == null)
        {
            s = "";
        }
        if(s1 == null)
        {
            s1 = "";
        }
        // A null or empty key or value is ignored and returns 0; every path returns 0.
        if(s.equals("") || s1.equals(""))
        {
            return 0;
        }
        // The external listener sees every non-empty message before it is handled here.
        if(view.notifyListener != null)
        {
            view.notifyListener.onNotify(s, s1);
        }
        if(s.equals("play"))
        {
            if(s1.equals("tap"))
            {
                view.contentsLoaded = true;
                // Ringer mode 0 is silent, 1 vibrate and 2 normal; other values keep the previous
                // flags.
                i = ((AudioManager)view.context.getSystemService("audio")).getRingerMode();
                if(i == 0)
                {
                    view.vibrateMode = false;
                    view.silentMode = true;
                } else
                if(i == 1)
                {
                    view.vibrateMode = true;
                    view.silentMode = true;
                } else
                if(i == 2)
                {
                    view.vibrateMode = false;
                    view.silentMode = false;
                }
                // Music already playing forces silent mode so the ad does not play over it.
                if(((AudioManager)view.context.getSystemService("audio")).isMusicActive())
                {
                    view.silentMode = true;
                }
                view.notifyContents("sound", !view.silentMode && !view.mediaMuted ? "on" : "off");
                return 0;
            }
            if(s1.equals("ready"))
            {
                // The layout is expanded to fill the parent only on the first ready.
                if(!view.layoutFilled)
                {
                    (new Handler(Looper.getMainLooper())).post(new AdlibGappingBannerView$7(view));
                    view.layoutFilled = true;
                }
                view.contentsLoaded = true;
                i = ((AudioManager)view.context.getSystemService("audio")).getRingerMode();
                if(i == 0)
                {
                    view.vibrateMode = false;
                    view.silentMode = true;
                } else
                if(i == 1)
                {
                    view.vibrateMode = true;
                    view.silentMode = true;
                } else
                if(i == 2)
                {
                    view.vibrateMode = false;
                    view.silentMode = false;
                }
                if(((AudioManager)view.context.getSystemService("audio")).isMusicActive())
                {
                    view.silentMode = true;
                }
                view.dispatchTrigger(AdlibTypes.Trigger.LOADING_COMPLETE);
                // Playback starts now; the buttons follow 3200 ms later.
                view.messageHandler.sendEmptyMessage(100);
                view.messageHandler.sendEmptyMessageDelayed(200, 3200);
                return 0;
            }
            if(s1.equals("end"))
            {
                view.dispatchTrigger(AdlibTypes.Trigger.PLAY_COMPLETE);
                return 0;
            }
            if(s1.equals("getDataPath"))
            {
                // For a dataQuery of "a=1" this sends "a=1&engineData=data.json".
                String s2 = (new StringBuilder(String.valueOf(view.dataQuery))).append("&engineData=").append("data.json").toString();
                view.notifyContents("getData", s2);
                return 0;
            }
            if(s1.equals("showButton"))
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
            if(s1.equals("getDeviceInfo"))
            {
                String s3 = Build.MODEL;
                view.notifyContents("deviceInfo", s3);
                return 0;
            }
        } else
        if(s.equals("actn"))
        {
            if(s1.equals("close"))
            {
                view.dispatchTrigger(AdlibTypes.Trigger.CONTENTS_CLOSE);
                return 0;
            } else
            {
                // CONTENTS_ACTION is a shared enum constant, so setData overwrites the data of any
                // earlier action trigger.
                AdlibTypes.Trigger trigger = AdlibTypes.Trigger.CONTENTS_ACTION;
                trigger.setData(s1);
                view.dispatchTrigger(trigger);
                return 0;
            }
        }
        if(s.equals("expend"))
        {
            if(s1.equals("start"))
            {
                view.dispatchTrigger(AdlibTypes.Trigger.CONTENTS_EXPAND_START);
            } else
            if(s1.equals("complete"))
            {
                view.dispatchTrigger(AdlibTypes.Trigger.CONTENTS_EXPAND_COMPLETE);
            }
            return 0;
        }
        if(s.equals("layout"))
        {
            // Only exactly four comma-separated numbers are accepted; the second is kept as the
            // contents height for the menu. Non-numeric parts throw.
            String[] parts = s1.split(",");
            if(parts.length == 4)
            {
                view.contentsView.setLayout(Float.valueOf(parts[0]), Float.valueOf(parts[1]), Float.valueOf(parts[2]), Float.valueOf(parts[3]));
                view.contentsHeight = Float.valueOf(parts[1]);
                // Buttons already shown are rebuilt so the menu follows the new height.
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
        if(s.equals("point"))
        {
            return 0;
        }
        if(s.equals("gyro"))
        {
            if(s1.equals("on"))
            {
                // Any running sensor is stopped first, so gyro and vr never run together.
                view.stopSensor();
                view.sensorLoader = new SensorLoader(view.context, "ORIENTATION", view.sensorListener);
                view.sensorLoader.start();
                view.dispatchTrigger(AdlibTypes.Trigger.GYRO_START);
                return 0;
            }
            if(s1.equals("off"))
            {
                view.stopSensor();
                view.dispatchTrigger(AdlibTypes.Trigger.GYRO_STOP);
                return 0;
            }
        } else
        if(s.equals("mic"))
        {
            if(s1.equals("on"))
            {
                // The old mic loader is stopped first so only one records at a time.
                view.stopMic();
                view.micLoader = new MicLoader(view.context, view.sensorListener);
                view.micLoader.start();
                view.dispatchTrigger(AdlibTypes.Trigger.MIC_START);
                return 0;
            }
            if(s1.equals("off"))
            {
                view.stopMic();
                view.dispatchTrigger(AdlibTypes.Trigger.MIC_STOP);
                return 0;
            }
        } else
        if(s.equals("vr"))
        {
            if(s1.equals("on"))
            {
                view.stopSensor();
                view.sensorLoader = new SensorLoader(view.context, "ROTATION_VECTOR", view.sensorListener);
                view.sensorLoader.start();
                view.dispatchTrigger(AdlibTypes.Trigger.VR_START);
                return 0;
            }
            if(s1.equals("off"))
            {
                view.stopSensor();
                view.dispatchTrigger(AdlibTypes.Trigger.VR_STOP);
                return 0;
            }
        } else
        if(s.equals("directLanding"))
        {
            AdlibTypes.Trigger trigger1 = AdlibTypes.Trigger.CONTENTS_ACTION;
            trigger1.setData(s1);
            view.dispatchTrigger(trigger1);
            return 0;
        }
        return 0;
    }
}
