package lab.ggoma.chat.twitch;

import com.lanrivio.streetgamer.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Twitch chat client that GGomaTwitchChatBot extends: a small IRC client over a plain
 * socket to the Twitch chat host (or to the host:port of the system property
 * lab.ggoma.twitch.server, the stand-in of stubs/twitch).
 * connect() logs in with the user name and OAuth token, joinChannel() joins a channel, start()
 * reads the chat on a thread of its own (answering PINGs) and hands every channel message to
 * onMessage, and stop() leaves the chat and closes the socket.
 */
public class TwitchBot {
    private static final String TAG = "GGOMA_" + TwitchBot.class.getSimpleName();

    private static final String TWITCH_CHAT_HOST = "irc.chat.twitch.tv";
    private static final int TWITCH_CHAT_PORT = 6667;
    /** "host:port" of a chat server standing in for Twitch's (stubs/twitch), when set. */
    private static final String TWITCH_SERVER_PROPERTY = "lab.ggoma.twitch.server";
    private static final int CONNECT_TIMEOUT_MS = 15000;

    private String username;
    private String oauthKey;
    /** The application's client id; the IRC chat itself does not ask for it. */
    private String clientId;

    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    private volatile boolean running = false;

    /** Joined channels by their IRC name ("#login"). */
    private final Map<String, Channel> channels = new HashMap<>();

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOauth_Key(String oauthKey) {
        this.oauthKey = oauthKey;
    }

    public void setClientID(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Opens the socket and logs in, waiting for the server's welcome (001). A refused login or a
     * closed connection throws.
     */
    public void connect() throws IOException {
        String host = TWITCH_CHAT_HOST;
        int port = TWITCH_CHAT_PORT;
        String server = System.getProperty(TWITCH_SERVER_PROPERTY, "");
        if (server.contains(":")) {
            host = server.substring(0, server.lastIndexOf(':'));
            port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));

            sendRaw("PASS " + oauthKey);
            sendRaw("NICK " + username.toLowerCase());

            String line;
            while ((line = reader.readLine()) != null) {
                LogUtils.v(TAG, "< " + line);
                if (line.startsWith("PING")) {
                    sendRaw("PONG" + line.substring(4));
                } else if (line.contains(" 001 ")) {
                    return;
                } else if (line.contains("NOTICE") && line.toLowerCase().contains("authentication failed")) {
                    throw new IOException("Twitch chat login failed: " + line);
                }
            }
            throw new IOException("Twitch chat closed the connection during login");
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * Joins the channel ("#login"). Returns null when not connected.
     */
    public Channel joinChannel(String channelName) {
        if (writer == null) return null;
        try {
            sendRaw("JOIN " + channelName);
        } catch (IOException e) {
            LogUtils.d(TAG, e.toString());
            return null;
        }
        Channel channel = new Channel(channelName);
        synchronized (channels) {
            channels.put(channelName.toLowerCase(), channel);
        }
        return channel;
    }

    /**
     * Starts reading the chat on a background thread; it runs until stop() or until the server
     * closes the connection.
     */
    public void start() {
        if (reader == null || running) return;
        running = true;
        final BufferedReader in = reader;
        Thread readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(in);
            }
        }, "TwitchBot");
        readThread.setDaemon(true);
        readThread.start();
    }

    /**
     * Leaves the joined channels, closes the connection and ends the reading thread.
     */
    public void stop() {
        running = false;
        if (writer != null) {
            try {
                synchronized (channels) {
                    for (String name : channels.keySet()) {
                        sendRaw("PART " + name);
                    }
                    channels.clear();
                }
                sendRaw("QUIT");
            } catch (IOException e) {
                LogUtils.d(TAG, e.toString());
            }
        }
        close();
    }

    /**
     * Called for every message said in a joined channel. Subclasses override it.
     */
    public void onMessage(User user, Channel channel, String message) {
    }

    private void readLoop(BufferedReader in) {
        try {
            String line;
            while (running && (line = in.readLine()) != null) {
                if (line.startsWith("PING")) {
                    sendRaw("PONG" + line.substring(4));
                    continue;
                }
                handleLine(line);
            }
        } catch (IOException e) {
            if (running) LogUtils.d(TAG, e.toString());
        } finally {
            running = false;
        }
    }

    /**
     * Parses ":nick!nick@nick.tmi.twitch.tv PRIVMSG #channel :text" (with or without a leading
     * "@tags" part) and passes the sender, channel and text to onMessage.
     */
    private void handleLine(String line) {
        String rest = line;
        if (rest.startsWith("@")) {
            int space = rest.indexOf(' ');
            if (space < 0) return;
            rest = rest.substring(space + 1);
        }
        if (!rest.startsWith(":")) return;

        int space = rest.indexOf(' ');
        if (space < 0) return;
        String prefix = rest.substring(1, space);
        rest = rest.substring(space + 1);
        if (!rest.startsWith("PRIVMSG ")) return;
        rest = rest.substring("PRIVMSG ".length());

        int textStart = rest.indexOf(" :");
        if (textStart < 0) return;
        String channelName = rest.substring(0, textStart);
        String text = rest.substring(textStart + 2);

        int bang = prefix.indexOf('!');
        String nick = (bang > 0) ? prefix.substring(0, bang) : prefix;

        Channel channel;
        synchronized (channels) {
            channel = channels.get(channelName.toLowerCase());
        }
        if (channel == null) channel = new Channel(channelName);

        onMessage(new User(nick), channel, text);
    }

    private void sendRaw(String line) throws IOException {
        synchronized (this) {
            BufferedWriter out = writer;
            if (out == null) throw new IOException("Twitch chat is not connected");
            out.write(line + "\r\n");
            out.flush();
        }
    }

    private void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            LogUtils.d(TAG, e.toString());
        }
        socket = null;
        reader = null;
        writer = null;
    }
}
