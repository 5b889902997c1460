/*
 * Collects a user's name, ID type and ID number for real-name registration, checks them locally,
 * and submits them through RealNameApi. It then shows a result dialog and reports success or
 * cancellation back to RealNameApi. initView wires every control to one shared click listener and
 * two text watchers. commitNameAuth runs the field checks in order, shows a progress dialog and
 * sends a request with a UiListener, whose callback fills in the prebuilt result dialog.
 * mHasSuccRegisterRealName is the shared state that decides whether leaving reports success (ret
 * 0) or cancellation (ret 1, flag 3101). The agreement and result dialogs are built once, then
 * only hidden and reshown, and onDestroy dismisses them.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

/**
 * View references are looked up once in initView, and the listeners and watchers below depend on
 * them. Because onCreate catches exceptions from initView, a failed lookup leaves the later fields
 * null.
 */
public class RegisterRealNameActivity extends Activity {
    /**
     * Header text whose layout string is used as a format template for the platform name and the
     * nickname.
     */
    private TextView mDes1;

    /**
     * Content of the result dialog, inflated in initView but attached to mResultDialog only on the
     * first registration callback. The tips, image and confirm views below belong to it, and
     * UiListener rewrites them for each result.
     */
    private View dialogView;
    private View mDialogViewClose;
    private View mTipsQQ;
    private TextView mTips;
    private TextView mTipsDes;
    private Button mConfirm;
    private ImageView mImgTips;

    /**
     * The agreement dialog, its content and its WebView are created on the first agreement click
     * and reused after that.
     */
    private Dialog mWebDialog;
    private View webDialogView;
    private WebView webView;
    /**
     * Created on the first registration callback; later callbacks reuse it.
     */
    private Dialog mResultDialog;

    /**
     * Replaced by a new ProgressDialog on each showProgress call; only the latest one is hidden or
     * dismissed.
     */
    private ProgressDialog mProgressDialog;

    private EditText mName;
    private EditText mIdentityNum;
    private ImageView mNameMust;
    private ImageView mIdentityTypeMust;
    private ImageView mIdentityNumMust;

    private TextView mIdentityType;
    private TextView mAgreement;
    private CheckBox mCheckBox;
    private View mBackBtn;
    private View mCommitBtn;

    /**
     * Position picked in the ID-type selection dialog, sent as cert_type and used as the
     * preselected item. It starts at 0. For example, picking the third item stores 2, which is
     * sent as "2".
     */
    private int mIdentityTypeIndex;

    /**
     * The only selection type that showSelectDialog handles.
     */
    private static final int SELECT_TYPE_IDENTITY_TYP = 1;

    /**
     * Tag values that UiListener puts on mConfirm. LOGIN makes the confirm button report success
     * and finish. Any other value only hides the result dialog so the form can be edited again.
     */
    private static final int DIALOG_CONFIRM_TYPE_LOGIN = 1;
    private static final int DIALOG_CONFIRM_TYPE_TRY_AGAIN = 2;

    /**
     * Set only by UiListener. goBack and the result dialog's close button read it to decide which
     * outcome to report.
     */
    private boolean mHasSuccRegisterRealName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("YSDK_RealName", "onCreate");
        // The layout must be set before initView, because every findViewById call there searches
        // this content view.
        setContentView(Res.layout("com_tencent_ysdk_real_name_main"));
        // Exceptions from view setup are printed and swallowed, so the activity stays open even if
        // wiring stops partway.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        Logger.d("YSDK_RealName", "initView");
        // Stays empty for any platform other than the QQ and WX values, so the first format
        // argument becomes an empty string.
        String platName = "";
        ePlatform plat = RealNameApi.getInstance().getUserLoginPltform();
        if (plat == ePlatform.QQ) {
            platName = getResources().getString(Res.string("com_tencent_ysdk_real_name_des1_qq_str"));
        } else if (plat == ePlatform.WX) {
            platName = getResources().getString(Res.string("com_tencent_ysdk_real_name_des1_wx_str"));
        }

