/*
 * Declares the OAuth endpoints this service handles: authorize and its handler, token and revoke,
 * each taking the request parameters as a multi-value map and answering with a response entity of
 * any body.
 */
package com.dortedex.aam.admin.service.oauth;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * The OAuth endpoints forwarded to the IAM server.
 */
public interface OauthService {

    ResponseEntity<?> authorizeHandle(MultiValueMap<String, Object> paramMap);

    ResponseEntity<?> authorize(MultiValueMap<String, String> paramMap);

    ResponseEntity<?> token(MultiValueMap<String, String> paramMap, HttpServletRequest servletRequest, HttpServletResponse response);

    ResponseEntity<?> revoke(MultiValueMap<String, Object> paramMap, HttpServletRequest servletRequest);
}
