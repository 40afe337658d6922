/*
 * Masks listed words case-insensitively: matches are found in a lowercased copy of the text, and
 * each matched index is set to '*' in a builder that holds the original.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Masks swear words in text the user sends (chat, titles, comments, nicknames): each letter of a
 * listed word becomes '*', whatever its case.
 */
public class SwearWordsFilter {

    private static final String[] SWEAR_WORDS = {
            "fuck", "shit", "bitch", "asshole", "bastard",
            "씨발", "시발", "개새끼", "병신", "좆", "지랄"
    };

    private SwearWordsFilter() {

    }

    public static String filterText(Context context, String text) {
        return filterText(text);
    }

    public static String filterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder filtered = new StringBuilder(text);
        // Lowercasing one char at a time keeps the copy as long as the input, so its indices line
        // up with those of filtered.
        char[] lowerChars = text.toCharArray();
        for (int k = 0; k < lowerChars.length; k++) {
            lowerChars[k] = Character.toLowerCase(lowerChars[k]);
        }
        String lower = new String(lowerChars);
        for (String word : SWEAR_WORDS) {
            // Each search restarts after the previous match, so "ShitSHIT" is masked at indices
            // 0–3 and 4–7.
            for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
                for (int j = i; j < i + word.length(); j++) {
                    filtered.setCharAt(j, '*');
                }
            }
        }
        return filtered.toString();
    }
}
