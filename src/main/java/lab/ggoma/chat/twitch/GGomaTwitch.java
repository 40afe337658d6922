/*
 * Declares an empty public class with no fields or methods.
 */
package lab.ggoma.chat.twitch;

public class GGomaTwitch {}
