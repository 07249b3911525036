/*
 * Holds the editable team fields; Lombok's @Data generates getters, setters, equals, hashCode and
 * toString.
 */
package com.fenrarex.dto;

import lombok.Data;

@Data
public class TeamUpdateDTO {

    private String teamName;

    private String description;

    private Long categoryId;

    private Integer maxMember;

    private String contactInfo;

    private String groupChat;

    private String meetingTime;

}
