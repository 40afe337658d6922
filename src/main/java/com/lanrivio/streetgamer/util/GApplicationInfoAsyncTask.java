/*
 * Loads a list of ApplicationInfo entries from AppDataManager.getAllInstalledApps off the main
 * thread and caches it in a static field shared by every instance. A later task reuses the cached
 * list unless it was built with isInit true, which forces a reload. The lifecycle overrides only
 * call their superclass.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import java.util.ArrayList;

public class GApplicationInfoAsyncTask extends AsyncTask<Void, Void, ArrayList<ApplicationInfo>> {
    private static final String TAG = "GGOMA_" + GApplicationInfoAsyncTask.class.getSimpleName();
    /**
     * Because it is static, the cache outlives each task. It is written from the background thread
     * of whichever task loads it.
     */
    private static ArrayList<ApplicationInfo> appList = null;
    private AppDataManager manager;
    private boolean isInit = false;
    private boolean isOnlyPackgeName = true;

    public GApplicationInfoAsyncTask(Context context) {
        manager = new AppDataManager(context);
    }

    public GApplicationInfoAsyncTask(Context context, boolean isInit) {
        manager = new AppDataManager(context);
        this.isInit = isInit;
    }

    @Override
    protected ArrayList<ApplicationInfo> doInBackground(Void... params) {
        if(appList == null || isInit) {
            appList = manager.getAllInstalledApps();
        }
        return appList;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ArrayList<ApplicationInfo> appInfos) {
        super.onPostExecute(appInfos);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
