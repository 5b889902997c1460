/*
 * Builds preconfigured TipsDialog instances for account, phone-binding, real-name, spending-limit
 * and exit prompts, and returns them without showing them, so the caller must call show(). Every
 * factory returns null when the context is null, so callers have to check the result before using
 * it. Confirm-style dialogs wire the left button to cancel the dialog and pass the caller's
 * listener to the right button. Forced dialogs set the right text to null and give the caller's
 * listener to the left button. TipsAtWillDialog variants send both the close control and the left
 * button to a DialogClick callback, and some factories report events through EventTrackManager.
 */
package cn.draritro.gamesdk.k3.ui;

import android.content.Context;
import android.view.View;

import cn.draritro.gamesdk.base.track.EventTrackManager;

public class DialogHelper {

    /**
     * Both hint constants currently hold the same text, so editing one does not change the other
     * dialog's wording.
     */
    private static final String HINT_REAL_NAME = "根据国家相关规定，为保护您的合法权益，网络游戏用户需要进行实名注册，请补充完善您的个人信息。感谢您的配合！";
    private static final String HINT_BIND_PHONE = "根据国家相关规定，为保护您的合法权益，网络游戏用户需要进行实名注册，请补充完善您的个人信息。感谢您的配合！";

    /**
     * The content text and the right button label come from the caller. The left button is fixed
     * and cancels the dialog only if it is currently showing.
     */
    public static TipsDialog newBindPhoneConfirmByPwdDialog(final Context context, final String text, final String rightText, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        // The second and third constructor arguments match the creatable and cancelable parameters
        // of the general newDialog overload, so this builds a non-creatable, cancelable dialog.
        final TipsDialog dialog = new TipsDialog(context, false, true);
        dialog.setTitleText(null);
        dialog.setContentText(text);
        dialog.setLeftText("以后再说");
        dialog.setRightText(rightText);
        dialog.changeRightTextP();

        // cancel() runs any OnCancelListener registered on the Dialog and then dismisses it, so
        // dismissing through this button still reaches cancel handlers.
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        // The right button gets only the caller's listener, so that listener must close the dialog
        // itself if it should disappear.
        dialog.setRightListener(onClickListener);
        return dialog;
    }