        Logger.d("YSDK_RealName", "platName:" + platName);
        int titleColor = getResources().getColor(Res.color("com_tencent_ysdk_real_name_title_color"));
        // getColor returns a packed ARGB int, and it is inserted in decimal form into the font
        // color attribute. The nickname is padded with a space on each side.
        String name = "<font color='" + titleColor + "'> " + RealNameApi.getInstance().getUserNickname() + " </font>";
        mDes1 = findViewById(Res.id("com_tencent_ysdk_real_name_act_des1"));
        // The layout text of mDes1 supplies two placeholders, filled first with platName and then
        // with the coloured nickname. Html.fromHtml then renders the font tag.
        mDes1.setText(Html.fromHtml(String.format(mDes1.getText().toString(), platName, name)));
        // Inflated without a parent and not shown yet; UiListener later fills it in and
        // mResultDialog displays it.
        dialogView = LayoutInflater.from(this).inflate(Res.layout("com_tencent_ysdk_real_name_dialog"), null);
        mDialogViewClose = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_close"));
        mDialogViewClose.setOnClickListener(mOnClickListener);
        mTipsQQ = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_qq"));
        mTipsQQ.setOnClickListener(mOnClickListener);
        mImgTips = (ImageView) dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_img_tips"));
        mTips = (TextView) dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips"));
        mTipsDes = (TextView) dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_des"));
        mConfirm = (Button) dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm"));

        // What the confirm button does depends on the tag UiListener sets before the dialog is
        // first shown.
        mConfirm.setOnClickListener(mOnClickListener);

        mName = (EditText) findViewById(Res.id("com_tencent_ysdk_real_name_act_name"));
        // The watcher switches the name indicator between the required-field icon and a delete
        // icon that clears the field.
        mName.addTextChangedListener(mNameTextWatcher);
        mNameMust = (ImageView) findViewById(Res.id("com_tencent_ysdk_real_name_act_name_must"));
        mIdentityType = (TextView) findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type"));
        // The ID type is picked through a single-choice dialog rather than typed, so this view
        // only opens that dialog.
        mIdentityType.setOnClickListener(mOnClickListener);
        mIdentityTypeMust = (ImageView) findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type_must"));
        mIdentityNum = (EditText) findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num"));
        mIdentityNum.addTextChangedListener(mIdentityNumTextWatcher);
        mIdentityNumMust = (ImageView) findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num_must"));
        // The checkbox has no listener; its state is read only when the form is submitted.
        mCheckBox = (CheckBox) findViewById(Res.id("com_tencent_ysdk_real_name_agreement_check_box"));
        mAgreement = (TextView) findViewById(Res.id("com_tencent_ysdk_real_name_act_agreement"));
        mAgreement.setOnClickListener(mOnClickListener);

