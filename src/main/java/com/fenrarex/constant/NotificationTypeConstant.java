/*
 * Integer codes for a notification's type and its read flag; type and read state are set on
 * separate fields, so their values overlap.
 */
package com.fenrarex.constant;

public final class NotificationTypeConstant {
    private NotificationTypeConstant() {
    }

    public static final int SYSTEM = 0;
    public static final int APPLICATION = 1;
    public static final int INTERVIEW = 2;
    public static final int TEAM = 3;

    public static final int UNREAD = 0;
    public static final int READ = 1;
}
