/*
 * Lists installed packages through the PackageManager of the given Context, keeping only
 * non-system packages that have a launch intent. getInstalledApps wraps each one in an AppData
 * record, filling label, version and icon only when full info is requested. getAllInstalledApps
 * applies the same filter but returns the platform ApplicationInfo objects. getPackages is a
 * shortcut that asks for basic info only. An exception in either lister empties its result instead
 * of propagating.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppDataManager {

    private static final String TAG = "GGOMA_" + AppDataManager.class.getSimpleName();
    private Context context;

    public AppDataManager(Context context) {
        this.context = context;
    }

    /**
     * Value holder filled only by getInstalledApps. Fields keep their defaults when only basic
     * info is loaded, so appname is then empty, icon null and versionCode 0.
     */
    public class AppData {
        private Drawable icon = null;
        private String appname = "";
        private String pname = "";
        private String versionName = "";
        private int versionCode = 0;

        public String getAppname() {
            return appname;
        }

        public String getPname() {
            return pname;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public Drawable getIcon() {
            return icon;
        }

        @Override public String toString() {
            return "AppData{" +
                    "appname='" + appname + '\'' +
                    ", pname='" + pname + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    '}';
        }
    }

    /**
     * Returns launchable non-system packages with only pname set, because it passes onlyBasicInfo
     * as true.
     */
    public ArrayList<AppData> getPackages() {
        ArrayList<AppData> apps = getInstalledApps(false, true);
        final int max = apps.size();
        for (int i = 0; i < max; i++) {
            apps.get(i).toString();
        }
        return apps;
    }

    public ArrayList<AppData> getInstalledApps(boolean getSysPackages, boolean onlyBasicInfo) {
        ArrayList<AppData> res = new ArrayList<AppData>();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
                ApplicationInfo appInfo;
                AppData newInfo;
                PackageInfo p;

                for (int i = 0; i < packs.size(); i++) {
                    p = packs.get(i);
                    appInfo = p.applicationInfo;
                    if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) && !getSysPackages
                            || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                                continue;
                    }
                    // The record is built before the launch-intent check, so it is simply dropped
                    // when the package has no launcher entry.
                    newInfo = new AppData();
                    newInfo.pname = p.packageName;

                    // Loading the label and icon costs a package manager lookup per package, so
                    // both are skipped when the caller needs only package names.
                    if (!onlyBasicInfo) {
                        newInfo.appname = appInfo.loadLabel(context.getPackageManager()).toString();
                        newInfo.versionName = p.versionName;
                        newInfo.versionCode = p.versionCode;
                        newInfo.icon = appInfo.loadIcon(context.getPackageManager());
                    }

                    // 실행 인텐트가 있는 앱만 포함
                    Intent intent = pm.getLaunchIntentForPackage(newInfo.pname);
                    if (intent != null) {
                        res.add(newInfo);
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through the loop discards the entries already collected, so
            // callers get either the full list or an empty one.
            LogUtils.d(TAG, e.toString());
            res.clear();
        }
        LogUtils.n(TAG, "getInstalledApps count : " + res.size());
        return res;
    }

    /**
     * Uses the same system-flag and launch-intent filter as getInstalledApps, but builds no
     * AppData and returns the ApplicationInfo objects directly.
     */
    public ArrayList<ApplicationInfo> getAllInstalledApps() {
        ArrayList<ApplicationInfo> list = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
                PackageInfo packageInfo;
                ApplicationInfo appInfo;

                for (int i = 0; i < packs.size(); i++) {
                    packageInfo = packs.get(i);
                    appInfo = packageInfo.applicationInfo;
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                        // 실행 인텐트가 있는 앱만 포함
                        if (null != pm.getLaunchIntentForPackage(appInfo.packageName)) {
                            list.add(appInfo);
                        }
                    }
                }
            }
        } catch(Exception e) {
            // As in getInstalledApps, an exception yields an empty list, never a partial one.
            LogUtils.d(TAG, e.toString());
            list.clear();
        }
        return list;
    }

}
