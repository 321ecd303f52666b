/*
 * Stand-in for the maker's shared crypto helpers (cz.nn.common.encrypt): the HTTP Digest HA1 of a
 * user and the stored form of a SIP trunk password.
 */
package cz.nn.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * HA1 of RFC 2617 Digest authentication: lower-case hex MD5 of {@code user:realm:password}.
     */
    public static String getDigestHash(String user, String realm, String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest((user + ":" + realm + ":" + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }

    /**
     * Stored form of the password the SIP engine sends to a remote trunk. It must stay reversible
     * (the engine answers the trunk's digest challenge with the clear password), so it is Base64
     * of the UTF-8 bytes: an encoding, not a protection.
     */
    public static String encodePassword(String password) {
        return password == null ? null : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }
}
