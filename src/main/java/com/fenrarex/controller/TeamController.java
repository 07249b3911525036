/*
 * Exposes team management over HTTP: creation, listing, detail, member list, update, and three
 * ways to leave or end a team (exit, quit, dissolve). Each handler delegates to TeamService in one
 * call and wraps the result in Result.success. Two routes, GET /teams and GET /teams/my, both end
 * in listMyTeams and return the same data.
 */
package com.fenrarex.controller;

import com.fenrarex.dto.TeamCreateDTO;
import com.fenrarex.dto.TeamUpdateDTO;
import com.fenrarex.result.Result;
import com.fenrarex.service.TeamService;
import com.fenrarex.vo.TeamMemberVO;
import com.fenrarex.vo.TeamVO;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Team controller. / 团队控制器。
 */
@RestController
public class TeamController {

    private final TeamService teamService;

    public TeamController(TeamService teamService) {
        this.teamService = teamService;
    }

    // Create a new team. / 创建团队。
    @PostMapping("/teams")
    public Result<TeamVO> createTeam(@RequestBody TeamCreateDTO createDTO) {
        return Result.success(teamService.createTeam(createDTO));
    }

    // List teams; returns the current user's teams. / 团队列表（返回我的团队）。
    @GetMapping("/teams")
    public Result<List<TeamVO>> listTeams() {
        // Makes the same service call as /teams/my, so changing what this route returns means
        // changing listMyTeams or splitting the two calls.
        return Result.success(teamService.listMyTeams());
    }

    // List my teams. / 查询我的团队。
    @GetMapping("/teams/my")
    public Result<List<TeamVO>> listMyTeams() {
        // The literal /teams/my outranks /teams/{teamId}, so "my" is never parsed as a team id.
        return Result.success(teamService.listMyTeams());
    }

    // Team detail. / 团队详情。
    @GetMapping("/teams/{teamId}")
    public Result<TeamVO> getTeamDetail(@PathVariable("teamId") Long teamId) {
        return Result.success(teamService.getTeamDetail(teamId));
    }

    // Team members. / 团队成员列表。
    @GetMapping("/teams/{teamId}/members")
    public Result<List<TeamMemberVO>> listTeamMembers(@PathVariable("teamId") Long teamId) {
        return Result.success(teamService.listTeamMembers(teamId));
    }

    // Update team. / 更新团队信息。
    @PutMapping("/teams/{teamId}")
    public Result<TeamVO> updateTeam(@PathVariable("teamId") Long teamId,
                                     @RequestBody TeamUpdateDTO updateDTO) {
        // Returns the TeamVO the service produces after the update, so clients need not fetch the
        // detail again.
        return Result.success(teamService.updateTeam(teamId, updateDTO));
    }

    // Exit team. / 退出团队。
    @PostMapping("/teams/{teamId}/exit")
    public Result<Void> exitTeam(@PathVariable("teamId") Long teamId) {
        teamService.exitTeam(teamId);
        return Result.success();
    }

    // Quit team. / 退队。
    @PutMapping("/team/{teamId}/quit")
    public Result<Void> quitTeam(@PathVariable("teamId") Long teamId) {
        // Unlike the other team routes, this one is a PUT under the singular /team prefix, and it
        // calls quitTeam, not exitTeam. Renaming the /teams prefix leaves it untouched.
        teamService.quitTeam(teamId);
        return Result.success();
    }

    // Dissolve team. / 解散团队。
    @PostMapping("/teams/{teamId}/dissolve")
    public Result<Void> dissolveTeam(@PathVariable("teamId") Long teamId) {
        teamService.dissolveTeam(teamId);
        return Result.success();
    }
}
