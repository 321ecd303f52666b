/*
 * Each handler binds every query and form parameter into a MultiValueMap, keeping repeated keys,
 * and passes it to OauthService. It returns the service's ResponseEntity unchanged. token and
 * revoke also pass the incoming servlet request, and only token passes the servlet response.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.oauth;

import com.dortedex.aam.admin.service.oauth.OauthService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints /oauth: the browser's sign-in, forwarded to the IAM server's /oauth2 endpoints by
 * OauthService with the request's form or query parameters.
 */
@RestController
@RequestMapping("/oauth")
@RequiredArgsConstructor
public class OauthController {

    /**
     * Injected through the Lombok constructor; the controller holds no other state.
     */
    private final OauthService oauthService;

    /**
     * Only this handler gets the HttpServletResponse, so the service can write to the browser's
     * response directly as well as return the entity.
     */
    @PostMapping("token")
    public ResponseEntity<?> token(@RequestParam MultiValueMap<String, String> paramMap, HttpServletRequest servletRequest,
            HttpServletResponse response) {
        return oauthService.token(paramMap, servletRequest, response);
    }

    /**
     * Values are typed Object here, unlike token and authorize, because that is the map type
     * OauthService.revoke accepts.
     */
    @PostMapping("revoke")
    public ResponseEntity<?> revoke(@RequestParam MultiValueMap<String, Object> paramMap, HttpServletRequest servletRequest) {
        return oauthService.revoke(paramMap, servletRequest);
    }

    @GetMapping("authorize")
    public ResponseEntity<?> authorize(@RequestParam MultiValueMap<String, String> paramMap) {
        return oauthService.authorize(paramMap);
    }

    @PostMapping("authorize/handle")
    public ResponseEntity<?> authorizeHandle(@RequestParam MultiValueMap<String, Object> paramMap) {
        return oauthService.authorizeHandle(paramMap);
    }
}
