/*
 * A UserInfo with extra fields for phone binding; fromUser copies a user into a new Session by
 * reflection.
 */
package cn.draritro.gamesdk.k3.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The logged-in user's session: the user's data, and what the user-center screens keep while a
 * phone is being bound or verified.
 */
public class Session extends UserInfo {
    public String inputMobile;      // 输入的待绑定手机号
    public String code;             // 短信验证码
    public String verCodeTimeOut;
    public String verCodeCodeSign;

    public static Session fromUser(UserInfo user) {
        Session session = new Session();
        try {
            // getDeclaredFields covers only fields UserInfo declares itself, not its
            // superclasses'; Session's own fields stay null. user must not be null.
            for (Field field : UserInfo.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(session, field.get(user));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return session;
    }
}
