-- Seed admin account: admin / admin123 (BCrypt hash made by PasswordUtil). Kept once by uk_username.
INSERT IGNORE INTO `user` (username, password, real_name, role, status)
VALUES ('admin', '$2a$10$zhtIgM.b9a5iqyqWzKUkYeQLgauSdIwpObK0xlgXz2C2g1LiSR8VG', 'Admin', 1, 1);
