package com.fenrarex.service;

import com.fenrarex.dto.LoginDTO;
import com.fenrarex.vo.LoginVO;

/**
 * 认证服务接口
 */
public interface AuthService {
    
    /**
     * 学生登录
     * @param loginDTO 登录信息
     * @return 登录结果
     */
    LoginVO userLogin(LoginDTO loginDTO);

    /**
     * 管理员登录
     * @param loginDTO 登录信息
     * @return 登录结果
     */
    LoginVO adminLogin(LoginDTO loginDTO);
}
