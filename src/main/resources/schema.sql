-- Tables of the team recruitment service (MariaDB / MySQL). Safe to run at every start.

CREATE TABLE IF NOT EXISTS `user` (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    username VARCHAR(50) NOT NULL,
    password VARCHAR(100) NOT NULL,
    real_name VARCHAR(50),
    student_no VARCHAR(50),
    phone VARCHAR(20),
    email VARCHAR(100),
    avatar VARCHAR(255),
    role INT NOT NULL DEFAULT 0 COMMENT '0 student, 1 admin',
    skill_desc TEXT,
    experience TEXT,
    personal_experience TEXT,
    project_experience TEXT,
    competition_experience TEXT,
    bio TEXT,
    status INT NOT NULL DEFAULT 1 COMMENT '0 disabled, 1 enabled',
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_username (username),
    UNIQUE KEY uk_student_no (student_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS team (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    team_name VARCHAR(100) NOT NULL,
    description TEXT,
    leader_id BIGINT NOT NULL,
    category_id BIGINT,
    max_member INT NOT NULL DEFAULT 1,
    current_member INT NOT NULL DEFAULT 1,
    contact_info VARCHAR(255),
    group_chat VARCHAR(255),
    meeting_time VARCHAR(255),
    status INT NOT NULL DEFAULT 1 COMMENT '0 dissolved, 1 normal, 2 full',
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS team_member (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    team_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    apply_id BIGINT,
    post_id BIGINT,
    role INT NOT NULL DEFAULT 0 COMMENT '0 member, 1 leader',
    join_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    status INT NOT NULL DEFAULT 1 COMMENT '0 left, 1 active'
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS recruit_category (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    category_name VARCHAR(50) NOT NULL,
    sort INT NOT NULL DEFAULT 0,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS recruit_post (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    team_id BIGINT NOT NULL,
    publisher_id BIGINT NOT NULL,
    category_id BIGINT,
    title VARCHAR(200) NOT NULL,
    content TEXT,
    recruit_count INT NOT NULL DEFAULT 1,
    joined_count INT NOT NULL DEFAULT 0,
    requirement TEXT,
    need_interview INT NOT NULL DEFAULT 1,
    status INT NOT NULL DEFAULT 0 COMMENT '0 pending, 1 recruiting, 2 full, 3 closed, 4 rejected',
    reject_reason VARCHAR(255),
    start_time DATETIME,
    end_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS skill_tag (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    tag_name VARCHAR(50) NOT NULL,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_tag_name (tag_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS post_skill (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    post_id BIGINT NOT NULL,
    skill_id BIGINT NOT NULL,
    UNIQUE KEY uk_post_skill (post_id, skill_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS recruit_apply (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    post_id BIGINT NOT NULL,
    team_id BIGINT NOT NULL,
    applicant_id BIGINT NOT NULL,
    self_intro TEXT,
    experience TEXT,
    skill_desc TEXT,
    status INT NOT NULL DEFAULT 0 COMMENT '0 submitted .. 6 quit team',
    handle_user_id BIGINT,
    handle_time DATETIME,
    handle_remark VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS interview (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    apply_id BIGINT NOT NULL,
    post_id BIGINT,
    team_id BIGINT NOT NULL,
    applicant_id BIGINT NOT NULL,
    interview_time DATETIME,
    interview_place VARCHAR(255),
    interview_type INT NOT NULL DEFAULT 1,
    interview_link VARCHAR(255),
    result INT NOT NULL DEFAULT 0 COMMENT '0 not recorded yet',
    comment TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS notification (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    user_id BIGINT NOT NULL,
    title VARCHAR(200) NOT NULL,
    content TEXT,
    type INT NOT NULL DEFAULT 0,
    is_read INT NOT NULL DEFAULT 0,
    related_id BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
