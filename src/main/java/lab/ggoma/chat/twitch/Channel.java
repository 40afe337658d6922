package lab.ggoma.chat.twitch;

/**
 * A Twitch chat channel that TwitchBot has joined, named as IRC names it ("#login"), which
 * toString returns.
 */
public class Channel {
    private final String name;

    public Channel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
