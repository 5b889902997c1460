/*
 * Asks for the parent password to turn teen mode on (code 1) or off (any other code) and sends it
 * to the fuse server on 确定. On success it updates the shared ParentModelBean and, when the context
 * is an Activity, hands on to the mode-switch tip; on failure it toasts the server message and
 * stays open.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.fuse.entity.ParentModelBean;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.login.FuseLoginManager;

/**
 * 设置青少年模式的家长密码：code 1 开启，2 关闭。「确定」提交给融合服务器，
 * 另一个按钮由调用方决定（返回上一个弹框）
 */
public class ParentModeResultDialog extends PanelDialog {
    private final TextView backButton;

    public ParentModeResultDialog(final Context context, final int code, int type) {
        super(context);
        setCancelable(false);
        final ParentModelBean parentModel = ParentModelBean.getInstance();
        addText((code == 1 ? "开启" : "关闭") + parentModel.title, 18);
        final EditText passwordView = new EditText(context);
        passwordView.setHint("请输入家长密码");
        // Numeric password input: digits only, shown masked.
        passwordView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        panel.addView(passwordView);
        addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FuseApi.requestSetParentMode(context, CommonBackLoginInfo.getInstance().userId, code,
                        passwordView.getText().toString(), new K3RequestCallback() {
                            @Override
                            public void onResponse(K3ResultInfo info) {
                                // A non-zero code keeps the dialog up so the user can correct the
                                // password and try again.
                                if (info.code != 0) {
                                    K3ToastUtils.showLong(context, info.msg);
                                    return;
                                }
                                dismiss();
                                // Stored on the shared bean, so later readers see the new state:
                                // code 1 gives 1, code 2 gives 0.
                                parentModel.user_status = code == 1 ? 1 : 0;
                                // The tip needs an Activity; with another Context the dialog
                                // closes without it.
                                if (context instanceof Activity) {
                                    FuseLoginManager.getInstance().showTeenagerModeSwitchTip((Activity) context,
                                            parentModel.user_status, parentModel.intercept_game);
                                }
                            }
                        });
            }
        });
        // Gray 返回 row with no listener until setButtonListener sets one.
        backButton = addButton("返回", null);
        backButton.setTextColor(0xff505050);
    }

    public void setButtonListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
