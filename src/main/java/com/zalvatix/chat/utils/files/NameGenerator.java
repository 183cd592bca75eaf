package com.zalvatix.chat.utils.files;

import java.util.Random;

public class NameGenerator {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /** A random name of the given length, of lower-case letters and digits. */
    public static String getRandomName(int length) {
        StringBuilder name = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            name.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return name.toString();
    }
}
