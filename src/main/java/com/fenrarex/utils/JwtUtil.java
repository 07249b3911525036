/*
 * Creates and verifies HS256-signed tokens. The HMAC key is built from the UTF-8 bytes of the
 * secret string on every call, so signing and parsing must be given the same secret string.
 */
package com.fenrarex.utils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * HS256 JWT creation and verification. / JWT 生成与校验。
 */
public final class JwtUtil {
    private JwtUtil() {
    }

    /**
     * The expiry is the current time plus ttlMillis; a ttl of 3600000 expires one hour after the
     * call.
     */
    public static String createJWT(String secretKey, long ttlMillis, Map<String, Object> claims) {
        return Jwts.builder()
                .claims(claims)
                .expiration(new Date(System.currentTimeMillis() + ttlMillis))
                .signWith(key(secretKey))
                .compact();
    }

    /**
     * Throws a JwtException (or IllegalArgumentException) for a malformed, expired or wrongly
     * signed token.
     */
    public static Claims parseJWT(String secretKey, String token) {
        return Jwts.parser().verifyWith(key(secretKey)).build().parseSignedClaims(token).getPayload();
    }

    private static SecretKey key(String secretKey) {
        // Keys.hmacShaKeyFor rejects keys shorter than 256 bits with a WeakKeyException, so the
        // secret must be at least 32 UTF-8 bytes long.
        return Keys.hmacShaKeyFor(secretKey.getBytes(StandardCharsets.UTF_8));
    }
}
