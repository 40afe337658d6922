/*
 * Creates and tracks the floating overlay windows of one media service: image and text stickers,
 * web views, roulette web views and at most one camera preview. addOverlay dispatches on a type
 * code through the handler after 10 ms. Image stickers go through an image picker activity first,
 * and pickPhoto builds the sticker 500 ms after the result comes back. Each overlay gets the
 * shared aotOverlayCallback, through which its own close control asks the manager to tear it down
 * and drop it from its list. removeAll tears down every overlay at once.
 */
package com.lanrivio.streetgamer.record.aot.overlay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.utils.GGomaImagePickerActivity;

public class AotOverlayManager {

    private static final String TAG = "GGOMA_" + AotOverlayManager.class.getSimpleName();

    /**
     * Type codes for addOverlay. A value that matches none of them adds nothing and leaves the
     * tracking type empty.
     */
    public final static int OVERLAY_TYPE_IMAGE = 1000;
    public final static int OVERLAY_TYPE_TEXT = 1001;
    public final static int OVERLAY_TYPE_WEBVIEW = 1002;
    public final static int OVERLAY_TYPE_CAMERA = 1003;
    public final static int OVERLAY_TYPE_ROULLET = 1004;

    private WindowManager mWindowManager = null;
    private GGomaMediaService mService = null;

    /**
     * The single camera overlay; addCamerOverlay refuses to create a second one while this is set.
     */
    private AotOverlayCamera mOverlayCamera = null;

    /**
     * Created in init; every add request is posted through it with a delay.
     */
    private Handler mHandler = null;
    private List<AotOverlaySticker> mOverlayStickerList = new ArrayList<>();
    private List<AotOverlayWebview> mOverlayWebviewList = new ArrayList<>();
    private List<AotOverlayRoulletWebView> mOverlayRoulletWebViewList = new ArrayList<>();

    public AotOverlayManager(GGomaMediaService service, WindowManager windowManager){
        mService = service;
        mWindowManager = windowManager;
        init();
    }

    private void init(){
        mHandler = StaticHandlerFactory.create(newHandler);
    }

