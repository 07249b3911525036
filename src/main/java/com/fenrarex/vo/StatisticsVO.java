/*
 * Groups four series, each a list of name and count pairs, for categories, statuses, application
 * trend and roles.
 */
package com.fenrarex.vo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StatisticsVO {

    // 分类分布
    private List<NameValue> categoryDistribution;

    // 状态分布（状态 -> 数量）
    private List<NameValue> statusDistribution;

    // 申请趋势
    private List<NameValue> applicationTrend;

    // 角色分布（角色 -> 数量）
    private List<NameValue> roleDistribution;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class NameValue {
        /**
         * Bucket label, such as a status or role; value holds its count as a Long.
         */
        private String name;
        private Long value;
    }
}
