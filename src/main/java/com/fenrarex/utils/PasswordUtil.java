/*
 * Hashes and checks passwords with one shared BCryptPasswordEncoder. Encoding adds a random salt,
 * so equal passwords hash differently, and stored hashes must be checked with matches rather than
 * by comparing strings.
 */
package com.fenrarex.utils;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * BCrypt password hashing. / 密码加密工具。
 */
public final class PasswordUtil {
    private PasswordUtil() {
    }

    private static final BCryptPasswordEncoder ENCODER = new BCryptPasswordEncoder();

    public static String encrypt(String raw) {
        return ENCODER.encode(raw);
    }

    public static boolean matches(String raw, String encoded) {
        return ENCODER.matches(raw, encoded);
    }
}
