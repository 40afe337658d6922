/*
 * Turns the TwitchBot base class into a callback: the constructor passes credentials to base-class
 * setters and keeps a listener, and each onMessage call is logged, then handed to that listener.
 */
package lab.ggoma.chat.twitch;

import com.lanrivio.streetgamer.util.LogUtils;

public class GGomaTwitchChatBot extends TwitchBot {
    private ITwitchChatBot mInterface = null;

    /**
     * The nickname it receives is user.toString(), not a separate field.
     */
    public interface ITwitchChatBot {
        void onMessage(String nickname, String message);
    }

    public GGomaTwitchChatBot(String username, String oauthKey, String clientId, ITwitchChatBot inf) {
        setUsername(username);
        setOauth_Key(oauthKey);
        setClientID(clientId);

        mInterface = inf;
    }

    @Override
    public void onMessage(User user, Channel channel, String message) {
        LogUtils.v("GGOMA", "onMessage user : " + user.toString() + " channel : " + channel.toString() + " command : " + message);

        // The listener may be null, and then messages are only logged.
        if (mInterface != null)
            mInterface.onMessage(user.toString(), message);
    }
}
