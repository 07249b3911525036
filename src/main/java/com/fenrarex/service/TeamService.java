package com.fenrarex.service;

import com.fenrarex.dto.TeamCreateDTO;
import com.fenrarex.dto.TeamUpdateDTO;
import com.fenrarex.vo.TeamMemberVO;
import com.fenrarex.vo.TeamVO;

import java.util.List;

/**
 * Team 相关 service 层接口
 */
public interface TeamService {
    // 创建队伍
    TeamVO createTeam(TeamCreateDTO teamCreateDTO);
    // 查询我所加入的团队列表
    List<TeamVO> listMyTeams();
    // 查看团队详情
    TeamVO getTeamDetail(Long teamId);
    // 查看团队成员列表
    List<TeamMemberVO> listTeamMembers(Long teamId);
    // 修改团队信息
    TeamVO updateTeam(Long teamId, TeamUpdateDTO teamUpdateDTO);
    // 团队退出
    void exitTeam(Long teamId);
    // 踢出团队
    void quitTeam(Long teamId);
    // 解散团队
    void dissolveTeam(Long teamId);
}
