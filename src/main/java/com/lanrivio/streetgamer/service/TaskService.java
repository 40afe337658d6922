/*
 * When the app's task is swiped out of the recent-apps list, this service waits five seconds and
 * raises itself to a foreground service. It then appends a prefix to the shared viewing-path log
 * in StGamerConstants and pushes the log to Firebase Realtime Database. That send only happens
 * when a stored user name, a stored user number and a non-null shared log all exist. Every path
 * ends with stopSelf, and onDestroy removes the foreground notification.
 */
package com.lanrivio.streetgamer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskService extends Service {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            // Blocks for five seconds before anything else runs. An interrupt only prints the
            // stack trace, and the method carries on.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // From Android O the foreground notification needs a channel and a small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("default_push_id", getString(R.string.confirm), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel created just above must exist before this call on Android O and later, so
        // the two steps keep this order. The foreground notification uses id 1.
        startForeground(1, new NotificationCompat.Builder(this, "default_push_id").setSmallIcon(StGamerUtil.getNotiSamllIcon()).build());

        // 최근목록에서 스트팅게이머 어플을 종료했을깨 서버쪽으로 로그를 전송해버린다.
        String strUserName = TrayPreferenceUtils.getString(TaskService.this, "tv.streetgamer.preference.KEY_USER_NAME");
        String strUserNo = TrayPreferenceUtils.getString(TaskService.this, "tv.streetgamer.preference.KEY_USER_NO");
        // A missing name, a missing number or a null shared log skips the whole send, but stopSelf
        // below still runs.
        if (!(TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strUserNo)) && (StGamerConstants.SEEING_PATH_LIST != null)) {
            try {
                FirebaseDatabase.getInstance().goOnline();
                DatabaseReference mLogRef = FirebaseDatabase.getInstance().getReference();
                // The date is formatted as yyyy-MM-dd in the device's default time zone.
                String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String strCountry = Locale.getDefault().getCountry();

                // The new log is date@country@name@number followed directly by the old log, with
                // no separator before it. For example, country "KR", name "gamer" and number "42"
                // give "<date>@KR@gamer@42" plus the existing text.
                StGamerConstants.SEEING_PATH_LIST.setLog(strDate + "@" + strCountry + "@" + strUserName + "@" + strUserNo + StGamerConstants.SEEING_PATH_LIST.getLog());

                DatabaseReference clildRef = mLogRef.child("log");
                // push() creates a new unique child under "log", so each send adds a record
                // instead of replacing an earlier one.
                clildRef.push().setValue(StGamerConstants.SEEING_PATH_LIST);
                // The database connection stays open for five seconds after the write is queued,
                // and is then closed on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> FirebaseDatabase.getInstance().goOffline(), 5000L);
                // 최근 목록에서 삭제시, 로그를 성공적으로 서버에 전송했다는 플래그를 넣는다....
                TrayPreferenceUtils.setBoolean(TaskService.this, "KEY_SEND_LOG", true);
                // Clearing the shared log stops the same entry being sent twice and stops the
                // prefix from stacking on a later call.
                StGamerConstants.SEEING_PATH_LIST = null;
            } catch (Exception e) {
                // The flag is set to true on failure as well, so both branches leave the same
                // preference value.
                TrayPreferenceUtils.setBoolean(TaskService.this, "KEY_SEND_LOG", true);
            }
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification shown by startForeground.
        if (Build.VERSION.SDK_INT >= 26) stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers get no binder.
        return null;
    }
}
