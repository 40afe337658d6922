/*
 * Wraps a Socket.IO client for one chat room and is shared by the listener, the parser and the
 * status store. connect builds the socket, using HTTPS with the platform's default trust manager
 * for one port and plain HTTP for any other, then records the room in the GGomaChatStatusStore and
 * registers listeners. An incoming event named after an EventType is checked and applied to the
 * store by GGomaChatPacket, then handed with the store to the registered IGGomaChatClient.
 * Connection and connection-failure callbacks arrive as CONT and EROR events. sendEvent builds
 * outgoing JSON from its arguments and the store. disconnect clears every store field, including
 * user info, and drops the interface.
 */
package lab.ggoma.chat;

import android.text.TextUtils;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.SwearWordsFilter;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class GGomaChatClient {
	private final String TAG = "GGOMA";

	private Socket client = null;
	private GGomaChatStatusStore mStatusStore;

    /**
     * Receives every parsed event and error. When it is null, incoming packets are still parsed
     * into the store but are not delivered.
     */
    private IGGomaChatClient mInterface = null;
	public static enum EventType {
		CONT, HIST, EROR, HELO, JOIN, MESG ,RELY , USER, ROOM, EVNT, ROKT, ITEM, ADMN, QUIT
	}

	/**
	 * Pairs an event type with its raw JSON payload. The payload is null for CONT and EROR events
	 * raised by connection callbacks.
	 */
	public class GGomaEvent {
		public GGomaChatClient.EventType type;
		public JSONObject payload;
		public GGomaEvent(GGomaChatClient.EventType _type, JSONObject _payload) {
			type = _type;
			payload = _payload;
		}
		public String toString() {
			return "type " + type.name() + "  : payload " + (payload != null ? payload.toString() + " " : " ");
		}
	}

	public interface IGGomaChatClient {
		void onChatEvent(GGomaChatClient client, GGomaChatStatusStore statusStore, GGomaEvent event);
		void onChatError(GGomaChatClient client, GGomaChatStatusStore statusStore, GGomaEvent event);
	}

	public GGomaChatClient() {
		mStatusStore = new GGomaChatStatusStore();
	}

	public void setInterface(IGGomaChatClient _interface) {
		mInterface = _interface;
	}

	/**
	 * Stores the identity that sendEvent relies on. The user number goes out with MESG and is
	 * compared with "0" for JOIN, while the id, key and device key feed the JOIN auth key.
	 */
	public void setMyInfo(String userno, String userid, String userkey, String devicekey) {
		mStatusStore.setMyUserNo(userno);
		mStatusStore.setUserId(userid);
		mStatusStore.setUserKey(userkey);
		mStatusStore.setDeviceKey(devicekey);

		LogUtils.d(TAG, "setMyInfo" + " no : " + userno + " id : " + userid);
	}

	/**
	 * Returns false, leaving any existing socket alone, when an argument is empty; it also returns
	 * false when building the socket throws. A true result means the socket was created and
	 * connecting has started, not that it is connected.
	 */
	public boolean connect(String host, String port, String roomNo) {
		// Sanity check: none of the required args can be null/empty
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(roomNo)) {
			return false;
		}

		// If there is an established client, disconnect it and create a new one
		if (this.client != null) {
			// disconnect sets mInterface to null, so the listener is saved and restored here to
			// survive the replacement of the old socket; the store's user info is not restored.
			IGGomaChatClient savedInterface = mInterface;
			disconnect();
			mInterface = savedInterface;
		}

		String url = "";
		try {
			IO.Options options = new IO.Options();
			// forceNew gives this socket its own Manager instead of a cached one for the same URL;
			// the timeout is in milliseconds.
			options.forceNew = true;
			options.reconnection = true;
			options.timeout = 15000;

			// OkHttpClient
			if (TextUtils.equals(port, "8253")) {
				url = "https://" + host + ":" + port;

				LogUtils.v(TAG, "GGomaChatClient url : " + url);

				// use the platform's default trust manager
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default set of trusted
				// certificates.
				trustManagerFactory.init((KeyStore) null);
				X509TrustManager x509TrustManager = null;
				for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						x509TrustManager = (X509TrustManager) tm;
						break;
					}
				}
				if (x509TrustManager == null) {
					throw new IllegalStateException("No X509TrustManager available");
				}
				final SSLContext sslContext = SSLContext.getInstance("TLS");

				// Create the ssl socket factory with the default trust manager
				sslContext.init(null, new TrustManager[] { x509TrustManager }, null);

				OkHttpClient okHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager).build();
				// These calls change the process-wide defaults in IO as well as this socket's own
				// options.
				IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
				IO.setDefaultOkHttpCallFactory(okHttpClient);

				options.callFactory = okHttpClient;
				options.webSocketFactory = okHttpClient;
			} else {
				url = "http://" + host + ":" + port;
			}

			client = IO.socket(URI.create(url), options);
			client.connect();

			LogUtils.d(TAG, "connecting...");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

			return false;
		} catch (KeyManagementException e) {
			e.printStackTrace();

			return false;
		} catch (Exception e) {
			// Any other exception is logged and also yields false, for example an
			// IllegalArgumentException from URI.create on a malformed host.
			LogUtils.v(TAG, e.toString());
			return false;
		}


		// The room is stored only after the socket is built, because the disconnect above cleared
		// it. JOIN in sendEvent refuses to send without it.
		mStatusStore.setRoomNo(roomNo);

		// Set the connection event
		String[] arrSocketEvent = {"connect", "reconnect"};
		// Both the first connect and each reconnect are reported as a CONT event with a null
		// payload. Exceptions thrown by the listener are logged and swallowed.
		for (final String socketEventName : arrSocketEvent) {
			LogUtils.d(TAG, "on : " + socketEventName);
			client.on(socketEventName, new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					if (mInterface != null) {
						try {
							LogUtils.d(TAG, "EventType.CONT");
							GGomaEvent evt = createEvent(GGomaChatClient.EventType.CONT, null);
							mInterface.onChatEvent(GGomaChatClient.this ,mStatusStore, evt);
						} catch(Exception e) {
							LogUtils.d(TAG, e.toString());
						}
					}
				}
			});
		}

		// Set the general event
		setEventListener();

		return true;
	}

	/**
	 * When no socket exists, it only clears the store and drops the interface. Otherwise listeners
	 * are removed by name before close, and client becomes null, so sendEvent returns false until
	 * the next connect.
	 */
	public void disconnect() {
		if(client != null) {
			client.disconnect();

			// Socket.io - remove general events
			for (GGomaChatClient.EventType item : GGomaChatClient.EventType.values()) {
				if(client.hasListeners(item.name())) {
					LogUtils.d(TAG, "off " + item.name());
					client.off(item.name());
				}
			}

			// Socket.io - remove connection events
			String[] arrSocketEvent = {"connect", "reconnect", "connect_error", "connect_timeout", "reconnect_error"};
			for(String name : arrSocketEvent) {
				if(client.hasListeners(name)) {
					client.off(name);
					LogUtils.d(TAG, "off " + name);
				}
			}

			client.close();
			client = null;
		}

		// Clear the chat room information
		if (mStatusStore != null) {
			mStatusStore.clear();
		}

		mInterface = null;
	}

	public GGomaChatClient.GGomaEvent createEvent(GGomaChatClient.EventType type, JSONObject obj) {
		return new GGomaChatClient.GGomaEvent(type, obj);
	}

	/**
	 * A socket that exists but is still connecting or reconnecting counts as invalid, so sendEvent
	 * returns false in that state.
	 */
	public boolean checkValidSocket(Socket socket) {
		return socket != null && socket.connected();
	}

	public GGomaChatStatusStore getChatStatusStore() {
		return mStatusStore;
	}

	/**
	 * Returns a shallow copy made under the store's lock, so iterating it does not race with adds
	 * and removals. The JSONObject values are still shared with the store.
	 */
	public HashMap<String, JSONObject> getUserList() {
		return mStatusStore.getUserListMap();
	}

	// Send event
	private static final long SEND_MIN_TIME = 2000;
	private static long mSentTime = 0;
	/**
	 * Builds the JSON body for the event type from args, then emits it under the type's name only
	 * if the socket is connected. It returns false when the socket is not connected, when JOIN has
	 * no room, or when args are missing or of the wrong type, because the thrown exception is
	 * caught. Types with no case, such as HIST, send an empty object.
	 */
	public boolean sendEvent(EventType eventType, Object... args) {
		JSONObject obj = new JSONObject();
		try
		{
			switch(eventType){
				case MESG:
					String mesg = (String)args[0];
					// Messages longer than 256 characters are cut before filtering; a
					// 300-character message sends only characters 0 to 255.
					if (mesg.length() > 256) {
						mesg = mesg.substring(0, 256);
					}
					mesg = SwearWordsFilter.filterText(mesg);

					obj.putOpt("userno", mStatusStore.getmMyUserno());
					obj.putOpt("msg", mesg);
					break;
				case USER:
					String userno = (String)args[0];
					String attr = (String)args[1];
					obj.putOpt("userno", userno);
					obj.putOpt("attr", attr);
					if(args.length>2){
						try{
							obj.putOpt("data", (JSONObject)args[2]);
						}catch(Exception e){
							LogUtils.d(TAG, e.toString());
						}
					}
					break;
				case RELY:
					// RELY writes the room and the filtered msg into the caller's own JSONObject.
					// A missing msg becomes an empty string.
					obj = (JSONObject)args[0];
					obj.putOpt("room", mStatusStore.getRoomNo());
					obj.putOpt("msg", SwearWordsFilter.filterText(obj.optString("msg")));
					break;
				case JOIN:
					// A user number of "0" joins without credentials. Any other number also sends
					// the user id and an auth key computed by the store.
					if(!mStatusStore.getmMyUserno().equals("0")){
						obj.putOpt("user_id",mStatusStore.getUserId());
						obj.putOpt("auth_key", mStatusStore.getAuthKey());
					}

					String roomNo = mStatusStore.getRoomNo();
					if (TextUtils.isEmpty(roomNo)) {
						return false;
					}
					try
					{
						// Blocks the calling thread for one second before the JOIN is emitted; an
						// interruption is ignored.
						Thread.sleep(1000);
					}catch(Exception e){}
					obj.putOpt("room", roomNo);
					break;
				case ROOM:
					obj.putOpt("attr", (String)args[0]);
					break;
				case ROKT:
					// A non-Integer count throws ClassCastException, which the outer catch turns
					// into a false return.
					obj.putOpt("count", ((Integer)args[0]).intValue());
					break;
				default:break;
			}

			if (client != null && checkValidSocket(client)) {
				LogUtils.d(TAG, "emit send : " + eventType.name() + " " + obj.toString());
				client.emit(eventType.name(), obj);

				return true;
			}
		}catch(Exception e){
			LogUtils.d(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Registers one listener per EventType name and skips names that already have listeners, so
	 * repeated calls do not stack duplicates. A packet that fails checkVaild is dropped. Otherwise
	 * parse updates the store before the interface is called, so the store already reflects the
	 * event inside onChatEvent.
	 */
	private void setEventListener() {
		if (client == null)
			return;

		for (final GGomaChatClient.EventType type : GGomaChatClient.EventType.values()) {
            if (client.hasListeners(type.name())) {
                LogUtils.d(TAG, "on hasListeners : " + type.name());
            } else {
                LogUtils.d(TAG, "on set type : " + type.name());
                client.on(type.name(), new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
							JSONObject packet = (JSONObject)args[0];
							if (packet == null) {
							    LogUtils.d(TAG, "Socket.io call null");
							    return;
                            }

                            // Check for validity
                            if (GGomaChatPacket.checkVaild(type, packet, mStatusStore) == false) {
                                LogUtils.d(TAG, "Socket.io call checkVaild false : " + type.name() + " " + packet.toString());
                                return;
                            }

                            GGomaChatPacket.parse(type, packet, mStatusStore);

							if(mInterface != null) {
							    GGomaChatClient.GGomaEvent evt = createEvent(type, packet);
								mInterface.onChatEvent(GGomaChatClient.this, mStatusStore, evt);
							}
                        } catch(Exception e) {
							LogUtils.d(TAG, e.toString());

                        }
                    }
                });
            }
		}

		// All three connection-failure events reach onChatError as the same EROR event with a null
		// payload.
		String[] events = {"connect_error", "connect_timeout", "reconnect_error"};
		for (final String eventType : events)
		{
			if (client.hasListeners(eventType) == false) {
				client.on(eventType, new Emitter.Listener() {
					@Override
					public void call(Object... args) {
						if(mInterface != null) {
							GGomaChatClient.GGomaEvent evt = createEvent(GGomaChatClient.EventType.EROR, null);
							mInterface.onChatError(GGomaChatClient.this, mStatusStore, evt);
                        }
					}
				});
			}
		}
	}

}
