/*
 * Maps the recruit application lifecycle onto HTTP: creating an application, two list views, and
 * four per-application actions (pass, reject, arrange interview, cancel). Each handler forwards
 * its arguments to RecruitApplyService in one call and wraps the outcome in Result.success. Status
 * rules, and the order in which actions may follow each other, are left to the service.
 */
package com.fenrarex.controller;

import com.fenrarex.dto.ApplicationCreateDTO;
import com.fenrarex.dto.ApplicationRejectDTO;
import com.fenrarex.dto.InterviewArrangeDTO;
import com.fenrarex.result.Result;
import com.fenrarex.service.RecruitApplyService;
import com.fenrarex.vo.ApplicationVO;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Recruit application controller. / 招新申请控制器。
 */
@RestController
public class RecruitApplyController {

    private final RecruitApplyService recruitApplyService;

    public RecruitApplyController(RecruitApplyService recruitApplyService) {
        this.recruitApplyService = recruitApplyService;
    }

    // Apply to a recruit post. / 申请招新。
    @PostMapping("/applications")
    public Result<ApplicationVO> createApplication(@RequestBody ApplicationCreateDTO createDTO) {
        // Returns whatever ApplicationVO the service builds, so the client can use it without a
        // second request.
        return Result.success(recruitApplyService.createApplication(createDTO));
    }

    // List my applications. / 查询我的申请。
    @GetMapping("/applications/my")
    public Result<List<ApplicationVO>> listMine() {
        // /applications/my is a literal path, and every /{id} action route adds a further segment,
        // so the two never collide.
        return Result.success(recruitApplyService.listMine());
    }

    // List applications to manage. / 查看待管理的申请列表。
    @GetMapping("/applications/manage")
    public Result<List<ApplicationVO>> listManage() {
        return Result.success(recruitApplyService.listManage());
    }

    // Pass application. / 通过申请。
    @PostMapping("/applications/{id}/pass")
    public Result<Void> passApplication(@PathVariable("id") Long id) {
        // Pass takes no body, so only the path id reaches the service.
        recruitApplyService.passApplication(id);
        return Result.success();
    }

    // Reject application. / 拒绝申请。
    @PostMapping("/applications/{id}/reject")
    public Result<Void> rejectApplication(@PathVariable("id") Long id,
                                          @RequestBody ApplicationRejectDTO rejectDTO) {
        // @RequestBody is required by default, so a request with no body is rejected before the
        // service is called.
        recruitApplyService.rejectApplication(id, rejectDTO);
        return Result.success();
    }

    // Arrange interview. / 安排面试。
    @PostMapping("/applications/{id}/interview")
    public Result<Void> arrangeInterview(@PathVariable("id") Long id,
                                         @RequestBody InterviewArrangeDTO arrangeDTO) {
        recruitApplyService.arrangeInterview(id, arrangeDTO);
        return Result.success();
    }

    // Cancel application. / 取消申请。
    @PostMapping("/applications/{id}/cancel")
    public Result<Void> cancelApplication(@PathVariable("id") Long id) {
        recruitApplyService.cancelApplication(id);
        return Result.success();
    }
}
