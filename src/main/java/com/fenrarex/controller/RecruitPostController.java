/*
 * Serves recruit posts over HTTP: two list views, creation, detail by id and closing. Each handler
 * makes one RecruitPostService call and wraps its return in Result.success, and the close action
 * returns an empty success.
 */
package com.fenrarex.controller;

import com.fenrarex.dto.RecruitPostCreateDTO;
import com.fenrarex.result.Result;
import com.fenrarex.service.RecruitPostService;
import com.fenrarex.vo.RecruitPostVO;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Recruit post controller. / 招新帖子控制器。
 */
@RestController
public class RecruitPostController {

    private final RecruitPostService recruitPostService;

    public RecruitPostController(RecruitPostService recruitPostService) {
        this.recruitPostService = recruitPostService;
    }

    // List recruit posts. / 招新帖子列表。
    @GetMapping("/recruit-posts")
    public Result<List<RecruitPostVO>> listRecruitPosts() {
        return Result.success(recruitPostService.listRecruitPosts());
    }

    // List recruit posts to manage. / 查看待管理的招新帖子。
    @GetMapping("/recruit-posts/manage")
    public Result<List<RecruitPostVO>> listManageRecruitPosts() {
        // GET /recruit-posts/manage also matches the /recruit-posts/{id} pattern, but Spring picks
        // the more specific literal mapping, so it lands here rather than in the detail handler.
        return Result.success(recruitPostService.listManageRecruitPosts());
    }

    // Create recruit post. / 发布招新帖子。
    @PostMapping("/recruit-posts")
    public Result<RecruitPostVO> createRecruitPost(@RequestBody RecruitPostCreateDTO createDTO) {
        return Result.success(recruitPostService.createRecruitPost(createDTO));
    }

    // Recruit post detail. / 招新帖子详情。
    @GetMapping("/recruit-posts/{id}")
    public Result<RecruitPostVO> getRecruitPostDetail(@PathVariable("id") Long id) {
        // A non-numeric id such as "abc" cannot convert to Long, so the request fails before the
        // service is called.
        return Result.success(recruitPostService.getRecruitPostDetail(id));
    }

    // Close recruit post. / 关闭招新帖子。
    @PostMapping("/recruit-posts/{id}/close")
    public Result<Void> closeRecruitPost(@PathVariable("id") Long id) {
        // The service performs the close, and nothing is returned to the client.
        recruitPostService.closeRecruitPost(id);
        return Result.success();
    }
}
