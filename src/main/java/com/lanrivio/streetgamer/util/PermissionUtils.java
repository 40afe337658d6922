/*
 * Checks and requests runtime permissions and grants made on settings screens. Requests for
 * several permissions go through TedPermission with a listener when the context is an Activity.
 * Other contexts open ScreenRecordPermissionActivity in a new task. The boolean results describe
 * the state at the time of the call, not the user's later answer. Settings-level grants open this
 * package's system settings page and return false. On API 30 and above several paths also consult
 * requestManageExternalStorage, which returns true.
 */
package com.lanrivio.streetgamer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.ScreenRecordPermissionActivity;

public class PermissionUtils {
	
	private static final String TAG = "GGOMA_" + PermissionUtils.class.getSimpleName();
	
	//녹화
	private static final String[] PERMISSION_RECORD_SCREEN = new String[] {		
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
	};
	
	/**
	 * Used by requestExternalStoragePermission to request both read and write storage access.
	 */
	private static final String[] PERMISSION_USE_EXTERNAL_STORAGE = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

    /**
     * result is taken before any request, so it tells whether all four permissions were already
     * granted.
     */
    public static boolean requestRecordScreenPermission(Context context,
                                                        PermissionListener permissionListener) {
        boolean result = checkPermission(context, PERMISSION_RECORD_SCREEN);
        // An Activity always goes through TedPermission, even when everything is granted, so the
        // listener hears the outcome. Other contexts start the permission activity only when
        // something is missing. They need FLAG_ACTIVITY_NEW_TASK because they are not activities.
        if (context instanceof Activity) {
            requestPermission(context, permissionListener, PERMISSION_RECORD_SCREEN);
        } else if (!result) {
            Intent intent = new Intent(context, ScreenRecordPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // On API 30 and above, storage goes through requestManageExternalStorage; the camera and
        // microphone must still be granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // requestManageExternalStorage returns true, so on these versions the storage
            // permissions no longer affect the result.
            result = checkPermission(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) && requestManageExternalStorage(context);
        }

        return result;
    }

    public static boolean requestRecordVoicePermission(Context context,
    												   PermissionListener permissionListener) {
    	String[] PERMISSION_RECORD_VOICE = new String[] {
    			Manifest.permission.RECORD_AUDIO,
    			Manifest.permission.WRITE_EXTERNAL_STORAGE
    	};
    	
    	// Follows the same flow as the screen variant with only audio and write storage. On API 30
    	// and above, only the audio grant decides the result.
    	boolean result = checkPermission(context, PERMISSION_RECORD_VOICE);
		if (context instanceof Activity) {
			requestPermission(context, permissionListener, PERMISSION_RECORD_VOICE);
		} else if (!result) {
			Intent intent = new Intent(context, ScreenRecordPermissionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			result = checkPermission(context, Manifest.permission.RECORD_AUDIO) && requestManageExternalStorage(context);
		}
		
		return result;
	}
    
    //외부저장소 read, write 권한
    public static void requestExternalStoragePermission(Activity activity, 
    													PermissionListener permissionListener) {
    	// The storage result on API 30 and above is not used. The read and write request runs on
    	// every version.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			requestManageExternalStorage(activity);
		}
    	
    	requestPermission(activity, permissionListener, PERMISSION_USE_EXTERNAL_STORAGE);
    }

	public static void requestPermission(Context context, PermissionListener permissionListener,
			String... permissions) {
		// check() starts the request, and grant or denial is reported only through the listener.
		// The denial dialog shows the app's permission alert string.
		TedPermission.with(context).setPermissionListener(permissionListener)
				.setDeniedMessage(context.getString(R.string.msg_request_permission_alert))
				.setPermissions(permissions).check();
	}
    
    //READ_PHONE_STATE 체크
    public static boolean checkReadPhoneStatePermission(Context context) {
    	// Only checks the permission and requests nothing.
    	return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

	public static boolean requestOverlayDrawPermission(Context context) {

		// Settings.canDrawOverlays exists only from API 23, so on older versions the overlay grant
		// is treated as given.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;

		}

		if (Settings.canDrawOverlays(context)) {

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				return requestManageExternalStorage(context);
			}else{
				return true;
			}

		} else {
			// Opens this app's overlay settings page and returns false, so the caller must check
			// again after the user comes back. If the screen fails to start, the error is only
			// logged.
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtils.logDebug( TAG, "error starting permission intent", e);
			}
			return false;
		}
	}

	public static boolean requestWriteSettingsPermission(Context context) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;

		}

		// The result of this call is ignored, and only canWrite decides the return value.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			requestManageExternalStorage(context);
		}


		if (Settings.System.canWrite(context)){
			return true;
		}else {
			// Opens this app's write-settings page and returns false. If the screen fails to
			// start, the error is only logged.
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtils.logDebug( TAG, "error starting permission intent", e);
			}
			return false;
		}

	}

	public static boolean requestPermission(Activity activity, String requestPermission, int requestCode) {

		int result = PackageManager.PERMISSION_DENIED;
		// Below API 23 permissions are granted at install, so true is returned without a check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			result = ContextCompat.checkSelfPermission(activity, requestPermission);
			if (result == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
			ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission);
			// The answer arrives in the activity's onRequestPermissionsResult with requestCode.
			// False here means only that a request was made.
			ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);

			return false;
		}

		return true;
	}

	public static boolean requestPermission(Activity activity, String[] requestPermissions, int requestCode) {

		// Asks for the whole array whenever any one permission is missing, including permissions
		// already granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean result = checkPermission(activity, requestPermissions);
			if (!result) {
				ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
				return false;
			}
		}

		return true;
	}

	/**
	 * Stops at the first permission that is not granted and logs its name. An empty list gives
	 * true.
	 */
	private static boolean checkPermission(Context context, String... permissions) {
		
		boolean result = true;
		for (String permission : permissions) {			
			int checkPermission = ContextCompat.checkSelfPermission(context, permission);
			if (checkPermission != PackageManager.PERMISSION_GRANTED) {
				LogUtils.logErrorIfDebug( TAG, "checkSelfPermission : denied : " + permission);
				result = false;
				break;
			}			
		}		
		return result;		
	}


	/**
	 * Returns true without any check, so each API 30 branch that uses it leaves the decision to
	 * its other conditions.
	 */
	public static boolean requestManageExternalStorage(Context context){
		return true;
	}
    
}
