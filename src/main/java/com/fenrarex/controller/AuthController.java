/*
 * Exposes the user and admin login endpoints, handing each request body to AuthService and
 * wrapping the returned LoginVO in a success Result. Both paths are excluded from the JWT
 * interceptors because a caller has no token before logging in; failures are not caught here.
 */
package com.fenrarex.controller;

import com.fenrarex.dto.LoginDTO;
import com.fenrarex.result.Result;
import com.fenrarex.service.AuthService;
import com.fenrarex.vo.LoginVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AuthController {

    @Autowired
    private AuthService authService;

    @PostMapping("/user/login")
    public Result<LoginVO> userLogin(@RequestBody LoginDTO loginDTO) {
        return Result.success(authService.userLogin(loginDTO));
    }

    @PostMapping("/admin/login")
    public Result<LoginVO> adminLogin(@RequestBody LoginDTO loginDTO) {
        return Result.success(authService.adminLogin(loginDTO));
    }
}
