package com.fenrarex.dto;

import lombok.Data;

/**
 * Admin sets a user's status. / 修改用户状态。
 */
@Data
public class UserStatusUpdateDTO {

    private Integer status;
}
