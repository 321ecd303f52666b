/*
 * Registers only application/x-www-form-urlencoded, so this converter never handles multipart.
 * UTF-8 is used for field names and values, and whenever a request names no charset.
 */
package com.dortedex.aam.admin.config.oauth2;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;

/**
 * Reads and writes the URL-encoded forms of the OAuth endpoints (token, revoke and authorize
 * requests forwarded to the IAM server) in UTF-8.
 */
public class CustomFormHttpMessageConverter extends FormHttpMessageConverter {

    public CustomFormHttpMessageConverter() {
        setCharset(StandardCharsets.UTF_8);
        setSupportedMediaTypes(List.of(MediaType.APPLICATION_FORM_URLENCODED));
    }
}
