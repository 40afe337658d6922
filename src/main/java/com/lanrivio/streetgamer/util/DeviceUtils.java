/*
 * Static helpers that read device, app, telephony, audio, display and keyboard state from Android
 * system services, files under /sys and /proc, and package metadata. The identifier helpers build
 * on each other: getIMEI and the single-argument getAndroidId supply raw values, and getDeviceId,
 * getDeviceUUIdTest and the two-argument getAndroidId combine them, using encryptMd5 to hash.
 * Orientation work is split so that the WindowManager overload of getScreenRotationDegree reads
 * the display and hands rotation, width and height to the pure int overload. Three pieces of
 * static state are shared by every caller: lastPressTime for isDoubleClick, the cached mRTLFlag
 * for isRTL, and the Context stored by setContext, which getContext returns as null until
 * setContext has run.
 */
package com.lanrivio.streetgamer.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.security.auth.x500.X500Principal;

/**
 * Declares no constructor and holds no instance state; every member is static, so any state lives
 * for the whole process and is shared by all callers.
 */
public class DeviceUtils {

	private static final String TAG = "GGOMA_" + DeviceUtils.class.getSimpleName();
	/**
	 * Window in milliseconds that isDoubleClick uses to treat a second press as a repeat.
	 */
	private static final long DOUBLE_PRESS_INTERVAL = 2000;
	private static final String BOGOMIPS_PATTERN = "BogoMIPS[\\s]*:[\\s]*(\\d+\\.\\d+)[\\s]*\n";

    /** RTL(Right to Left) 체크 여부 */
    private static int mRTLFlag = 0;

    /**
     * Time in epoch milliseconds of the last press that isDoubleClick accepted; it is zero until
     * the first accepted press and is changed only by isDoubleClick.
     */
    private static long lastPressTime = 0;

    /**
     * 디버그용 사인인지 확인.
     * @param c
     * @return : true -> 디버그용 sign.
     */
    public static boolean isDebugMode(Context c) {

        // Subject name of the certificate in the standard Android debug keystore; the method
        // reports debug mode only when the signing certificate's subject equals this name.
        X500Principal DEBUG_DN = new X500Principal("CN=Android Debug, O=Android, C=US");

        boolean debuggable = false;
        try {
            // Only the first signature is inspected, so an app signed with several certificates is
            // judged by signatures[0] alone.
            Signature signatures[] = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature sig = signatures[0];
            InputStream input = new ByteArrayInputStream(sig.toByteArray());

            // Read in the certificate.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The signature bytes are the DER encoding of the certificate, so an X.509 factory can
            // rebuild it without any other input.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(input);

            // Check for the Debug signature.
            debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException : ",e);
        } catch (CertificateException e) {
            Log.e(TAG, "CertificateException : ",e);
        }

        // Stays false when the package lookup or certificate parsing fails, so errors read as a
        // release signature.
        return debuggable;
    }

    /**
     * 디바이스의 SDK을 리턴한다.
     *
     * @return
     */
    public static String getSdk() {
        // Returns the build codename, which is "REL" on release builds, not the numeric API level;
        // getSdkInt gives that number.
        return Build.VERSION.CODENAME;
    }

