/*
 * Categories of run-log entry; declaration order fixes the ordinals, with NONE at zero ahead of
 * the six topics.
 */
package cn.draritro.component.tools.log

/**
 * 运行日志提交模式
 */
enum class K3LogMode {
    /**
     * The lowercased name of each constant becomes the log_label of an entry, so renaming a
     * constant changes the uploaded value.
     */
    NONE,
    INIT, // 初始化相关
    LOGIN_REGISTER, // 登录注册
    PAY, // 支付
    USER_CENTER, // 用户中心
    ERROR, // 错误
    EVENT, // 事件
    ;
}
