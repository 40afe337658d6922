package com.lanrivio.streetgamer.ui.fragment;

/**
 * A game's forum chat: the live chat (LiveChatFragment) in the game's room; ARG_FLAG says whether
 * the room picker shows.
 */
public class ForumChatFragment extends LiveChatFragment {
    public static final String ARG_FLAG = KEY_VALUE_IS_VISIBLE_SELECT_CHATROOM;
}
