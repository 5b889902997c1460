/*
 * init creates the view and binds this module as its presenter. start creates the data source,
 * whose new items go to the view, as do MsgItems passed in directly. The view exists only after
 * init and the source only after start, so showJsonMsg needs start to have run.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxInterface;

/**
 * 消息盒子：数据源（登录后拉取、支付后、游戏给的JSON）来的消息交给视图展示
 */
public class MsgBoxModule extends Module implements MsgBoxInterface, MsgBoxContract.Presenter,
        MsgBoxDataSource.OnNewDataListener {
    private MsgBoxContract.View mView;
    private MsgBoxDataSource mDataSource;

    public MsgBoxModule() {
        name = "msgBox";
    }

    @Override
    public void init() {
        super.init();
        mView = new MsgBoxView();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mDataSource = new MsgBoxDataSource(this);
    }

    @Override
    public void onNewData(MsgItem item) {
        mView.showMsg(item);
    }

    @Override
    public void showObjMsg(MsgItem msgItem) {
        mView.showMsg(msgItem);
    }

    @Override
    public void showJsonMsg(String json) {
        mDataSource.showJsonMsg(json);
    }
}