    public static int getSdkInt(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * 디바이스의 API 버전을 리턴한다.
     *
     * @return
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 디바이스의 모델 번호 리턴.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        // The IMEI is preferred; ANDROID_ID is used only when getIMEI returns an empty string,
        // which it also does when the read fails or the permission is missing.
        String deviceId = getIMEI(context);
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = getAndroidId(context);
        }
        // May still be null if the IMEI is empty and the secure setting returns null.
        return deviceId;
    }

    /**
     * Hex-encodes the MD5 digest of s using the platform default charset, giving 32 lowercase hex
     * characters; it returns an empty string only when no MD5 provider exists, and a null s is not
     * handled.
     */
    public static String encryptMd5(String s) {

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return "";
        }

        byte[] bytes = digest.digest(s.getBytes());
        String restring = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255 before conversion, so -1 becomes
            // "ff" rather than "ffffffff".
            String temp = "" + Integer.toHexString((0x000000FF & bytes[i]));
            // Pads single digits so each byte adds exactly two characters; byte 0x0A gives "a",
            // padded to "0a".
            if (temp.length() < 2)
                temp = "0" + temp;

            restring = restring + temp;
        }

        return restring;
    }

    /**
     * Joins two 32-character halves into a 64-character string: the IMEI hash or 32 zeros, then
     * the ANDROID_ID hash.
     */
    public static String getDeviceUUIdTest(Context context) {
        String deviceUUID = "";

        String telephoneId = getIMEI(context);

        // The equals check runs first but is safe on null because it is called on the literal; a
        // null or empty IMEI takes the all-zero half.
        if ("".equals(telephoneId) || telephoneId == null)
            telephoneId = "00000000000000000000000000000000";
        else
            telephoneId = encryptMd5(telephoneId);

        String androidId = getAndroidId(context);
        // A null ANDROID_ID is hashed as an empty string, so the second half always has 32
        // characters whenever MD5 is available.
        String macId = encryptMd5(androidId == null ? "" : androidId);

        deviceUUID = telephoneId + macId;

        return deviceUUID;
    }

    /**
     * Formats a hardware address as uppercase hex pairs joined by colons, six bytes giving 17
     * characters such as "0A:1B:2C:3D:4E:5F"; a null interfaceName selects the first interface in
     * enumeration order.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Returns at the first matching interface even when it has no hardware address, so
                // later interfaces are never tried.
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        // Reached when no interface matches or any exception occurs, so callers cannot tell a
        // missing interface from an error.
        return "";
    }

    /**
     * Reads the ANDROID_ID secure setting directly; the result may be null, and callers must check
     * for that.
     */
    public static String getAndroidId(Context context) {
        String ret = null;
        ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ret;
    }

    /**
     * Falls back in order: ANDROID_ID, then the IMEI when is_imei is true, then an MD5 hash of the
     * wlan0 address, then a literal prefix plus the CPU ABI.
     */
    public static String getAndroidId(Context context, boolean is_imei) {
        String ret = getAndroidId(context);
        try {
            if (ret == null || TextUtils.isEmpty(ret)) {
                if(is_imei){
                    ret = getIMEI(context);
                }
            }

            if (ret == null || TextUtils.isEmpty(ret)) {
                // Hashing an empty MAC string still yields 32 hex characters, so the next fallback
                // is reached only when encryptMd5 returns empty because MD5 is unavailable.
                ret = encryptMd5(getMACAddress("wlan0"));
            }

            if (ret == null || TextUtils.isEmpty(ret)) {
                ret = "device_acme_empty_key_" + Build.CPU_ABI;
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // If an exception interrupts the chain, the value reached so far is returned, possibly
        // null or empty.
        return ret;

    }

    /**
     * device ID를 리턴합니다.
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The TelephonyManager read can throw without the phone-state permission or return
            // null with no telephony; both cases leave the empty string.
            String deviceid = tm.getDeviceId();
            if (deviceid != null) {
                ret = deviceid;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return ret;
    }

    public static int getVersionCode(Context context) {

        // Stays -1 when the package lookup fails, a value no installed version code takes.
        int ret = -1;

        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            ret = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return ret;
    }

    public static String getAppVersion(Context context) {

        String ret = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName is turned into an empty string so the split below never sees
            // null.
            ret = info.versionName == null ? "" : info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException : ", e);
        }

        // 버전이 2.0.0.1212021211 이런식으로 되어있으면 , 뒤에 버전을 삭제하는 루틴 처리.
        if (ret.split("\\.").length > 3) {
            ret = ret.substring(0, ret.lastIndexOf("."));
        }

        return ret;
    }

    public static String getIP() {

        String ret = "";

        try {

            // Takes the first non-loopback IPv4 address in interface enumeration order, so on a
            // device with both Wi-Fi and mobile data the choice depends on that order.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetadrress : Collections.list(intf.getInetAddresses())) {
                    if (!inetadrress.isLoopbackAddress() && inetadrress instanceof Inet4Address) {
                        ret = inetadrress.getHostAddress();
                        return ret;
                    }
                }
            }

        } catch (Exception e) {

        }

        // Empty when no IPv4 address exists or enumeration throws.
        return ret;
    }

    public static String getCountryCode(Context context) {
        // Returns the ISO country code of the registered network, not the SIM; there is no null
        // check on the service here.
        final String code = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        return code;
    }

    public static boolean isTablet(Context context) {
        // The XLARGE size value has a bit that the small, normal and large values lack, so this
        // test is true only for xlarge screens, and large screens give false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableExternalMemorySize() {
        if (isSDCardAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are long, so the product does not overflow as an int product would on
            // large volumes.
            return availableBlocks * blockSize;
        } else {
            // Zero also covers storage that is mounted read-only, since only the MEDIA_MOUNTED
            // state counts as available.
            return 0;
        }
    }

    public static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getOperatorCode(Context context) {
        // Yields the MCC followed by the MNC of the registered network; getNetworkOperatorCode
        // returns the same value.
        String carrierNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        return carrierNumber;
    }

    public static String getOperatorName(Context context) {
        String carrierName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        return carrierName;
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Returns an empty string for a missing service or an unknown number, so callers never
            // see null.
            if (tm.getLine1Number() != null) {
                return tm.getLine1Number();
            }
        }
        return "";
    }

    /**
     * 전화 통화상대 및 통화 상태.
     *
     * @param context
     * @return : 1 -> 전화대기 , 2 -> 전화받음.
     */
    public static int getCallState(Context context) {

        int ret;

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Returns the TelephonyManager state: 0 idle, 1 ringing, 2 off-hook.
        ret = telephonyManager.getCallState();

        return ret;
    }

    /**
     * 현재 전화중인지 여부.
     *
     * @param context
     * @return : true -> 전화하거나 받는 중.
     */
    public static boolean isCalling(Context context) {
        boolean ret = false;

        int getCallState = getCallState(context);

        // Counts both an incoming ringing call and an active call as calling; only the idle state
        // gives false.
        if (getCallState == TelephonyManager.CALL_STATE_OFFHOOK || getCallState == TelephonyManager.CALL_STATE_RINGING) {
            ret = true;
        }

        return ret;
    }

    public static int getSimState(Context aContext) {
        TelephonyManager oTm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (oTm == null) {
            // A missing telephony service reports the unknown SIM state instead of throwing.
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }

        return oTm.getSimState();
    }

    public static int getRingerMode(Context aContext) {
        // Each audio helper fetches the AudioManager anew and, when it is null, falls back to a
        // harmless default: normal ringer mode, zero volume, or no action.
        AudioManager oAudio = getAudioManager(aContext);
        if (oAudio == null) {
            return AudioManager.RINGER_MODE_NORMAL;
        }
        return oAudio.getRingerMode();
    }

    public static void setStreamMute(Context aContext, int aStream, boolean aMute) {
        AudioManager oAudio = getAudioManager(aContext);
        if (oAudio == null) {
            return;
        }

        oAudio.setStreamMute(aStream, aMute);
    }

    public static int getStreamVolume(Context aContext, int aStream) {
        AudioManager oAudio = getAudioManager(aContext);
        if (oAudio == null) {
            return 0;
        }

        return oAudio.getStreamVolume(aStream);
    }

    public static int getStreamMaxVolume(Context aContext, int aStream) {
        AudioManager oAudio = getAudioManager(aContext);
        if (oAudio == null) {
            return 0;
        }

        return oAudio.getStreamMaxVolume(aStream);
    }

    public static void setStreamVolume(Context aContext, int aStream, int aValue, int aFlag) {
        AudioManager oAudio = getAudioManager(aContext);
        if (oAudio == null) {
            return;
        }

        oAudio.setStreamVolume(aStream, aValue, aFlag);
    }

    public static void setStreamMaxVolume(Context aContext, int aStream, int aFlag) {
        AudioManager oAudio = getAudioManager(aContext);
        if (oAudio == null) {
            return;
        }

        // Reads the stream's maximum and sets that as its volume in one step; aFlag is passed
        // through, so it can, for example, request the volume UI.
        oAudio.setStreamVolume(aStream, oAudio.getStreamMaxVolume(aStream), aFlag);
    }

    private static AudioManager getAudioManager(Context aContext) {
        return (AudioManager) aContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isAvailableFrontCamera() {
        boolean result = false;
        try {
            // A camera count above 1 counts as having a front camera. Errors
            // give false.
            if (android.hardware.Camera.getNumberOfCameras() > 1)
                result = true;
        } catch (Throwable e) {
            Log.w(TAG, "Throwable - not support front camera : ", e);
            result = false;
        }
        return result;
    }

    /**
     * Counts which of the first two CPU directory entries exist, so the result is 0, 1 or 2
     * whatever the real core count is.
     */
    public static int getCPUCores() {
        int count = 0;
        if (new File("/sys/devices/system/cpu/cpu0").exists())
            count++;
        if (new File("/sys/devices/system/cpu/cpu1").exists())
            count++;
        return count;
    }

    public static int getCPUFrequencyCurrent() throws Exception {
        // Reads the value through readSystemFileAsInt; any failure, including a missing file,
        // surfaces as a thrown Exception, not a default.
        int current = readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        return current;
    }

    private static int readSystemFileAsInt(final String pSystemFile) throws Exception {
        Process process = null;
        try {
            // Runs cat in a child process to read the file, and the finally block destroys that
            // process whether parsing succeeds or fails.
            process = new ProcessBuilder(new String[] { "/system/bin/cat", pSystemFile }).start();
            InputStream in = process.getInputStream();

            String content = readFully(in);
            // Lines are joined without separators, so the whole output must form a single integer;
            // "1200000" parses, and text with spaces throws NumberFormatException, which is
            // wrapped below.
            return Integer.parseInt(content);
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Concatenates every line without newline characters, so "12\n34" becomes "1234"; the Scanner
     * is left open and the stream is not closed here.
     */
    public static final String readFully(InputStream is) {
        StringBuilder sb = new StringBuilder();
        Scanner sc = new Scanner(is);

        while (sc.hasNextLine()) {
            sb.append(sc.nextLine());
        }
        return sb.toString();
    }

    /**
     * /proc/cpuinfo 의 Hardware 정보를 파싱하여 얻음. Tegra3,msm8064, exynos 5250
     * 와 같은 스트링 반환.
     * 
     * @return
     */
    public static String getHardwareInfoFromProc() {

        String result = "";
        String line = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Splits on a colon followed by one or more spaces, so "Hardware\t: Foo Bar"
                    // yields "Foo Bar"; with no space after the colon there is no second element,
                    // the index throws, and the loop stops.
                    String[] values = line.trim().split("[:] +");
                    // Later matching lines overwrite earlier ones, so the last Hardware line in
                    // the file wins.
                    result = values[1].toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    // Closing the BufferedReader also closes the FileReader it wraps, so the
                    // FileReader is closed directly only when the wrapper was never created.
                    br.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(result)) {
            // Both a missing Hardware line and a read failure give "Unknown", never an empty
            // string.
            result = "Unknown";
        }

        return result;
    }

    public static Point getSize(Context context) {
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        // API 14 and above fill the Point through getSize; older levels use the deprecated width
        // and height getters.
        if (Build.VERSION.SDK_INT > 13) {
            d.getSize(p);
        } else {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }

        return p;
    }

    /**
     * 디버그 상태를 화면에 표시하기 위한 함수
     * @param activity
     */
    public static void showStatusDebug(Activity activity){
    	
    	if(activity != null)
    	{
	    	try {
				// Combines the manifest debuggable flag with LogUtils.sIsDebug; the overlay is
				// added when either is true.
				boolean isDebugConfing = (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
				boolean isNLogDebug = LogUtils.sIsDebug;
				String appVersion = getAppVersion(activity);
				String osVersion = getVersion();
	
				if(isDebugConfing || isNLogDebug){
					TextView tv = new TextView(activity);
					tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tv.setBackgroundColor(0x55000000);
					tv.setTextColor(0xFFFFFFFF);
					tv.setText("Manifest Debug : " + isDebugConfing
							+"\nNLog Debug : " + isNLogDebug 
							+"\nApp Version : " + appVersion
							+"\nOs Version : " + osVersion
							+"\ndeviceUUid : " + getDeviceUUIdTest(activity)
							);
					// addContentView layers the text view over the existing content rather than
					// replacing it, and each call adds another overlay.
					activity.addContentView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
	    	} catch (Exception e) {
	        	Log.e(TAG, e.toString());
	        }
    	}
    }
    
	public static boolean isInstalledApp(Context context, String packageName) {
		if(context != null && packageName != null){
			try {
				// getInstallerPackageName throws IllegalArgumentException for a package that is
				// not installed, so reaching the next line means it is installed; the installer
				// name itself is discarded.
				packageName = context.getPackageManager().getInstallerPackageName(packageName);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param context
	 * @param packageName
	 * @return 어플이 설치된 마켓이 구글플레이이면, true 리턴, 아니면 false 리턴.
	 */
	public static boolean isInstalledFromGooglePlay(Context context, String packageName) {
		boolean isInstalledFromGooglePlay = false;
		try {
			String market = context.getPackageManager().getInstallerPackageName(packageName);
			if (market != null) {
				// Compares the installer with the Play Store package; a null installer, as for
				// sideloaded apps, or any exception gives false.
				if (market.equals("com.android.vending")) {
					isInstalledFromGooglePlay = true;
				}
			}
		} catch (Exception e) {
		}
		return isInstalledFromGooglePlay;
	}
	
	/**
	 * 
	 * @param context
	 * @param packageName
	 * @return 어플이 설치된 마켓이 T스토어이면, true 리턴, 아니면 false 리턴.
	 */
	public static boolean isInstalledFromTStore(Context context, String packageName) {
		boolean isInstalledFromTStore = false;
    	//구글 플레이인지만 먼저 체크
    	if(!isInstalledFromGooglePlay(context, packageName))
    	{
    		// Runs only when the installer is not the Play Store, and then reports whether the
    		// package named in the literal is installed on the device, not which store installed
    		// packageName.
    		isInstalledFromTStore = isInstalledApp(context, "com.skt.skaf.A000Z00040");
    	}
 	
		return isInstalledFromTStore;
	}
	
	/**
	 * 스테이터스바 높이 반환
	 * 
	 * @param activity
	 * @return
	 */
	public static int getStatusbarHeight(Activity activity) {
		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the window's visible frame equals the status bar height when the window sits
		// below that bar.
		return rect.top;
	}
	
	public static String getNetworkOperatorCode(Context context){
		String carrierNumber;
		carrierNumber = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		return carrierNumber;
	}
	
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//영역 외 화면 터치시에는 입력창이 존재하지 않는경우 NPE가 발생함.
		View _view = activity.getCurrentFocus();
		// A fresh, detached View stands in when nothing has focus; its window token is null, so
		// the call hides nothing but avoids the null pointer exception noted above.
		View view = ( _view == null ? new View(activity) : _view);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view is ignored, so the call is a no-op when there is nothing to take a token
		// from.
		if(view != null){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * 키보드를 닫거나 연다.
	 * @param activity
	 */
	public static void toggleKeyboard(final Activity activity) {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The toggle shows the keyboard if hidden and hides it if shown, 500 ms after the
				// call.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}, 500);
	}
	/**
	 * 백버튼 여러번 클릭막음용 체크요청
	 * @return
	 */
	public static boolean isDoubleClick(){
        long currentTime = System.currentTimeMillis();
        // Accepts a press only when more than DOUBLE_PRESS_INTERVAL has passed since the last
        // accepted one: presses at 10000, 11500 and 12001 ms give false, true and false, and a gap
        // of exactly 2000 ms still counts as a repeat.
        if(currentTime - lastPressTime > DOUBLE_PRESS_INTERVAL){
            lastPressTime = currentTime;
            return false;
        }
        // A rejected press does not update lastPressTime, so repeated rapid presses do not push
        // the window forward.
        return true;
    }

    public static String getDeviceDpi(Context c){
        String deviceDpiString = "";

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager mWinMgr = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;

        Log.d("TAG", "densityDPI = " + displayMetrics.densityDpi);

        // Densities without a case here, such as 280 or 560 dpi, leave the result as an empty
        // string.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_400: deviceDpiString = "DENSITY_400"; break;
            case DisplayMetrics.DENSITY_XXXHIGH: deviceDpiString = "DENSITY_XXXHIGH"; break;
            case DisplayMetrics.DENSITY_XXHIGH: deviceDpiString = "DENSITY_XXHIGH"; break;
            case DisplayMetrics.DENSITY_XHIGH: deviceDpiString = "DENSITY_XHIGH"; break;
            case DisplayMetrics.DENSITY_HIGH: deviceDpiString = "DENSITY_HIGH"; break;
            case DisplayMetrics.DENSITY_TV: deviceDpiString = "DENSITY_TV"; break;
            case DisplayMetrics.DENSITY_MEDIUM: deviceDpiString = "DENSITY_MEDIUM"; break;
            case DisplayMetrics.DENSITY_LOW: deviceDpiString = "DENSITY_LOW"; break;
        }
        return deviceDpiString;
    }

    public static int getScreenOrientation(WindowManager wm) {
        int rotation = wm.getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                // For example, a portrait-natural phone at ROTATION_90 reports width 1920 and
                // height 1080, enters this branch, and returns landscape.
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Square displays, where width equals height, also land here and are treated as
            // landscape-natural.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    public static int getScreenRotationDegree(WindowManager wm) {
        int orientationDegree = 0;

        // A null manager or display gives 0 degrees instead of throwing.
        if(wm == null || (wm != null && wm.getDefaultDisplay() == null)){
            return orientationDegree;
        }

        int rotation = wm.getDefaultDisplay().getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        orientationDegree = getScreenRotationDegree(rotation, width, height);

        return orientationDegree;
    }

    /**
     * 현재 핸드폰의 세로모드 시 상태를 반환
     *
     * @param rotation
     * @param width
     * @param height
     * @return
     */
    public static int getScreenRotationDegree(int rotation, int width, int height) {
        int orientationDegree = 0;

        // Applies the same natural-orientation test as getScreenOrientation: a portrait-natural
        // phone at ROTATION_0 with height above width takes this branch and returns 90, and at
        // ROTATION_270 returns 180.
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientationDegree = 90;
                    break;
                case Surface.ROTATION_90:
                    orientationDegree = 0;
                    break;
                case Surface.ROTATION_180:
                    // ROTATION_180 maps to 360 rather than 0 in both branches, so callers that
                    // compare against 0 will not match it.
                    orientationDegree = 360;
                    break;
                case Surface.ROTATION_270:
                    orientationDegree = 180;
                    break;
                default:
                    orientationDegree = 90;
                    break;
            }
        } else {
            // For landscape-natural or square displays, rotation 0 maps to 0 and rotation 90 to
            // 90.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientationDegree = 0;
                    break;
                case Surface.ROTATION_90:
                    orientationDegree = 90;
                    break;
                case Surface.ROTATION_180:
                    orientationDegree = 360;
                    break;
                case Surface.ROTATION_270:
                    orientationDegree = 180;
                    break;
                default:
                    orientationDegree = 0;
                    break;
            }
        }

        return orientationDegree;
    }

    public static void showKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view != null){
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; a null view is
            // ignored.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void showKeyboard(Context context, View view, ResultReceiver resultReceiver){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view != null){
            // The receiver is told whether the keyboard was shown, hidden or left unchanged.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED, resultReceiver);
        }
    }

    /**
     * pixles를 dp로 변경한다.
     * @param context
     * @param px
     * @return
     */
    public static float pxToDp(Context context, float px) {
        // Example: 120 px at density 1.5 gives 120 / 1.5 = 80.
        final float scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * dp를 pixels로 변경
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies dp by the density, and the cast truncates: 10.5 dp at density
        // 1.5 gives 15.75, returned as 15.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }
    
    public static boolean isRTL() {
    	
    	// Zero doubles as "not yet computed", and left-to-right directionality is also zero, so
    	// for such locales the check reruns on every call, while any other first result stays
    	// cached even if the locale changes.
    	if(mRTLFlag == 0){
    		// Judges the whole locale by the directionality of the first character of its display
    		// name; an empty display name would make charAt throw.
    		mRTLFlag = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
    	}
    	
    	// Both the plain and Arabic right-to-left classes count as RTL.
    	return (mRTLFlag == Character.DIRECTIONALITY_RIGHT_TO_LEFT || mRTLFlag == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
    }
    
	/**
	 * Holds whatever Context was last passed to setContext and keeps it for the life of the
	 * process.
	 */
	private static Context mApplicatoinContext;

	public static void setContext(Context context){
		// Passing an Activity here keeps that Activity referenced; there is no null check, so a
		// null argument clears the stored value.
		mApplicatoinContext = context;
	}

	public static Context getContext(){
		// Null until setContext has been called, so callers must run after that call.
		return mApplicatoinContext;
	}

}
