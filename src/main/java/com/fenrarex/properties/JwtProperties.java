package com.fenrarex.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * JWT配置类
 */
@Data
@ConfigurationProperties(prefix = "team-recruit.jwt")
public class JwtProperties {

    // 用户端密钥
    private String userSecretKey;
    // 用户端过期时间
    private long userTtl;
    // 用户端token名称
    private String userTokenName;

    // 管理员端密钥
    private String adminSecretKey;
    // 管理员端过期时间
    private long adminTtl;
    // 管理员端token名称
    private String adminTokenName;
}