    /**
     * This matches newBindPhoneConfirmByPwdDialog, but its message and right button label are
     * fixed in the code.
     */
    public static TipsDialog newBindPhoneConfirmDialog(final Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, true);
        dialog.setTitleText(null);
        dialog.setContentText("请先绑定手机，再进行实名登记");
        dialog.setLeftText("以后再说");
        dialog.setRightText("立即绑定");
        dialog.changeRightTextP();

        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setRightListener(onClickListener);
        return dialog;
    }

    /**
     * Unlike the confirm dialogs, both actions go to dialogClick. The close control calls
     * leftClick and the left button calls rightClick, so callers must implement DialogClick with
     * that mapping in mind.
     */
    public static TipsDialog newBindPhoneDialog(final Context context, final DialogClick dialogClick) {
        // The display event with code 50201 is reported before the null-context check, so it is
        // logged even when no dialog is returned.
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50201, new String[]{"", "", "", ""});
        if (context == null) {
            return null;
        }
        // TipsAtWillDialog is built with creatable true and cancelable false, which is the reverse
        // of the confirm dialogs.
        final TipsDialog dialog = new TipsAtWillDialog(context, true, false);
        dialog.setTitleText(null);
        dialog.setContentText(HINT_BIND_PHONE);
        dialog.setLeftText("立即绑定手机");
        dialog.setRightText(null);

        // The close control reports code 50202 first and then delegates. dialogClick is not
        // null-checked, so a null callback fails only when the control is clicked.
        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50202, new String[]{"", "", "", ""});
                dialogClick.leftClick();
            }
        });
        // The left button reports code 50203 and then calls rightClick, as described on the
        // method.
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50203, new String[]{"", "", "", ""});
                dialogClick.rightClick();
            }
        });
        return dialog;
    }

    /**
     * This is the forced variant of newBindPhoneDialog. It has no close listener and no
     * DialogClick, and the caller's listener is the only action.
     */
    public static TipsDialog newBindPhoneForceDialog(final Context context, View.OnClickListener onClickListener) {
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50201, new String[]{"", "", "", ""});
        if (context == null) {
            return null;
        }
        // Both flags are false here, unlike the confirm dialogs, which pass cancelable true.
        final TipsDialog dialog = new TipsDialog(context, false, false);
        dialog.setTitleText(null);
        dialog.setContentText(HINT_BIND_PHONE);
        dialog.setLeftText("立即绑定手机");
        dialog.setRightText(null);
        dialog.setLeftListener(onClickListener);
        return dialog;
    }

    /**
     * The left button cancels the dialog and the caller's listener is the confirmation action. The
     * right text is styled through changeRightTextP, as in the other confirm dialogs.
     */
    public static TipsDialog newDeleteConfirmDialog(final Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, true);
        dialog.setTitleText(null);
        dialog.setContentText("确认删除此账号？");
        dialog.setLeftText("取消");
        dialog.setRightText("确认");
        dialog.changeRightTextP();

        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setRightListener(onClickListener);
        return dialog;
    }

    /**
     * This is a single-button notice. When onClickListener is null, the button falls back to
     * dismissing the dialog.
     */
    public static TipsDialog newDialog(final Context context, final String message, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, false);
        dialog.setTitleText(null);
        dialog.setContentText(message);
        dialog.setLeftText("我知道了");
        dialog.setRightText(null);
        if (onClickListener != null) {
            dialog.setLeftListener(onClickListener);
        } else {
            // This fallback uses dismiss() rather than cancel(), so no OnCancelListener on the
            // dialog runs when the notice is closed this way.
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * This is the general factory. It sets every text field from the arguments and attaches no
     * listeners, so the caller must wire the buttons.
     */
    public static TipsDialog newDialog(final Context context, boolean creatable, boolean cancelable, String title, String message, String leftText, String rightText) {
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, creatable, cancelable);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.setLeftText(leftText);
            dialog.setRightText(rightText);
            return dialog;
        }
        return null;
    }

    /**
     * Unlike the other two-button confirms, this one does not call changeRightTextP, so its right
     * button keeps the default styling.
     */
    public static TipsDialog newExitDialog(final Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, true);
        dialog.setTitleText(null);
        dialog.setContentText("您确定立即退出游戏吗？");
        dialog.setLeftText("暂不");
        dialog.setRightText("立即退出");
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setRightListener(onClickListener);
        return dialog;
    }

    /**
     * This works like newBindPhoneDialog with a caller-supplied message but reports no tracking
     * events. The close control calls leftClick and the left button calls rightClick.
     */
    public static TipsDialog newLimitDialog(final Context context, String message, final DialogClick dialogClick) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsAtWillDialog(context, true, false);
        dialog.setTitleText(null);
        dialog.setContentText(message);
        dialog.setLeftText("前往设置");
        dialog.setRightText(null);

        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClick.leftClick();
            }
        });
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClick.rightClick();
            }
        });
        return dialog;
    }

    /**
     * This delegates to the three-argument overload with a fixed default message. It therefore
     * shares that overload's null-context behaviour.
     */
    public static TipsDialog newLimitForceDialog(final Context context, View.OnClickListener onClickListener) {
        return newLimitForceDialog(context, "按文化部要求，请设置每日充值限额", onClickListener);
    }

    /**
     * Like the other forced dialogs, this one is non-cancelable and its only wired action is the
     * left button.
     */
    public static TipsDialog newLimitForceDialog(final Context context, String message, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, false);
        dialog.setTitleText(null);
        dialog.setContentText(message);
        dialog.setLeftText("前往设置");
        dialog.setRightText(null);
        dialog.setLeftListener(onClickListener);
        return dialog;
    }

    /**
     * Here the null-context check runs before tracking, so no display event is reported when null
     * is returned, unlike newBindPhoneDialog.
     */
    public static TipsDialog newRealNameDialog(final Context context, final DialogClick dialogClick) {
        if (context == null) {
            return null;
        }
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50401, new String[]{"", "", "", ""});

        final TipsDialog dialog = new TipsAtWillDialog(context, true, false);
        dialog.setTitleText(null);
        dialog.setContentText(HINT_REAL_NAME);
        dialog.setLeftText("立即填写");
        dialog.setRightText(null);

        // The close control reports code 50402 before calling leftClick, and the left button
        // reports 50403 before calling rightClick.
        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50402, new String[]{"", "", "", ""});
                dialogClick.leftClick();
            }
        });
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50403, new String[]{"", "", "", ""});
                dialogClick.rightClick();
            }
        });
        return dialog;
    }

    /**
     * This reports the same display code 50401 as newRealNameDialog, so the two show events cannot
     * be told apart in tracking.
     */
    public static TipsDialog newRealNameForceDialog(final Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50401, new String[]{"", "", "", ""});
        final TipsDialog dialog = new TipsDialog(context, false, false);
        dialog.setTitleText(null);
        dialog.setContentText(HINT_REAL_NAME);
        dialog.setLeftText("立即填写");
        dialog.setRightText(null);
        dialog.setLeftListener(onClickListener);
        return dialog;
    }

    /**
     * This is a two-button confirm: the left button cancels a showing dialog and the caller's
     * listener runs on the right button.
     */
    public static TipsDialog newSwitchUserConfirmDialog(final Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, true);
        dialog.setTitleText(null);
        dialog.setContentText("确认切换账号？");
        dialog.setLeftText("取消");
        dialog.setRightText("确认");
        dialog.changeRightTextP();

        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setRightListener(onClickListener);
        return dialog;
    }

    /**
     * This uses the same cancel-or-confirm wiring as the other confirm factories. Only the message
     * differs.
     */
    public static TipsDialog newUnBindPhoneConfirmDialog(final Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final TipsDialog dialog = new TipsDialog(context, false, true);
        dialog.setTitleText(null);
        dialog.setContentText("解绑后将无法修改密码和使用手机号登录，确认解绑？");
        dialog.setLeftText("取消");
        dialog.setRightText("确认");
        dialog.changeRightTextP();

        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setRightListener(onClickListener);
        return dialog;
    }

    /**
     * Each TipsAtWillDialog factory calls leftClick from the dialog's close control and rightClick
     * from its left button. The callback names do not match the on-screen button positions.
     */
    public interface DialogClick {
        void leftClick();

        void rightClick();
    }
}
