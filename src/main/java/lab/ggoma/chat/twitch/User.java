package lab.ggoma.chat.twitch;

/**
 * A Twitch chat user as TwitchBot reports it to onMessage: the login name from the IRC message
 * prefix, which toString returns.
 */
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
