/*
 * Handles the user's own account: registration, username availability checks, and reading or
 * editing the signed-in user's profile. Required text goes through requireText and optional text
 * through blankToNull before it reaches UserMapper. Every returned view passes through toVO. toVO
 * fills the four experience fields from their own columns and, when those are blank, from the
 * legacy experience text parsed by parseOldExperience.
 */
package com.fenrarex.service.impl;

import com.fenrarex.context.BaseContext;
import com.fenrarex.dto.RegisterDTO;
import com.fenrarex.dto.UserProfileUpdateDTO;
import com.fenrarex.entity.User;
import com.fenrarex.exception.BaseException;
import com.fenrarex.mapper.UserMapper;
import com.fenrarex.service.UserService;
import com.fenrarex.utils.PasswordUtil;
import com.fenrarex.vo.UserVO;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 用户业务实现
 */
@Slf4j
@Service
public class UserServiceImpl implements UserService {

    private final UserMapper userMapper;

    /**
     * 注入用户数据访问层
     *
     * @param userMapper 用户 Mapper
     */
    public UserServiceImpl(UserMapper userMapper) {
        this.userMapper = userMapper;
    }

    /**
     * 校验用户名是否可用：通过计数判断是否已被占用
     *
     * @param username 用户名
     * @return 未被占用返回 true
     */
    @Override
    public boolean isUsernameAvailable(String username) {
        String normalizedUsername = requireText(username, "用户名不能为空");
        // The trimmed name is matched exactly, and the result is true only when the mapper counts
        // zero rows.
        boolean available = userMapper.countByUsername(normalizedUsername) == 0;
        log.info("用户名可用性校验：用户名={}，是否可用={}", normalizedUsername, available);
        return available;
    }

    /**
     * 注册新账号：校验确认密码与用户名唯一性，密码入库前加密
     *
     * @param registerDTO 注册入参
     * @return 注册成功后的用户展示信息
     */
    @Override
    public UserVO register(RegisterDTO registerDTO) {
        // 先规范化核心字段，避免后续用于唯一性校验和入库时出现首尾空格。
        String username = requireText(registerDTO.getUsername(), "用户名不能为空");
        log.info("注册尝试：用户名={}，学号={}", username, registerDTO.getStudentNo());
        // Passwords are trimmed before comparison and encryption, so leading or trailing spaces
        // the user types are not part of the stored value.
        String password = requireText(registerDTO.getPassword(), "密码不能为空");
        String confirmPassword = requireText(registerDTO.getConfirmPassword(), "确认密码不能为空");
        String realName = requireText(registerDTO.getRealName(), "真实姓名不能为空");

        // 后端也要校验两次密码一致，不能只依赖前端校验。
        if (!Objects.equals(password, confirmPassword)) {
            log.warn("注册失败：两次密码不一致，用户名={}", username);
            throw new BaseException("两次输入的密码不一致");
        }

        // 注册时再次判断用户名是否存在，避免同一个用户名出现重复账号。
        if (!isUsernameAvailable(username)) {
            log.warn("注册失败：用户名已存在，用户名={}", username);
            throw new BaseException("用户名已存在");
        }

        // 注册用户默认是普通用户，并且注册完成后直接可用。
        User user = new User();
        user.setUsername(username);
        // Only the value returned by PasswordUtil.encrypt is stored; the plain password is not
        // placed on the entity.
        user.setPassword(PasswordUtil.encrypt(password));
        user.setRealName(realName);
        user.setStudentNo(blankToNull(registerDTO.getStudentNo()));
        user.setPhone(blankToNull(registerDTO.getPhone()));
        user.setEmail(blankToNull(registerDTO.getEmail()));
        user.setRole(0);
        user.setStatus(1);
        // toVO then reads user.getId(), which holds the new id only if insert writes the generated
        // key back to the entity.
        userMapper.insert(user);
        log.info("注册成功：用户名={}，用户ID={}", username, user.getId());
        return toVO(user);
    }

    /**
     * 读取当前登录用户资料
     *
     * @return 当前登录用户的资料视图
     */
    @Override
    public UserVO getCurrentUserProfile() {
        // 从上下文取当前登录用户，防止越权查看他人资料。
        Long userId = BaseContext.getCurrentId();
        User user = userMapper.selectById(userId).orElseThrow(() -> new BaseException("用户不存在"));
        return toVO(user);
    }

    /**
     * 更新当前登录用户的个人信息
     *
     * @param updateDTO 资料更新参数
     * @return 更新后的用户展示信息
     */
    @Override
    public UserVO updateCurrentUserProfile(UserProfileUpdateDTO updateDTO) {
        // 更新资料同样只作用于当前登录用户，避免修改他人资料。
        Long userId = BaseContext.getCurrentId();
        User user = userMapper.selectById(userId).orElseThrow(() -> new BaseException("用户不存在"));
        // Required fields are checked while the entity is being filled, and a failure throws
        // before updateProfile, so nothing is saved.
        user.setRealName(requireText(updateDTO.getRealName(), "真实姓名不能为空"));
        user.setPhone(blankToNull(updateDTO.getPhone()));
        user.setEmail(blankToNull(updateDTO.getEmail()));
        // An avatar longer than 255 characters after trimming aborts the whole update.
        user.setAvatar(normalizeAvatar(updateDTO.getAvatar()));
        // 技能描述在个人资料接口里强制填写。
        user.setSkillDesc(requireText(updateDTO.getSkillDescription(), "技能描述不能为空"));
        // 四项经历字段单独保存；旧 experience 仅作为历史数据兼容字段保留。
        user.setPersonalExperience(blankToNull(updateDTO.getPersonalExperience()));
        user.setProjectExperience(blankToNull(updateDTO.getProjectExperience()));
        user.setCompetitionExperience(blankToNull(updateDTO.getCompetitionExperience()));
        user.setBio(blankToNull(updateDTO.getBio()));
        // The legacy experience column is not set here, so its text stays stored and still serves
        // as the fallback for any of the four fields left blank.
        userMapper.updateProfile(user);
        return toVO(user);
    }

