/*
 * Exposes three interview endpoints over HTTP and hands each one straight to InterviewService: two
 * list reads and one result update. The controller holds no state besides the injected service and
 * wraps every outcome in Result.success, so any failure has to surface as an exception thrown by
 * the service.
 */
package com.fenrarex.controller;

import com.fenrarex.dto.InterviewResultDTO;
import com.fenrarex.result.Result;
import com.fenrarex.service.InterviewService;
import com.fenrarex.vo.InterviewVO;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Interview controller. / 面试控制器。
 */
@RestController
public class InterviewController {

    private final InterviewService interviewService;

    /**
     * Sole constructor, so Spring injects the service through it without an annotation.
     */
    public InterviewController(InterviewService interviewService) {
        this.interviewService = interviewService;
    }

    // List my interviews. / 查询我的面试。
    @GetMapping("/interviews")
    public Result<List<InterviewVO>> listMine() {
        return Result.success(interviewService.listMine());
    }

    // List interviews to manage. / 查看待管理的面试记录。
    @GetMapping("/interviews/manage")
    public Result<List<InterviewVO>> listManage() {
        return Result.success(interviewService.listManage());
    }

    // Update interview result. / 录入面试结果。
    @PostMapping("/interviews/{id}/result")
    public Result<Void> updateResult(@PathVariable("id") Long id,
                                     @RequestBody InterviewResultDTO resultDTO) {
        // The path id and the deserialized body go through unchanged, and this method checks
        // neither.
        interviewService.updateResult(id, resultDTO);
        return Result.success();
    }
}
