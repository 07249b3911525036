/*
 * Guards admin routes. It reads the token from the header named by JwtProperties and verifies it
 * with the admin secret key. A token that parses lets the request continue, and any
 * RuntimeException during parsing becomes UserNotLoginException. Unlike the user interceptor, it
 * records nothing about the caller.
 */
package com.fenrarex.interceptor;

import com.fenrarex.constant.MessageConstant;
import com.fenrarex.exception.UserNotLoginException;
import com.fenrarex.properties.JwtProperties;
import com.fenrarex.utils.JwtUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Verifies the admin token. / 校验管理端 token。
 */
@Component
public class JwtTokenAdminInterceptor implements HandlerInterceptor {

    private final JwtProperties jwtProperties;

    public JwtTokenAdminInterceptor(JwtProperties jwtProperties) {
        this.jwtProperties = jwtProperties;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String token = request.getHeader(jwtProperties.getAdminTokenName());
        try {
            // The parsed claims are discarded; only whether parsing throws matters here.
            JwtUtil.parseJWT(jwtProperties.getAdminSecretKey(), token);
            return true;
        } catch (RuntimeException ex) {
            // Every runtime failure is reported the same way, so clients cannot tell an expired
            // token from a wrongly signed one.
            throw new UserNotLoginException(MessageConstant.USER_NOT_LOGIN);
        }
    }
}
