/*
 * Log event kinds, each carrying a fixed numeric id from 3001 to 3007, which getEventId returns.
 */
package cn.draritro.apm.datasdk.entity;

public enum LogEvent {
    // 初始化
    INIT(3001),

    // 打开GM后台
    OPEN_GM(3002),

    // 初始化错误
    INIT_ERROR(3003),

    // 登录错误
    LOGIN_ERROR(3004),

    // 支付错误
    PAY_ERROR(3005),

    REACH_MAX(3006),

    // 游戏崩溃
    CRASH(3007);

    private final int eventId;

    LogEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;

    }
}
