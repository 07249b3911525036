/*
 * Registers two JWT interceptors with Spring MVC so that admin paths and user-facing paths each
 * pass their own token check before a controller runs. Both interceptors come in through the
 * constructor and apply only to the path patterns listed here.
 */
package com.fenrarex.config;

import com.fenrarex.interceptor.JwtTokenAdminInterceptor;
import com.fenrarex.interceptor.JwtTokenUserInterceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfiguration implements WebMvcConfigurer {

    private final JwtTokenAdminInterceptor jwtTokenAdminInterceptor;
    private final JwtTokenUserInterceptor jwtTokenUserInterceptor;

    public WebMvcConfiguration(JwtTokenAdminInterceptor jwtTokenAdminInterceptor,
                               JwtTokenUserInterceptor jwtTokenUserInterceptor) {
        this.jwtTokenAdminInterceptor = jwtTokenAdminInterceptor;
        this.jwtTokenUserInterceptor = jwtTokenUserInterceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(jwtTokenAdminInterceptor)
                .addPathPatterns("/admin/**")
                .excludePathPatterns("/admin/login");

        // Login, registration and the username check are excluded because a caller has no token
        // yet; a path matching none of these patterns skips both checks.
        registry.addInterceptor(jwtTokenUserInterceptor)
                .addPathPatterns("/user/**", "/team/**", "/teams/**", "/recruit-posts/**",
                        "/applications/**", "/interviews/**", "/notification/**")
                .excludePathPatterns("/user/login", "/user/register", "/user/check-username");
    }
}