        // The back button reports the outcome through goBack and then finishes the activity.
        mBackBtn = (View) findViewById(Res.id("com_tencent_ysdk_real_name_act_back"));
        mBackBtn.setOnClickListener(mOnClickListener);
        mCommitBtn = (View) findViewById(Res.id("com_tencent_ysdk_real_name_act_commit"));
        mCommitBtn.setOnClickListener(mOnClickListener);

    }

    /**
     * Reports ret 0, flag 0 to RealNameApi. It is reached from goBack after a success, from the
     * close button after a success, and from the LOGIN confirm.
     */
    private void notifyRegisterRealNameResultSucc() {
        BaseRet ret = new BaseRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "user register real name succ ";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /**
     * Reports ret 1, flag 3101 whenever the user leaves without a successful registration,
     * including after one or more failed attempts.
     */
    private void notifyRegisterRealNameResultFailed() {
        BaseRet ret = new BaseRet();
        ret.ret = 1;
        ret.flag = 3101;
        ret.msg = "user cancle register real name";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    @Override
    protected void onDestroy() {
        // Hidden dialogs are still attached to this activity's window, so every dialog held is
        // dismissed here, not only the visible ones.
        super.onDestroy();
        if (null != mWebDialog) {
            mWebDialog.dismiss();
        }

        if (null != mResultDialog) {
            mResultDialog.dismiss();
        }
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgress() {
        String result = getResources().getString(
                Res.string("com_tencent_ysdk_real_name_commit_progress_msg"));
        // ProgressDialog.show builds and shows a new dialog each time, and the field keeps only
        // the newest one.
        mProgressDialog = ProgressDialog
                .show(RegisterRealNameActivity.this, null, result);
        mProgressDialog
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // The back key only hides the progress dialog. Returning false lets the
                        // dialog's own key handling run too, and the request keeps running.
                        if (KeyEvent.KEYCODE_BACK == keyCode) {
                            mProgressDialog.hide();
                        }
                        return false;
                    }
                });
    }

    /**
     * Hides rather than dismisses, so the dialog object stays attached until onDestroy.
     */
    private void hidProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.hide();
        }
    }

    /**
     * Submit handler: it sends a request only when all four checks pass, and the outcome arrives
     * later through UiListener.
     */
    private void commitNameAuth() {
        Logger.d("commitNameAuth");

        // checks stop at the first invalid item, so only one tip is shown
        if (checkNameUserInput(true) && checkIdentityTypeUserInput(true) && checkIdentityNumUserInput(true)
                && checkAgreementUserInput(true)) {
            // The progress dialog is shown before the request starts and is hidden first thing in
            // UiListener's callback.
            this.showProgress();
            Logger.d("check result is ok");
            RegisterRealNameRequestPara tempPara = new RegisterRealNameRequestPara();
            // The values sent are trimmed, and a null editable becomes an empty string. The checks
            // above test the untrimmed text.
            if (null != mName.getEditableText()) {
                tempPara.real_name = mName.getEditableText().toString().trim();
            } else {
                tempPara.real_name = "";
            }

            // The selection index is sent as a decimal string; for example, index 0 is sent as
            // "0".
            tempPara.cert_type = String.valueOf(mIdentityTypeIndex);

            if (null != mIdentityNum.getEditableText()) {
                tempPara.cert_id = mIdentityNum.getEditableText().toString().trim();
            } else {
                tempPara.cert_id = "";
            }
            // Each submit uses a new listener, so every response drives the same shared result
            // dialog through the activity's fields.
            UiListener tempListener = new UiListener();
            RealNameApi.getInstance().registerRealName(tempPara, tempListener);
        }
    }

    /**
     * Builds the agreement dialog on first use, then reloads the agreement page and shows it each
     * time.
     */
    private void showUserAgreement() {
        if (null == mWebDialog) {
            // load webview dialog
            webDialogView = LayoutInflater.from(RegisterRealNameActivity.this).inflate(Res.layout("com_tencent_ysdk_real_name_webview_dialog"), null);
            int comTencentYsdkRealNameWebviewDialogClose = Res.id("com_tencent_ysdk_real_name_webview_dialog_close");
            View webclose = webDialogView.findViewById(comTencentYsdkRealNameWebviewDialogClose);
            webclose.setOnClickListener(mOnClickListener);

            webView = (WebView) webDialogView.findViewById(Res.id("com_tencent_ysdk_real_name_webview_dialog_webview"));
            DisplayMetrics display = getResources().getDisplayMetrics();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, display.heightPixels - 200);
            webView.setLayoutParams(params);
            // removeJavascriptInterface exists from API level 11. The three named interfaces are
            // removed, and any Throwable is printed and ignored.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
            mWebDialog = new Dialog(RegisterRealNameActivity.this, Res.style("com_tencent_ysdk_dialog_theme"));
            mWebDialog.setContentView(webDialogView);
            // The dialog can't be cancelled by the back key or an outside tap, so only its close
            // view, through hideUserAgreement, closes it.
            mWebDialog.setCancelable(false);
        }

        // The agreement URL is loaded on every show, so the page reloads each time the dialog
        // opens.
        if (null != webView) {
            webView.loadUrl(getResources().getString(
                    Res.string("com_tencent_ysdk_real_name_agreement_url")));
        }
        mWebDialog.show();
    }

    private void hideUserAgreement() {
        if (null != mWebDialog) {
            // Hiding keeps the dialog and its WebView alive for the next showUserAgreement call.
            mWebDialog.hide();
        }
    }

    /**
     * Opens a single-choice list for the given selection type, writes the chosen label into the
     * matching TextView, and records the index.
     */
    private void showSelectDialog(final int selectType) {
        Logger.d("showSelectDialog:" + selectType);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        TextView tempViewObj = null;
        String[] tempItems = null;
        int index = 0;
        int processMsg = 0;
        switch (selectType) {
            case SELECT_TYPE_IDENTITY_TYP:
                // Refreshes the type indicator before the list opens. An empty type shows the
                // required icon, with no toast.
                checkIdentityTypeUserInput(false);
                tempViewObj = mIdentityType;
                // The stored index is preselected, so with its starting value of 0 the first item
                // appears checked even before any choice.
                index = mIdentityTypeIndex;
                tempItems = getResources().getStringArray(Res.array("com_tencent_ysdk_identity_type_str_arr"));
                processMsg = Res.string("com_tencent_ysdk_real_name_identity_type");
                break;
            // For any other type, the items stay null, paraView stays null and processMsg stays 0,
            // so the title lookup below falls into its catch.
            default:
        }
        final String[] items = tempItems;
        final TextView paraView = tempViewObj;
        dialog.setSingleChoiceItems(tempItems, index,
                new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (null != paraView) {
                                // which is the tapped position in items, so the label and the
                                // stored index refer to the same entry.
                                paraView.setText(items[which]);
                                Logger.d("which:" + which + ";conent:"
                                        + items[which]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        switch (selectType) {
                            case SELECT_TYPE_IDENTITY_TYP:
                                // The index is stored before the re-check, so the cert_type sent
                                // later matches the label now shown.
                                mIdentityTypeIndex = which;
                                checkIdentityTypeUserInput(false);// 选择证件类型时设置为非必填状态
                                break;
                        }
                        // The list has no OK button; one tap picks an item and closes the dialog.
                        dialog.dismiss();
                    }
                });
        try {
            String tips = getResources().getString(processMsg);
            Logger.d("tips", tips);
            // If processMsg names no string, getString throws, and the catch leaves the dialog
            // without a title.
            dialog.setTitle(tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * A name is valid when YSDKTextUtils.ckIsEmpty reports it non-empty. The indicator is always
     * made visible, with the correct icon or the required icon. Only when checkBeforeCommit is
     * true does a failure also show a toast.
     */
    private boolean checkNameUserInput(boolean checkBeforeCommit) {
        boolean isValid = false;
        Logger.d("checkNameUserInput");
        String result = "";
        if (null != mName.getEditableText()) {
            result = mName.getEditableText().toString();
        }
        if (!YSDKTextUtils.ckIsEmpty(result)) {
            mNameMust.setImageResource(Res
                    .drawable("com_tencent_ysdk_real_name_correct"));
            mNameMust.setVisibility(View.VISIBLE);
            isValid = true;
        } else {// 非法状态需要设成必填状态
            mNameMust.setImageResource(Res
                    .drawable("com_tencent_ysdk_real_name_must"));
            mNameMust.setVisibility(View.VISIBLE);
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res
                        .id("com_tencent_ysdk_real_name_act_name_must"));
            }
        }
        return isValid;
    }

    /**
     * Reads the label in the type TextView, so the type counts as valid once a selection has
     * written non-empty text there.
     */
    private boolean checkIdentityTypeUserInput(boolean checkBeforeCommit) {
        boolean isValid = false;
        Logger.d("checkIdentityTypeUserInput");
        String result = "";
        if (null != mIdentityType.getText()) {
            result = mIdentityType.getText().toString();
        }
        if (!YSDKTextUtils.ckIsEmpty(result)) {
            mIdentityTypeMust.setImageResource(Res
                    .drawable("com_tencent_ysdk_real_name_correct"));
            mIdentityTypeMust.setVisibility(View.VISIBLE);
            isValid = true;
        } else {// 非法状态需要设成必填状态
            mIdentityTypeMust.setImageResource(Res
                    .drawable("com_tencent_ysdk_real_name_must"));
            mIdentityTypeMust.setVisibility(View.VISIBLE);
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res
                        .id("com_tencent_ysdk_real_name_act_identity_type_must"));
            }
        }
        return isValid;
    }

    /**
     * Only emptiness of the ID number is checked here; the request carries the number as typed,
     * trimmed.
     */
    private boolean checkIdentityNumUserInput(boolean checkBeforeCommit) {
        boolean isValid = false;
        Logger.d("checkIdentityNumUserInput");
        String result = "";
        if (null != mIdentityNum.getEditableText()) {
            result = mIdentityNum.getEditableText().toString();
        }
        if (!YSDKTextUtils.ckIsEmpty(result)) {
            mIdentityNumMust.setImageResource(Res
                    .drawable("com_tencent_ysdk_real_name_correct"));
            mIdentityNumMust.setVisibility(View.VISIBLE);
            isValid = true;
        } else {// 非法状态需要设成必填状态
            mIdentityNumMust.setImageResource(Res
                    .drawable("com_tencent_ysdk_real_name_must"));
            mIdentityNumMust.setVisibility(View.VISIBLE);
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res
                        .id("com_tencent_ysdk_real_name_act_identity_num_must"));
            }
        }
        return isValid;
    }

    /**
     * The checkbox has no indicator icon, so failing this check only shows the toast, and only
     * before a commit.
     */
    private boolean checkAgreementUserInput(boolean checkBeforeCommit) {
        Logger.d("checkAgreementUserInput");
        boolean isValid = false;
        if (mCheckBox.isChecked()) {
            isValid = true;
        } else {
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res
                        .id("com_tencent_ysdk_real_name_agreement_check_box"));
            }
        }
        return isValid;
    }

    /**
     * Maps the id of the failed item to its message string and shows it as a short toast using the
     * application context.
     */
    private void showCheckInfoByItemId(int redId) {
        Logger.d("redId:" + redId);
        int processMsg = -1;
        if (Res.id("com_tencent_ysdk_real_name_agreement_check_box") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_agreement_tips");
        } else if (Res.id("com_tencent_ysdk_real_name_act_name_must") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_name");
        } else if (Res.id("com_tencent_ysdk_real_name_act_identity_type_must") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_identity_type");
        } else if (Res.id("com_tencent_ysdk_real_name_act_identity_num_must") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_identity_num");
        }
        // redId comes only from the four check methods, each passing one of the ids matched above.
        String tips = getResources().getString(processMsg);
        Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Only reports the outcome and does not finish. The back button calls finish itself, and
     * onKeyDown passes the back key on to the default handling.
     */
    private void goBack() {
        if (!this.mHasSuccRegisterRealName) {
            notifyRegisterRealNameResultFailed();
        } else {
            notifyRegisterRealNameResultSucc();
            Logger.d("mHasSuccRegisterRealName is true");
        }

    }

    // 获取点击事件
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Dispatches by comparing the clicked view's id with ids resolved through Res on each
        // click.
        public void onClick(View v) {
            if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_back")) {
                goBack();
                // The outcome is reported before finish, so RealNameApi hears it while the
                // activity is still running.
                finish();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_commit")) {
                Logger.d("commitNameAuth");
                commitNameAuth();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_agreement")) {
                Logger.d("showUserAgreement");
                showUserAgreement();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_webview_dialog_close")) {
                Logger.d("hideUserAgreement");
                hideUserAgreement();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_webview_dialog_close")) {
                Logger.d("hideUserAgreement");
                hideUserAgreement();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_identity_type")) {
                showSelectDialog(SELECT_TYPE_IDENTITY_TYP);
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_dialog_tips_qq")) {
                // no action for the QQ tips
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_dialog_close")) {
                // Close always hides the result dialog. After a success it also reports and
                // finishes; after a failure the form stays open for another try.
                if (null != mResultDialog) {
                    mResultDialog.hide();
                }
                if (mHasSuccRegisterRealName) {
                    notifyRegisterRealNameResultSucc();
                    finish();
                }
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_dialog_confirm")) {
                // UiListener sets the tag before the dialog is ever shown. LOGIN reports success
                // and returns early, and any other tag falls through to hiding the dialog.
                if (v.getTag() != null) {
                    int type = (Integer) v.getTag();
                    if (type == DIALOG_CONFIRM_TYPE_LOGIN) {
                        notifyRegisterRealNameResultSucc();
                        finish();
                        return;
                    }
                }
                if (null != mResultDialog) {
                    mResultDialog.hide();
                }

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The outcome is reported first; super.onKeyDown then performs the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is marked as not handled and is not passed to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For the ID number field, non-empty text shows a delete icon whose click clears the field,
     * and empty text shows the required icon. A new click listener is attached on each change,
     * replacing the previous one.
     */
    private TextWatcher mIdentityNumTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (!YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mIdentityNumMust) {
                    mIdentityNumMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_del"));
                    mIdentityNumMust.setVisibility(View.VISIBLE);
                    mIdentityNumMust.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击后直接清空
                            mIdentityNum.setText("");
                        }
                    });
                }
            } else {
                if (null != mIdentityNumMust) {
                    mIdentityNumMust.setImageResource(Res
                            .drawable("com_tencent_ysdk_real_name_must"));
                    mIdentityNumMust.setVisibility(View.VISIBLE);
                }
            }
        }

        // beforeTextChanged receives the old text, so the required icon is applied when the field
        // was empty before this edit.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            String s1 = s.toString();
            if (YSDKTextUtils.ckIsEmpty(s1)) {
                if (null != mIdentityNumMust) {
                    mIdentityNumMust.setImageResource(Res
                            .drawable("com_tencent_ysdk_real_name_must"));
                    mIdentityNumMust.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same icon switching as the ID number watcher, plus an afterTextChanged check on the final
     * text.
     */
    private TextWatcher mNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (!YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_del"));
                    mNameMust.setVisibility(View.VISIBLE);
                    mNameMust.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击后直接清空
                            mName.setText("");
                        }
                    });
                }
            } else {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res
                            .drawable("com_tencent_ysdk_real_name_must"));
                    mNameMust.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            String s1 = s.toString();
            if (YSDKTextUtils.ckIsEmpty(s1)) {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res
                            .drawable("com_tencent_ysdk_real_name_must"));
                    mNameMust.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the change is applied, so clearing the last character leaves the required
            // icon showing.
            String s1 = s.toString();
            if (YSDKTextUtils.ckIsEmpty(s1)) {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res
                            .drawable("com_tencent_ysdk_real_name_must"));
                    mNameMust.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Receives the registration result and rebuilds the result dialog for it. It reads and writes
     * the activity's fields directly.
     */
    private class UiListener implements RealNameInnerListener {

        @Override
        public void OnRegisterRealNameNotify(BaseRet ret) {
            // The progress dialog is hidden before anything else, whatever the result.
            hidProgress();
            if (ret.ret == 0) {
                // On success the flag is set for goBack and the close button, the QQ tips are
                // hidden, and the confirm button is tagged LOGIN.
                mHasSuccRegisterRealName = true;
                mImgTips.setImageResource(Res.drawable("com_tencent_ysdk_real_name_success"));
                String result = getResources().getString(Res.string("com_tencent_ysdk_real_name_success"));
                mTips.setText(result);
                result = getResources().getString(Res.string("com_tencent_ysdk_real_name_success_des"));
                mTipsDes.setText(result);
                mTipsQQ.setVisibility(View.GONE);

                result = getResources().getString(Res.string("com_tencent_ysdk_real_name_login"));
                mConfirm.setText(result);
                mConfirm.setTag(DIALOG_CONFIRM_TYPE_LOGIN);
            } else {
                mHasSuccRegisterRealName = false;
                mImgTips.setImageResource(Res.drawable("com_tencent_ysdk_real_name_warning"));
                String result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail"));
                mTips.setText(result);

                // Known flag values pick a specific failure message. Any other flag keeps the
                // generic failure text already in result.
                switch (ret.flag) {
                    case 1:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_reg_already"));
                        break;
                    case 2:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_count_limit"));
                        break;
                    case 3:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_invalid_id"));
                        break;
                    case 4:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_invalid_birth"));
                        break;
                    case 5:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_invalid_name"));
                        break;
                    case 6:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_invalid_para"));
                        break;
                    case 100105:
                        result = getResources().getString(
                                Res.string("com_tencent_ysdk_real_name_fail_server_error"));
                        break;
                    default:
                        break;
                }
                // The chosen text is used as a format string with ret.flag as its argument. For
                // example, flag 100105 selects the server-error text, and any integer placeholder
                // in it receives 100105.
                mTipsDes.setText(String.format(result, ret.flag));
                mTipsQQ.setVisibility(View.VISIBLE);

                result = getResources().getString(
                        Res.string("com_tencent_ysdk_real_name_tryagain"));
                mConfirm.setText(result);
                mConfirm.setTag(DIALOG_CONFIRM_TYPE_TRY_AGAIN);
            }
            // The dialog is built once from dialogView and reused, and it can't be cancelled, so
            // only the close and confirm buttons act on it.
            if (mResultDialog == null) {
                mResultDialog = new Dialog(RegisterRealNameActivity.this, Res.style("com_tencent_ysdk_dialog_theme"));
                mResultDialog.setContentView(dialogView);
                mResultDialog.setCancelable(false);
            }
            mResultDialog.show();
        }
    }

}
