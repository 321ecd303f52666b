/*
 * authorization pulls the name=value pairs out of the challenge with PARAM, hashes user, realm and
 * password into HA1 and method and URI into HA2 through md5, and joins them with the server's
 * nonce, a fixed count and a fresh random cnonce into the response; no state is kept between
 * calls.
 */
package com.dortedex.aam.admin.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client side of HTTP Digest (RFC 2617, MD5, qop=auth): the Authorization header answering a
 * server's WWW-Authenticate challenge.
 */
public final class Digest {

    /**
     * Group 2 catches a quoted value without its quotes, and group 3 an unquoted token up to a
     * comma or space: realm="r", nonce=abc gives realm r and nonce abc.
     */
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]+))");

    private Digest() {
    }

    public static String authorization(String challenge, String method, String uri, String user, String password) {
        Map<String, String> params = new HashMap<>();
        Matcher matcher = PARAM.matcher(challenge);
        while (matcher.find()) {
            // A repeated name keeps its last value; a realm or nonce that the challenge lacks
            // stays null and is written into the header as the text null.
            params.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        String realm = params.get("realm");
        String nonce = params.get("nonce");
        String cnonce = UUID.randomUUID().toString().replace("-", "");
        String nc = "00000001";
        String ha1 = md5(user + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri);
        String response = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
        return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
                + "\", qop=auth, nc=" + nc + ", cnonce=\"" + cnonce + "\", response=\"" + response + "\"";
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
