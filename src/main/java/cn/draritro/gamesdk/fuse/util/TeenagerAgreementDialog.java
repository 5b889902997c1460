/*
 * Shows the teen mode explanation with an agreement checkbox and two buttons. The checkbox only
 * records its state in agreed; the confirm button does nothing until setConfirmListener, and that
 * listener has to read agreed itself.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.draritro.gamesdk.fuse.entity.ParentModelBean;

/**
 * 青少年模式说明：勾选同意协议后才能开启
 */
public class TeenagerAgreementDialog extends PanelDialog {
    /**
     * 是否勾选了同意协议
     */
    public boolean agreed = false;
    private final TextView contentView;
    private final TextView confirmButton;

    /**
     * Reads title and agreement_title from the shared ParentModelBean, which must be set before
     * construction.
     */
    public TeenagerAgreementDialog(Activity activity) {
        super(activity);
        addText(ParentModelBean.getInstance().title, 18);
        // Starts empty; setContent fills it.
        contentView = addText("", 15);
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText("我已阅读并同意" + ParentModelBean.getInstance().agreement_title);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        panel.addView(checkBox);
        confirmButton = addButton("开启" + ParentModelBean.getInstance().title, null);
        // Gray 暂不开启 row that only dismisses the dialog.
        addButton("暂不开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).setTextColor(0xff505050);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
