package com.fenrarex;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;

/**
 * Registers only configuration-properties classes under com.fenrarex.properties, and treats
 * interfaces in com.fenrarex.mapper as MyBatis mappers.
 */
@SpringBootApplication
@ConfigurationPropertiesScan(basePackages = "com.fenrarex.properties")
@MapperScan("com.fenrarex.mapper")
public class TeamRecruitSystemApplication {

    public static void main(String[] args) {
        SpringApplication.run(TeamRecruitSystemApplication.class, args);
    }

}
