/*
 * Logs students and administrators in by username and password and returns a JWT with the user's
 * profile. Both public methods delegate to one private login routine, passing an expected role
 * code: 0 for students, 1 for administrators. The routine loads the user by username, then checks
 * role, password and status in that order. It then builds the claims and picks the admin or user
 * secret and TTL from JwtProperties.
 */
package com.fenrarex.service.impl;

import com.fenrarex.dto.LoginDTO;
import com.fenrarex.entity.User;
import com.fenrarex.exception.AccountNotFoundException;
import com.fenrarex.exception.BaseException;
import com.fenrarex.exception.PasswordErrorException;
import com.fenrarex.mapper.UserMapper;
import com.fenrarex.properties.JwtProperties;
import com.fenrarex.service.AuthService;
import com.fenrarex.utils.JwtUtil;
import com.fenrarex.utils.PasswordUtil;
import com.fenrarex.vo.LoginVO;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class AuthServiceImpl implements AuthService {

    @Autowired
    private UserMapper userMapper;
    
    @Autowired
    private JwtProperties jwtProperties;
    
    /**
     * 学生登录
     * @param loginDTO 登录信息
     * @return 登录结果
     */
    @Override
    public LoginVO userLogin(LoginDTO loginDTO) {
        // Role code 0 is expected here, so an account whose stored role is anything else is
        // rejected as not found.
        return login(loginDTO, 0);
    }

    /**
     * 管理员登录
     * @param loginDTO 登录信息
     * @return 登录结果
     */
    @Override
    public LoginVO adminLogin(LoginDTO loginDTO) {
        // Role code 1 is expected here, which also selects the admin secret and TTL when the token
        // is built.
        return login(loginDTO, 1);
    }

    private LoginVO login(LoginDTO loginDTO, int expectedRole) {
        // Used only in log messages.
        String loginType = expectedRole == 1 ? "管理员" : "学生";
        // Read before the null check so the first log line can run even when the DTO is null;
        // username is then null.
        String username = loginDTO == null ? null : loginDTO.getUsername();
        log.info("登录尝试：类型={}，用户名={}", loginType, username);
        if (loginDTO == null) {
            log.warn("登录失败：请求参数为空，类型={}", loginType);
            throw new BaseException("登录参数不能为空");
        }

        User user = userMapper.selectByUsername(loginDTO.getUsername())
                .orElseThrow(() -> {
                    log.warn("登录失败：账号不存在，类型={}，用户名={}", loginType, username);
                    return new AccountNotFoundException("账号不存在");
                });

        // A role mismatch throws the same "account not found" exception as a missing user, so a
        // student account used on the admin login looks absent. A null role also fails here.
        if (!expectedRoleEquals(user, expectedRole)) {
            log.warn("登录失败：角色不匹配，类型={}，用户名={}，实际角色={}", loginType, username, user.getRole());
            throw new AccountNotFoundException("账号不存在");
        }
        if (!PasswordUtil.matches(loginDTO.getPassword(), user.getPassword())) {
            log.warn("登录失败：密码错误，类型={}，用户名={}", loginType, username);
            throw new PasswordErrorException("密码错误");
        }
        // Only status 0 blocks login; null or any other value passes. Because this check follows
        // the password check, a wrong password on a disabled account reports a password error.
        if (user.getStatus() != null && user.getStatus() == 0) {
            log.warn("登录失败：账号已禁用，类型={}，用户名={}，用户ID={}", loginType, username, user.getId());
            throw new BaseException("账号已被禁用");
        }

        // These three claims go into the token.
        Map<String, Object> claims = new HashMap<>();
        claims.put("userId", user.getId());
        claims.put("username", user.getUsername());
        claims.put("role", user.getRole());
        // The key is chosen by the stored role, which at this point equals expectedRole. So an
        // admin login always signs with the admin secret and TTL, and a student login with the
        // user ones.
        String token = user.getRole() == 1
                ? JwtUtil.createJWT(jwtProperties.getAdminSecretKey(), jwtProperties.getAdminTtl(), claims)
                : JwtUtil.createJWT(jwtProperties.getUserSecretKey(), jwtProperties.getUserTtl(), claims);
        log.info("登录成功：类型={}，用户名={}，用户ID={}", loginType, username, user.getId());
        // The stored password is not copied into the result.
        return new LoginVO(user.getId(), user.getUsername(), user.getRealName(), user.getRole(), token);
    }

    private boolean expectedRoleEquals(User user, int expectedRole) {
        // The null check comes first because comparing a null Integer with an int would throw when
        // it is unboxed.
        return user.getRole() != null && user.getRole() == expectedRole;
    }
   
}
