/*
 * Maps the username check, registration and own-profile routes to UserService and wraps each
 * result in Result.success. Registration and the username check take all their input from the
 * request. The two profile routes take no user id, so the service must resolve the caller on its
 * own. No exceptions are caught here.
 */
package com.fenrarex.controller;

import com.fenrarex.dto.RegisterDTO;
import com.fenrarex.dto.UserProfileUpdateDTO;
import com.fenrarex.result.Result;
import com.fenrarex.service.UserService;
import com.fenrarex.vo.UserVO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * User controller. / 用户控制器。
 */
@RestController
public class UserController {

    private final UserService userService;

    public UserController(UserService userService) {
        this.userService = userService;
    }

    // Check whether a username is free. / 校验用户名是否可用。
    @GetMapping("/user/check-username")
    public Result<Boolean> checkUsername(@RequestParam("username") String username) {
        // The boolean travels as data, and code is 1 whether the name is free or taken, so clients
        // must read data.
        return Result.success(userService.isUsernameAvailable(username));
    }

    // Register a student account. / 注册。
    @PostMapping("/user/register")
    public Result<UserVO> register(@RequestBody RegisterDTO registerDTO) {
        // The new account comes back as a UserVO, which has no password field; the tests read its
        // id from data.
        return Result.success(userService.register(registerDTO));
    }

    // My profile. / 查询个人资料。
    @GetMapping("/user/profile")
    public Result<UserVO> getProfile() {
        return Result.success(userService.getCurrentUserProfile());
    }

    // Update my profile. / 更新个人资料。
    @PutMapping("/user/profile")
    public Result<UserVO> updateProfile(@RequestBody UserProfileUpdateDTO profileDTO) {
        return Result.success(userService.updateCurrentUserProfile(profileDTO));
    }
}