    /**
     * Returns at once when there is no WindowManager. Otherwise the work runs after 10 ms, and any
     * exception is logged rather than thrown.
     */
    public void addOverlay(final int overlayType){
        if(mWindowManager == null) return;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String trackingType = "";
                    switch (overlayType) {
                        case OVERLAY_TYPE_IMAGE:
                            //Go Image Picker Activity.
                            trackingType = "image";
                            Intent imagePickerIntent = new Intent(mService, GGomaImagePickerActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // Service context. The resolveActivity check skips the start when no
                            // activity handles the intent.
                            imagePickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (imagePickerIntent.resolveActivity(mService.getPackageManager()) != null) {
                                mService.startActivity(imagePickerIntent);
                            }
                            break;
                        case OVERLAY_TYPE_TEXT:
                            trackingType = "text";
                            addTextOverlay();
                            break;
                        case OVERLAY_TYPE_WEBVIEW:
                            trackingType = "webview";
                            addWebviewOverlay();
                            break;
                        case OVERLAY_TYPE_CAMERA:
                            trackingType = "camera";
                            addCamerOverlay();
                            break;
                        case OVERLAY_TYPE_ROULLET:
                            trackingType = "roullet";
                            addRoulletOverlay();
                            break;
                    }

                    try {
                        Map<String, String> tmp = new HashMap<>();
                        tmp.put("type", trackingType);

                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                        LogUtils.d(TAG, e.toString());
                    }
                }catch (Exception e){
                    LogUtils.v(TAG, e.toString());
                }
            }
        }, 10);


    }

    /**
     * Tears down every sticker, web view, roulette view and the camera, clearing each list after
     * its loop. One try covers all four steps, so an exception stops the remaining teardown and is
     * only logged.
     */
    public void removeAll(){
        try {
            for (AotOverlaySticker sticker : mOverlayStickerList) {
                sticker.destoryStickerView();
            }
            mOverlayStickerList.clear();

            for(AotOverlayWebview webview : mOverlayWebviewList){
                webview.hide();
            }
            mOverlayWebviewList.clear();

            for(AotOverlayRoulletWebView rouView : mOverlayRoulletWebViewList){
                rouView.hide();
            }
            mOverlayRoulletWebViewList.clear();

            if(mOverlayCamera != null){
                mOverlayCamera.hide();
                mOverlayCamera = null;
            }
        }catch (Exception e){
            LogUtils.v(TAG, e.toString());
        }
    }

    /**
     * Expects the picker's result intent. A null data URI creates no sticker. The work runs 500 ms
     * later on the handler.
     */
    public void pickPhoto(final Intent intent){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    Uri uri = intent.getData();
                    if (uri == null) {
                        return;
                    }

                    // The URI is resolved to a file, and the sticker's drawable is loaded from
                    // that file's path.
                    File file = FileUtils.getFile(mService, uri);

                    AotOverlaySticker newStiker = new AotOverlaySticker(mService, mWindowManager, aotOverlayCallback);
                    newStiker.createStickerView(true);
                    newStiker.showDrawableSticker(Drawable.createFromPath(file.getAbsolutePath()));

                    // The sticker is tracked only if every earlier step succeeded; on an exception
                    // it is never added to the list.
                    mOverlayStickerList.add(newStiker);
                }catch (Exception e){
                    LogUtils.d(TAG, e.toString());
                }
            }
        }, 500);
    }

    public void addTextOverlay(){
        AotOverlaySticker newSticker = new AotOverlaySticker(mService, mWindowManager, aotOverlayCallback);
        newSticker.createStickerView(true);
        newSticker.showTextSticker(null);
        mOverlayStickerList.add(newSticker);
    }

    public void addWebviewOverlay(){
        // The web view is created with an empty URL string.
        AotOverlayWebview newWebview = new AotOverlayWebview(mService, mWindowManager, "", aotOverlayCallback);
        newWebview.show();
        mOverlayWebviewList.add(newWebview);
    }

    public void addRoulletOverlay(){
        AotOverlayRoulletWebView newRoullet = new AotOverlayRoulletWebView(mService, mWindowManager, aotOverlayCallback);
        newRoullet.show();
        mOverlayRoulletWebViewList.add(newRoullet);
    }

    /**
     * Does nothing if a camera overlay already exists or if the camera check fails; otherwise it
     * builds the overlay and shows its window.
     */
    public void addCamerOverlay(){
        if(mOverlayCamera != null){
            return;
        }

        boolean result = StGamerUtil.checkCameraOpenAvailable();
        if(!result){
            return;
        }

        mOverlayCamera = new AotOverlayCamera(mService, mWindowManager, aotOverlayCallback);
        mOverlayCamera.show();
    }

    public void roulletRemove(){
    }

    /**
     * Shared by every overlay. Each handler ignores null, tears down the given view, then drops it
     * from its list; a view that is not in the list is still torn down.
     */
    private AotOverlayCallback aotOverlayCallback = new AotOverlayCallback() {
        @Override
        public void onRemoveWebview(AotOverlayWebview webview) {
            if (webview == null) return;
            webview.hide();

            if (mOverlayWebviewList.contains(webview)) {
                mOverlayWebviewList.remove(webview);
            }
        }

        @Override
        public void onRemoveSticker(AotOverlaySticker sticker) {
            if (sticker == null) return;
            sticker.destoryStickerView();

            if (mOverlayStickerList.contains(sticker)) {
                mOverlayStickerList.remove(sticker);
            }
        }

        @Override
        public void onRemoveRoulletWebView(AotOverlayRoulletWebView rouletView) {
            if (rouletView == null) return;
            rouletView.hide();

            if (mOverlayRoulletWebViewList.contains(rouletView)) {
                mOverlayRoulletWebViewList.remove(rouletView);
            }
        }

        @Override
        public void onRemoveCamera(AotOverlayCamera camera) {
            // Tears down the manager's current camera and clears the field, so a later
            // addCamerOverlay can create a new one.
            if(camera == null) return;
            mOverlayCamera.hide();
            mOverlayCamera = null;
        }
    };

    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Removal requests sent from an overlay's own controls back to the manager.
     */
    public interface AotOverlayCallback {
        void onRemoveWebview(AotOverlayWebview webview);
        void onRemoveSticker(AotOverlaySticker sticker);
        void onRemoveRoulletWebView(AotOverlayRoulletWebView rouletView);
        void onRemoveCamera(AotOverlayCamera camera);
    }
}
