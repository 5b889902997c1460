/*
 * Relation query result holding a list of PersonInfo; toString prints only the list size, not the
 * persons.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

public class UserRelationRet extends BaseRet {
    /** 1: 个人信息 */
    public int info_type = 0;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();

    @Override
    public String toString() {
        return super.toString() + ", info_type=" + info_type + ", persons=" + persons.size();
    }
}
