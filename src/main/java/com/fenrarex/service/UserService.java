package com.fenrarex.service;

import com.fenrarex.dto.RegisterDTO;
import com.fenrarex.dto.UserProfileUpdateDTO;
import com.fenrarex.vo.UserVO;

/**
 * User 相关 service 层接口
 */
public interface UserService {
    /**
     * 判断用户名是否可用
     */
    boolean isUsernameAvailable(String username);

    /**
     * 注册用户
     */
    UserVO register(RegisterDTO registerDTO);

    /**
     * 获取当前用户信息
     */
    UserVO getCurrentUserProfile();

    /**
     * 更新当前用户信息
     */
    UserVO updateCurrentUserProfile(UserProfileUpdateDTO profileDTO);
}
