/*
 * Declares the interview operations: listing interviews for the current user in two views, and
 * recording one interview's result.
 */
package com.fenrarex.service;

import com.fenrarex.dto.InterviewResultDTO;
import com.fenrarex.vo.InterviewVO;

import java.util.List;

/**
 * Interview 相关 service 层接口
 */
public interface InterviewService {
    List<InterviewVO> listMine();

    List<InterviewVO> listManage();

    void updateResult(Long id, InterviewResultDTO resultDTO);
}
