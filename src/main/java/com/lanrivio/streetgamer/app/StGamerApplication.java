/*
 * Sets up the app process once at start. Before onCreate, attachBaseContext installs multidex so
 * that code in the secondary dex files can load during setup. onCreate then sets debug logging
 * from the build flag, initializes Firebase, vector drawables, Joda-Time, both image loaders,
 * IgaWorks session tracking and the BuzzAd SDK, and registers a receiver for app installs and
 * removals.
 */
package com.lanrivio.streetgamer.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.igaworks.IgawCommon;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.receiver.DeviceIntentReceiver;
import com.lanrivio.streetgamer.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.danlew.android.joda.JodaTimeAndroid;

public class StGamerApplication extends MultiDexApplication {
    private final static String TAG = "GGOMA_" + StGamerApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Copies the build-time flag so that LogUtils' debug switch follows the build type; in
        // this debug build it is true.
        LogUtils.sIsDebug = BuildConfig.DEBUG;

        // firebase 설정
        FirebaseApp.initializeApp(this);
        // FirebaseApp has to exist before FirebaseDatabase.getInstance() is called, and goOffline
        // keeps the database client from connecting until something calls goOnline.
        FirebaseDatabase.getInstance().goOffline( );

        // vector 설정
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // joda-time 설정
        JodaTimeAndroid.init(this);

        // glide 설정
        ViewTarget.setTagId(R.id.glide_tag);

        // universal-image-loader 설정 (the board screens show their pictures through it)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // igaworks 설정
        IgawCommon.autoSessionTracking(this);

        // 버즈빌 설정
        BuzzAdBenefit.init(this, new BuzzAdBenefitConfig.Builder(this)
                .build());

        // Apps installed and removed: from Android 8 on these broadcasts reach only receivers
        // registered at run time.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        packageFilter.addDataScheme("package");
        // The receiver is registered on the Application, so it is tied to the process rather than
        // to any one activity.
        registerReceiver(new DeviceIntentReceiver(), packageFilter);

        if (BuildConfig.DEBUG) {
        }
    }

    /**
     * 멀티덱스 설정
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The secondary dex files are installed here, right after the base context is attached,
        // which comes before onCreate.
        MultiDex.install(this);
    }
}