    /**
     * 将实体转换为展示用 VO，经历字段为空时回退到旧 experience 中的值
     *
     * @param user 实体
     * @return 用户展示 VO
     */
    private UserVO toVO(User user) {
        // experience 是旧版大文本字段：多段内容用换行保存，每行形如 “key=value”。
        // 这里解析为 Map，兼容只维护了旧 experience、还没有迁移到四个字段的数据。
        Map<String, String> oldExperience = parseOldExperience(user.getExperience());
        // VO 的四个经历字段统一优先使用新数据库字段；为空时再从旧 experience 中按 key 取值。
        return new UserVO(
                user.getId(),
                user.getUsername(),
                user.getRealName(),
                user.getStudentNo(),
                user.getPhone(),
                user.getEmail(),
                user.getRole(),
                user.getStatus(),
                user.getAvatar(),
                user.getSkillDesc(),
                firstNotBlank(user.getPersonalExperience(), oldExperience.get("personalExperience")),
                firstNotBlank(user.getProjectExperience(), oldExperience.get("projectExperience")),
                firstNotBlank(user.getCompetitionExperience(), oldExperience.get("competitionExperience")),
                firstNotBlank(user.getBio(), oldExperience.get("bio"))
        );
    }

    /**
     * 解析旧版 experience 文本字段。
     * <p>
     * 旧版数据把个人经历、项目经历、竞赛经历和个人简介拼成一个长文本保存。
     * 例如：
     * <pre>
     * personalExperience=java入门
     * projectExperience=图书管理系统
     * </pre>
     * 这个方法会把上面的文本拆回 Map：key 是字段名，value 是对应内容。
     * <p>
     * 注意：这里只做“读取兼容”，不负责把旧数据迁移到新字段。
     *
     * @param value 旧版 experience 原文
     * @return 解析后的键值对；原文为空时返回空 Map，没有 key=value 行时整段作为 personalExperience
     */
    private Map<String, String> parseOldExperience(String value) {
        // A new map is built on each call; empty input yields an empty map, so toVO passes null
        // fallbacks.
        Map<String, String> result = new HashMap<>();
        if (value == null || value.isBlank()) {
            return result;
        }

        // 按换行拆分，每行取第一个 '=' 前后作为 key 和 value。
        for (String line : value.split("\\n")) {
            // Splitting on \n alone leaves a trailing \r in keys or values taken from CRLF text.
            int separatorIndex = line.indexOf('=');
            // Lines with no '=' or starting with '=' have no key and are skipped; for "=x" the
            // index is 0.
            if (separatorIndex <= 0) {
                continue;
            }
            // Only the first '=' splits the line, so "bio=a=b" gives key "bio" and value "a=b".
            // Keys and values are not trimmed, and a repeated key keeps its last line.
            String key = line.substring(0, separatorIndex);
            String fieldValue = line.substring(separatorIndex + 1);
            result.put(key, fieldValue);
        }

        // 如果旧数据没有 key=value 格式，整段内容当作个人经历。
        if (result.isEmpty()) {
            // Any keyed line, even one toVO never reads, makes the map non-empty. This fallback
            // therefore applies only when no line had a key; for example, "just text" becomes
            // personalExperience = "just text", untrimmed.
            result.put("personalExperience", value);
        }
        return result;
    }

    /**
     * 校验字符串非空并去除首尾空白
     *
     * @param value   待校验字符串
     * @param message 为空时的异常消息
     * @return 去首尾空白后的字符串
     */
    private String requireText(String value, String message) {
        if (value == null || value.isBlank()) {
            throw new BaseException(message);
        }
        return value.trim();
    }

    /**
     * 空字符串转 null，便于数据库字段存 NULL
     *
     * @param value 原始字符串
     * @return 去首尾空白的字符串，空串返回 null
     */
    private String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value.trim();
    }

    /**
     * 归一化用户头像地址：空串转 null；非空时校验长度
     *
     * @param value 用户提交的头像地址
     * @return 归一化后的头像地址，或 null
     */
    private String normalizeAvatar(String value) {
        String avatar = blankToNull(value);
        // The limit applies to the trimmed value: 255 characters pass and 256 throw.
        if (avatar != null && avatar.length() > 255) {
            throw new BaseException("头像地址不能超过255个字符");
        }
        return avatar;
    }

    /**
     * 按优先级取字段：优先用新字段 preferred，为空再回退 fallback
     *
     * @param preferred 优先字段值
     * @param fallback  兜底值（如旧版 experience 中的同名字段）
     * @return preferred 非空时返回 preferred，否则返回 fallback
     */
    private String firstNotBlank(String preferred, String fallback) {
        // A blank preferred value yields fallback as it is, which may itself be null or blank.
        return preferred == null || preferred.isBlank() ? fallback : preferred;
    }
}
