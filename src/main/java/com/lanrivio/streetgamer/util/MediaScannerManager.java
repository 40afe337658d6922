/*
 * Asks the system media scanner to index either one file or every direct entry of a directory,
 * through one connection held in static fields. Each request stores its path and kind in static
 * state, then starts the scan at once when already connected, or connects and lets
 * onMediaScannerConnected start it. Completion callbacks are counted down so that the optional
 * listener is told once per request. release drops the connection, and the next request then
 * builds a new one.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FilenameFilter;

/**
 * MediaStore에 업데이트 기능 (파일, 디렉토리)
 */
public class MediaScannerManager extends MediaScannerConnection {
    private final static String TAG = "GGOMA_" + MediaScannerManager.class.getSimpleName();

    private static final int TYPE_FILE = 0;
    private static final int TYPE_DIR = 1;

    /**
     * Single connection used by every call. getInstance creates it and release clears it, and
     * startScan checks it for null.
     */
    private static MediaScannerManager mediaScannerManager = null;
    /**
     * Request state read by startScan, possibly later from the connect callback. A new request
     * overwrites it, so only the latest path and kind are scanned.
     */
    private static String filePath = "";
    private static int fileType = TYPE_FILE;
    /**
     * Number of completion callbacks still expected for a directory scan. startScan sets it and
     * onScanCompleted counts it down.
     */
    private static int fileSize = 0;

    public interface MediaScannerListener {
        public void onScanComplete(String filePath, Uri newUri);
    }

    private static MediaScannerListener mediaScannerListener;


    private static MediaScannerConnectionClient connectionClient = new MediaScannerConnectionClient() {
        @Override
        public void onScanCompleted(String filePath, Uri newUri) {
            LogUtils.logErrorIfDebug(TAG, "onScanCompleted:" + filePath + ", " + newUri);
            LogUtils.logErrorIfDebug(TAG, "fileSize : " + fileSize);
            // With three files fileSize starts at 3. The first two callbacks take it to 1, and the
            // third reaches the else branch, so the listener runs once with the last file's path
            // and Uri. A file scan that finds it at 0 or 1 notifies at once.
            if (fileSize > 1) {
                fileSize--;
            } else {
                LogUtils.logErrorIfDebug(TAG, "else : fileSize : " + fileSize);
                if (mediaScannerListener != null)
                    mediaScannerListener.onScanComplete(filePath, newUri);
            }
        }

        @Override
        public void onMediaScannerConnected() {
            // connect() is asynchronous, so a scan requested before the connection existed starts
            // here, using the path and kind stored by that request.
            startScan();
        }
    };


    private MediaScannerManager(Context context, MediaScannerConnectionClient client) {
        super(context, client);
    }

    /**
     * The connection keeps the context from the first call until release, and contexts passed
     * later are not used.
     */
    private static MediaScannerManager getInstance(Context context) {
        if (mediaScannerManager == null) {
            mediaScannerManager = new MediaScannerManager(context, connectionClient);
        }
        return mediaScannerManager;
    }

    public static void scanFile(Context context, String filePath) {
        scanFile(context, filePath, null);
    }

    public static void scanFile(Context context, String filePath,
                                MediaScannerListener mediaScannerListener) {
        MediaScannerManager.mediaScannerListener = mediaScannerListener;
        MediaScannerManager.fileType = TYPE_FILE;
        MediaScannerManager.filePath = filePath;

        if (!getInstance(context).isConnected()) {
            getInstance(context).connect();
        } else {
            startScan();
        }
    }

    public static void scanDirectory(Context context, String filePath) {
        scanDirectory(context, filePath, null);
    }

    private static void scanDirectory(Context context, String filePath,
                                      MediaScannerListener mediaScannerListener) {
        MediaScannerManager.mediaScannerListener = mediaScannerListener;
        MediaScannerManager.fileType = TYPE_DIR;
        MediaScannerManager.filePath = filePath;

        if (!getInstance(context).isConnected()) {
            getInstance(context).connect();
        } else {
            startScan();
        }
    }

    private static void startScan() {
        // After release the instance is null, so a late connect callback scans nothing.
        if (mediaScannerManager == null) {
            return;
        }
        LogUtils.logErrorIfDebug( "filePath : " + filePath);
        switch (fileType) {
            case TYPE_FILE:
                String mimeType = FileUtils.getMimeType(new File(filePath));
                mediaScannerManager.scanFile(filePath, mimeType);
                break;
            case TYPE_DIR:
                File dir = new File(filePath);
                // Accepts every entry but lists only direct children, so subdirectories are handed
                // to the scanner as paths and are not walked.
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String fileName) {
                        return true;
                    }
                });
                // listFiles gives null when the path is not a readable directory. Then, as with an
                // empty directory, nothing is scanned and no callback or listener call follows.
                if (files != null) {
                    fileSize = files.length;
                    for (File file : files) {
                        // A null MIME type lets the scanner infer the type from the file
                        // extension.
                        mediaScannerManager.scanFile(file.getAbsolutePath(), null);
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void release() {
        if (mediaScannerManager == null) {
            return;
        }
        mediaScannerManager.disconnect();
        // Clearing the instance makes the next request build and connect a fresh connection. The
        // listener and fileSize keep their values.
        mediaScannerManager = null;
        filePath = "";
    }

}
