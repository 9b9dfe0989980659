package com.zalbenix.utils;

import java.util.StringTokenizer;

/**
 * Text helpers.
 */
public class TextUtils {

    /**
     * Splits a string into its words, separated by white space. A null string gives no words.
     */
    public static String[] tokenize(String text) {
        if (text == null) {
            return new String[0];
        }
        StringTokenizer tokenizer = new StringTokenizer(text);
        String[] words = new String[tokenizer.countTokens()];
        for (int i = 0; i < words.length; i++) {
            words[i] = tokenizer.nextToken();
        }
        return words;
    }
}
