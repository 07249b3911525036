/*
 * Guards student routes. It reads the token from the user token header, verifies it with the user
 * secret key, and stores the userId claim in BaseContext for the rest of the request thread. A
 * RuntimeException during parsing or while converting the claim becomes UserNotLoginException. The
 * handler therefore runs only after an id has been set for this thread.
 */
package com.fenrarex.interceptor;

import com.fenrarex.constant.MessageConstant;
import com.fenrarex.context.BaseContext;
import com.fenrarex.exception.UserNotLoginException;
import com.fenrarex.properties.JwtProperties;
import com.fenrarex.utils.JwtUtil;

import io.jsonwebtoken.Claims;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Verifies the student token and puts its userId into BaseContext. / 校验用户端 token。
 */
@Component
public class JwtTokenUserInterceptor implements HandlerInterceptor {

    private final JwtProperties jwtProperties;

    public JwtTokenUserInterceptor(JwtProperties jwtProperties) {
        this.jwtProperties = jwtProperties;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String token = request.getHeader(jwtProperties.getUserTokenName());
        try {
            Claims claims = JwtUtil.parseJWT(jwtProperties.getUserSecretKey(), token);
            // If userId is absent, claims.get returns null and toString throws
            // NullPointerException. A non-numeric value fails in Long.valueOf. Both are caught
            // below as not logged in.
            BaseContext.setCurrentId(Long.valueOf(claims.get("userId").toString()));
            return true;
        } catch (RuntimeException ex) {
            throw new UserNotLoginException(MessageConstant.USER_NOT_LOGIN);
        }
    }
}
