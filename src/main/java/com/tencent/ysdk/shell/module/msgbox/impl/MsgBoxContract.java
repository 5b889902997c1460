/*
 * View-presenter pair: the view receives its presenter, and start begins the presenter's work.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgBoxContract {
    interface View {
        void setPresenter(Presenter presenter);

        void showMsg(MsgItem msgItem);
    }

    interface Presenter {
        void start();
    }
}
