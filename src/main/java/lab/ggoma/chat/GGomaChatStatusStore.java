/*
 * Holds the state of one chat session: this client's identity, the room number, the room flags and
 * counters, and a map from user number to that user's JSON object. GGomaChatClient owns one
 * instance, GGomaChatPacket's parse writes to it as events arrive, and callers read it back
 * through the client. Both user maps are guarded by synchronized blocks on the maps themselves,
 * while the string and boolean fields are plain assignments with no lock. clear resets every field
 * to its initial value.
 */
package lab.ggoma.chat;

import com.lanrivio.streetgamer.util.LogUtils;

import java.security.MessageDigest;
import java.util.HashMap;

import lab.ggoma.core.GGomaEngineCommand;

import org.json.JSONObject;

public class GGomaChatStatusStore {
    private final String TAG = "GGOMA";

    /**
     * Keyed by user number. externalChatBlockUsers is a separate map that is filled only through
     * addExternalChatBlockUser.
     */
    private HashMap<String, JSONObject> chatUsers = new HashMap<>();
	private HashMap<String, JSONObject> externalChatBlockUsers = new HashMap<>();


    private String mUpcount = "0";
    private String mUsercount = "0";
    /**
     * Set by addUser whenever a stored user has role "b"; the most recent such user wins.
     */
    private String mBJUserno = "";
	private String mMyUserno = "";
    private String mRoomNo = "";

    private String mMyUserId = "";		//  user id
    private String mMyUserKey = "";		//  user key
    private String mMyDeviceKey = "";	//  device key

    private boolean mFrozen = false;			// frozen
    private boolean mVoting = false;			// voting
    private boolean mShutup = false;			// shutup

    public GGomaChatStatusStore() { }

    public void clear() {
        mUpcount = "0";
        mUsercount = "0";
        mBJUserno = "";
        mMyUserno = "";
        mRoomNo = "";

        mMyUserId = "";
        mMyUserKey = "";
        mMyDeviceKey = "";

        mFrozen = false;
        mVoting = false;
        mShutup = false;

        synchronized (chatUsers) {
            chatUsers.clear();
        }

		synchronized (externalChatBlockUsers) {
			externalChatBlockUsers.clear();
		}
    }

    /**
     * Returns the uppercase hex of the MD5 digest of id|key|deviceKey|ticket, which is always 32
     * characters, or null if hashing throws. getBytes uses the platform's default charset.
     */
    public String getAuthKey() {
        String finalkey = null;
        try {
            String authstring = getUserId() + "|" + getUserKey() + "|" + getDeviceKey() + "|"  + GGomaEngineCommand.ticket();
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(authstring.getBytes());

            byte[] digest = md.digest();

            char[] hexArray = "0123456789ABCDEF".toCharArray();
            char[] hexChars = new char[digest.length * 2];
            for ( int j = 0; j < digest.length; j++ ) {
                // Masking with 0xFF maps a negative byte into 0 to 255. For example, (byte)-85
                // becomes 171 = 0xAB, which writes A and then B.
                int v = digest[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            finalkey = new String(hexChars);

        } catch (Exception ex) {
            LogUtils.d(TAG, ex.toString());
            return null;
        }
        return finalkey;
    }

    /**
     * True when this client's user number equals the stored BJ user number. After clear both are
     * empty, so it is also true.
     */
    public boolean getIsBJMode(){
        return mMyUserno.equals(mBJUserno) ? true : false;
    }

    public JSONObject getBJInfo() {
        return getUserData(mBJUserno);
    }

    public JSONObject getMyInfo() {
        return getUserData(mMyUserno);
    }

    public void setUserId(String userid) { mMyUserId = userid; }
    public String getUserId() { return mMyUserId; }

    public void setUserKey(String key) { mMyUserKey = key; }
    public String getUserKey() { return mMyUserKey; }

    public void setDeviceKey(String key) { mMyDeviceKey = key; }
    public String getDeviceKey() { return mMyDeviceKey; }

    public void setRoomNo(String roomno) { mRoomNo = roomno; }
    public String getRoomNo() {
        return mRoomNo;
    }

    public void setMyUserNo(String userno) { mMyUserno = userno; }
    public String getmMyUserno() {
        return mMyUserno;
    }

	public String getBJUserno(){return mBJUserno;}

    public void setShutup(boolean isShutup) {
        mShutup = isShutup;
    }
    public boolean getIsShutup() {
        return mShutup;
    }

    public void setFrozen(boolean isFrozen) {
        mFrozen = isFrozen;
    }
    public boolean getIsFrozen(){
        return mFrozen;
    }

    public boolean getIsVoting() {
        return mVoting;
    }
    public void setVoting(boolean voting) {
        mVoting = voting;
    }

    public String getUpcount() {
        return mUpcount;
    }
    public void setmUpcount(String upcount) {
        mUpcount = upcount;
    }

    /**
     * Recounts the map's keys on each call, so the result matches the map at that moment; the
     * count is also cached in mUsercount.
     */
    public String getUserCount() {
        synchronized (chatUsers) {
            mUsercount = String.valueOf(chatUsers.keySet().size());
        }
        return mUsercount;
    }

    public void addUser(String userno, JSONObject obj){
        LogUtils.d(TAG, "addUser userno " + userno + " " + obj.toString());
        synchronized (chatUsers) {
            chatUsers.put(userno, obj);
            if(obj.optString("role").equals("b")){
                mBJUserno = userno;
            }
        }
    }

    public void removeUser(String userno){
        synchronized (chatUsers) {
            chatUsers.remove(userno);
        }
    }

    public boolean isExistUser(String userno){
        synchronized (chatUsers) {
            return chatUsers.containsKey(userno);
        }
    }

    public JSONObject getUserData(String userno){
        synchronized (chatUsers) {
            return chatUsers.get(userno);
        }
    }

    /**
     * Makes a shallow clone under the lock. The JSONObject values stay shared with the store, so
     * later changes to them show through the copy.
     */
    public HashMap<String, JSONObject> getUserListMap() {
        HashMap<String, JSONObject> ret = null;
        synchronized (chatUsers) {
            ret = (HashMap<String, JSONObject>)chatUsers.clone();
        }
        return ret;
    }

    /**
     * Changes the stored object in place and then re-adds it, which runs addUser's role check
     * again. An unknown userno makes getUserData return null, and the resulting exception is only
     * logged.
     */
    public void setManagerAssign(String userno, boolean apply){
        try{
            JSONObject user = getUserData(userno);
            user.put("role", apply ? "m": "g");
            addUser(userno, user);
        }catch(Exception e){
            LogUtils.d(TAG, "setManagerAssign Exception : " + e.toString());
        }
    }

    public boolean isManagerRole(String userno) {
        JSONObject userInfo = getUserData(userno);
        if (userInfo != null) {
        	if (userInfo.has("role")) {
        		if (userInfo.optString("role").equals("m")) {
        			return true;
				}
			}
		}

		return false;
    }

	public void addExternalChatBlockUser(String userno, JSONObject payload) {
		synchronized (externalChatBlockUsers) {
			externalChatBlockUsers.put(userno, payload);
		}
	}

	public boolean isExistExternalChatBlockUser(String userno) {
		synchronized (externalChatBlockUsers) {
			return externalChatBlockUsers.containsKey(userno);
		}
	}

    /**
     * Uses the same uppercase hex encoding as the loop in getAuthKey, two characters per byte.
     */
    private String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
