/*
 * Builds the account settings screen as a ListView of label/value rows taken from
 * UserSession.current, and turns row taps into fragment switches through fragmentCallback, confirm
 * dialogs, or the occupation and zone pickers. initData fills the shared items list and hands the
 * same list to AccountManagerAdapter, so later edits to items show up after notifyDataSetChanged.
 * About 500 ms after the view is created, a pool thread asks ZoneInfoManager and
 * OccupationInfoManager, on the UI thread, to refresh with this fragment's handler. The handler
 * takes picker results by message code, rewrites the matching row and calls updateUserInfo to push
 * the profile to the server. onResume re-masks the mobile row each time the screen returns.
 */
package cn.draritro.gamesdk.k3.center.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.fragment.K3BaseFragment;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.ImageLoader;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.RoundImageView;
import cn.draritro.gamesdk.k3.ui.TipsDialog;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.component.tools.thread.K3ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账号管理
 */
public class AccountManagerFragment extends K3BaseFragment {

    /**
     * Set in onAttach to the hosting activity rather than the attach argument; every resource
     * lookup, dialog, picker and toast here uses it.
     */
    private Context context;
    /**
     * Recomputed in onCreateView and on every row click; the dialog button listeners read this
     * field when tapped, not the value from when the dialog was built.
     */
    private boolean hasMobile;
    /**
     * Rows in display order. The adapter keeps this same list, so changing an ItemInfo and calling
     * notifyDataSetChanged is enough to redraw it. Position 0 must stay the avatar row because
     * getView shows the icon only there.
     */
    private ArrayList<ItemInfo> items = new ArrayList<>();
    private ListView listView;
    private AccountManagerAdapter adapter;
    /**
     * Set in onDestroyView and checked by the delayed refresh task, so a view torn down within the
     * 500 ms wait triggers no refresh.
     */
    private boolean destroyed = false;

    /**
     * Stores the int argument in the fragment's Bundle under the key "TYPE".
     */
    public static AccountManagerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        AccountManagerFragment fragment = new AccountManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    /**
     * fragment的back处理
     *
     * @return 返回true类型，会拦截fragment的默认back逻辑，
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the host this fragment is building its view before anything is inflated.
        fragmentCallback.onCreateView(this);
        LogKKK.d("AccountManagerFragment.onCreateView");
        hasMobile = !TextUtils.isEmpty(UserSession.current.mobile);

        // Layout and view ids are resolved by resource name at runtime through K3ResUtils rather
        // than by R constants.
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_account_manager_panel", "layout"), container, false);

        listView = (ListView) view.findViewById(K3ResUtils.getViewId(context, "kkk_lv_account_info", "id"));
        listView.setOnItemClickListener(itemClickListener);
        // Must run after listView is assigned, since initData ends by setting the adapter on it.
        initData();
        // 延时 500ms 刷新数据
        K3ThreadManager.get().execute(new Runnable() {
            @Override
            public void run() {
                // 顺便刷新地址数据
                try {
                    // The wait runs on a K3ThreadManager thread so the UI thread is not blocked;
                    // an interruption is only printed and the task goes on.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (destroyed) {
                    // 离开界面了
                    return;
                }
                // The activity can be gone or finishing after the wait even when onDestroyView has
                // not yet run.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both managers are singletons built with the first context they get;
                        // passing handler is how their results return to this fragment as
                        // messages.
                        ZoneInfoManager.getInstance(context).refreshZoneInfo(handler);
                        OccupationInfoManager.getInstance(context).refreshOccupationInfo(handler);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogKKK.d("AccountManagerFragment.onResume");
        // Only the mobile row is redrawn here, since binding or changing the number happens in
        // other fragments. The mobile must have at least 7 characters for substring(3, 7).
        // Example: "13812345678" gives "1234", so the row shows "138****5678". replace masks every
        // occurrence of those four digits, not only positions 3 to 6.
        if (items != null) {
            for (ItemInfo item : items) {
                if (item.type == ITEM_TYPE_MOBILE) {
                    // 手机号码
                    if (TextUtils.isEmpty(UserSession.current.mobile)) {
                        item.value = "请绑定手机号";
                    } else {
                        item.value = UserSession.current.mobile.replace(UserSession.current.mobile.substring(3, 7), "****");
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds all 9 rows from UserSession.current and installs a new adapter. The order is
     * avatar, mobile, email, ID card, set password, zone, birthday, sex, occupation.
     */
    private void initData() {
        LogKKK.d("AccountManagerFragment.initData  KKKCoreSession.mSession.mobile = " + UserSession.current.mobile);
        // Cleared first so that a second onCreateView does not append a duplicate set of rows.
        items.clear();
        // 加载数据
        items.add(new ItemInfo(ITEM_TYPE_UNKNOWN, 0, 0, "头像", null, true, false));
        // The placeholder "请绑定手机号" also serves as a flag: the click handler compares the row's
        // displayed text with it to choose between binding and changing the number.
        if (TextUtils.isEmpty(UserSession.current.mobile)) {
            items.add(new ItemInfo(ITEM_TYPE_MOBILE, 0, 0, "手机号", "请绑定手机号", false, true));
        } else {
            // Here five asterisks replace the four digits, so "13812345678" shows as
            // "138*****5678" until onResume rewrites it with four.
            String tempMobile = UserSession.current.mobile.replace(UserSession.current.mobile.substring(3, 7), "*****");
            items.add(new ItemInfo(ITEM_TYPE_MOBILE, 0, 0, "手机号", tempMobile, false, true));
        }
        // ITEM_TYPE_UNKNOWN rows, such as email and birthday, have no arrow and match no case in
        // the click switch; a null session value leaves the value view unset in getView.
        items.add(new ItemInfo(ITEM_TYPE_UNKNOWN, 0, 0, "邮箱", UserSession.current.email, false, false));
        // A realNameStatus of 1 shows "已实名" and anything else shows "填写身份证"; the click handler
        // tells these states apart by those exact strings.
        if (UserSession.current.realNameStatus == 1) {
            items.add(new ItemInfo(ITEM_TYPE_VALIDAT, 0, 0, "身份证", "已实名", false, true));
        } else {
            items.add(new ItemInfo(ITEM_TYPE_VALIDAT, 0, 0, "身份证", "填写身份证", false, true));
        }
        items.add(new ItemInfo(ITEM_TYPE_SET_PWD, 0, 0, "设置密码", "", false, true));
        // Only province decides the placeholder: an empty province shows "填写地区" even if city is
        // set; otherwise the two are joined with no separator.
        if (TextUtils.isEmpty(UserSession.current.province)) {
            items.add(new ItemInfo(ITEM_TYPE_ZONE, 0, 0, "地区", "填写地区", false, true));
        } else {
            items.add(new ItemInfo(ITEM_TYPE_ZONE, 0, 0, "地区", UserSession.current.province + UserSession.current.city, false, true));
        }
        items.add(new ItemInfo(ITEM_TYPE_UNKNOWN, 0, 0, "生日", UserSession.current.birthday, false, false));

        // Sex is only displayed when it came from the ID card: is_idcard_sex 0 gives an empty
        // value, and otherwise sex 1 shows "男" and any other value "女".
        if (UserSession.current.is_idcard_sex == 0) {
            // 不是从身份证获取
            items.add(new ItemInfo(ITEM_TYPE_SEX, 0, 0, "性别", "", false, false));
        } else {
            // 是从身份证获取
            if (UserSession.current.sex == 1) {
                // 性别为男
                items.add(new ItemInfo(ITEM_TYPE_SEX, 0, 0, "性别", "男", false, false));
            } else {
                // 性别为女
                items.add(new ItemInfo(ITEM_TYPE_SEX, 0, 0, "性别", "女", false, false));
            }
        }
        if (TextUtils.isEmpty(UserSession.current.occupation)) {
            items.add(new ItemInfo(ITEM_TYPE_OCCUPATION, 0, 0, "职业", "填写职业", false, true));
        } else {
            items.add(new ItemInfo(ITEM_TYPE_OCCUPATION, 0, 0, "职业", UserSession.current.occupation, false, true));
        }
        // The adapter receives the items reference, not a copy.
        adapter = new AccountManagerAdapter(context, items);
        listView.setAdapter(adapter);
    }

    /**
     * Values stored in ItemInfo.type and switched on by both the click listener and the handler.
     */
    private static final int ITEM_TYPE_UNKNOWN = 0;     // 未知
    private static final int ITEM_TYPE_MOBILE = 1;      //手机
    private static final int ITEM_TYPE_SET_PWD = 2;       //设置密码
    private static final int ITEM_TYPE_VALIDAT = 3;      //验证
    private static final int ITEM_TYPE_ZONE = 4;         //地区
    private static final int ITEM_TYPE_SEX = 6;          //性别
    private static final int ITEM_TYPE_OCCUPATION = 7;          //职业


    /**
     * Both dialogs are created on first use and then reused for the fragment's life.
     */
    private TipsDialog bindPhoneDialog;
    private TipsDialog pwdConfirmDialog;


    /**
     * Chooses the action from the tapped row's type. For the mobile and ID-card rows it decides by
     * the text shown in the row rather than by the session fields.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 绑定编辑框的上的listener
            TextView tvValue = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_item_value", "id"));
            // Every click adds textWatcher again to the TextView of the tapped row view, so a text
            // change on that view calls updateUserInfo once for each watcher attached.
            tvValue.addTextChangedListener(textWatcher);

            // A value of -1 means no tracking event is sent at the end.
            int track = -1;
            // Refreshed here because the mobile may have been bound in another fragment since this
            // view was created.
            hasMobile = !TextUtils.isEmpty(UserSession.current.mobile);
            final ItemInfo item = items.get(position);
            // Final so the dialog listeners can capture it. A dialog keeps the map from the click
            // that first built it.
            final HashMap paramMap = new HashMap<>();
            switch (item.type) {
                case ITEM_TYPE_MOBILE:
                    // 点击 手机号码
                    if (tvValue.getText().equals("请绑定手机号")) {
                        // 绑定手机号
                        fragmentCallback.onAttachNormalFragment(3001);
                        track = 40202;
                    } else {
                        // 修改手机号
                        fragmentCallback.onAttachNormalFragment(3000);
                        track = 40202;
                    }
                    break;
                case ITEM_TYPE_SET_PWD:
                    // 点击 设置密码
                    track = 40204;
                    paramMap.put("FROM_TYPE", 6000);

                    String dialogMessage;
                    String btnLabel;

                    if (hasMobile) {
                        dialogMessage = "请先验证手机，再进行修改密码";
                        btnLabel = "立即验证";
                    } else {
                        dialogMessage = "请先绑定手机，再进行修改密码";
                        btnLabel = "立即绑定";
                    }
                    // The message, button label and captured paramMap are fixed when the dialog is
                    // first built. Later shows reuse that text even if hasMobile has changed,
                    // while the button still branches on the current field.
                    if (pwdConfirmDialog == null) {
                        pwdConfirmDialog = DialogHelper.newBindPhoneConfirmByPwdDialog(context,
                                dialogMessage, btnLabel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (pwdConfirmDialog != null) {
                                            pwdConfirmDialog.dismiss();
                                        }
                                        if (hasMobile) {
                                            // 身份核对
                                            fragmentCallback.onAttachSpecialFragment(3002, paramMap);
                                        } else {
                                            // 绑定手机号码
                                            fragmentCallback.onAttachSpecialFragment(3001, paramMap);
                                        }
                                    }
                                });
                    }
                    pwdConfirmDialog.show();
                    break;
                case ITEM_TYPE_VALIDAT:
                    // 点击了实名验证
                    if (tvValue.getText().equals("填写身份证")) {
                        // Real-name entry goes straight ahead only with a bound mobile; otherwise
                        // the bind-phone dialog is shown first.
                        if (hasMobile) {
                            // 实名验证
                            fragmentCallback.onAttachNormalFragment(4000);
                            EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50601, new String[]{"", "", "3", ""});
                        } else {
                            // Built once; its button puts FROM_TYPE 4000 into the captured map
                            // before attaching 3001, so the bind flow gets this value.
                            if (bindPhoneDialog == null) {
                                bindPhoneDialog = DialogHelper.newBindPhoneConfirmDialog(context,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (bindPhoneDialog != null) {
                                                    bindPhoneDialog.dismiss();
                                                }
                                                /**
                                                 * 先绑定手机号，再实名
                                                 */
                                                paramMap.put("FROM_TYPE", 4000);
                                                fragmentCallback.onAttachSpecialFragment(3001, paramMap);
                                            }
                                        });
                            }
                            bindPhoneDialog.show();
                        }
                    } else if (tvValue.getText().equals("已实名")) {
                        // 实名认证
                        paramMap.put("FROM_TYPE", 4000);
                        fragmentCallback.onAttachNormalFragment(4000);
                    }
                    // The same track id is used for every ID-card tap, including taps where
                    // neither displayed text matched.
                    track = 40203;
                    break;
                case ITEM_TYPE_ZONE:
                    // 地区
                    track = 40205;
                    // Opens the zone picker; the chosen zone is expected back through handler as
                    // message 1022.
                    ZoneInfoManager.getInstance(context).showZonePickerView();
                    break;
                case ITEM_TYPE_OCCUPATION:
                    track = 40207;
                    // If the occupation list has not loaded yet, OccupationInfoManager shows a
                    // loading toast instead of the picker.
                    OccupationInfoManager.getInstance(context).showOccupationPickerView();
                    break;
                // Sex rows do nothing and send no tracking event.
                case ITEM_TYPE_SEX:
                    break;
            }
            if (track != -1) {
                // Sends an event of category 4 with the current userId as its only extra value.
                EventTrackManager.getInstance().invokeTrackEvent(context, 4, track, new String[]{UserSession.userId});
            }
        }
    };

    /**
     * Receives picker and refresh results. 1010/1011 and 1020/1021 are ignored. 1012, 1022 and
     * 1030 carry the new occupation, zone or sex text in obj. Each branch updates the first row of
     * that type and calls updateUserInfo only when the text differs. initData never leaves these
     * three rows with a null value, so equals always has a receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1011 || msg.what == 1010) {
                // nothing
            } else if (msg.what == 1012) {
                // 刷新职业
                String value = (String) msg.obj;
                for (ItemInfo item : items) {
                    if (item.type == ITEM_TYPE_OCCUPATION) {
                        if (!item.value.equals(value)) {
                            item.value = value;
                            // Only the occupation branch also writes the session; for sex,
                            // SexInfoManager sets UserSession.current.sex itself before sending
                            // 1030.
                            UserSession.current.occupation = value;
                            updateUserInfo();
                        }
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1021 || msg.what == 1020) {
                // nothing
            } else if (msg.what == 1022) {
                // 刷新地区
                String value = (String) msg.obj;
                for (ItemInfo item : items) {
                    if (item.type == ITEM_TYPE_ZONE) {
                        if (!item.value.equals(value)) {
                            item.value = value;
                            updateUserInfo();
                        }
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1030) {
                // 刷新性别
                String value = (String) msg.obj;
                for (ItemInfo item : items) {
                    if (item.type == ITEM_TYPE_SEX) {
                        if (!item.value.equals(value)) {
                            item.value = value;
                            updateUserInfo();
                        }
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Attached to row value views by the click listener; each text change sends a full profile
     * update.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUserInfo();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Passes only the context to ApiClient.updateUserInfo and reports the result with a toast:
     * code 0 means success and any other code means failure.
     */
    private void updateUserInfo() {
        ApiClient.updateUserInfo(context, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse resp) {
                if (resp.code == 0) {
                    ToastKKK.show(context, "用户信息修改成功");
                } else {
                    ToastKKK.show(context, "用户信息修改失败");
                }
            }
        });
    }

    /**
     * Reads from the same list the fragment edits. It ignores convertView and inflates a fresh row
     * every time.
     */
    private class AccountManagerAdapter extends BaseAdapter {

        Context context;
        ArrayList<ItemInfo> items;
        /**
         * Overwritten on every getView call, so they only ever hold the views of the row built
         * last.
         */
        private TextView nameView;
        private TextView valueView;
        private RoundImageView iconView;
        private ImageView arrowView;

        private AccountManagerAdapter(Context context, ArrayList<ItemInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemInfo item = items.get(position);
            // A fresh inflate means the layout's default visibility applies each time. This
            // matters because the code below only ever sets views to VISIBLE and never hides them.
            convertView = View.inflate(context, K3ResUtils.getViewId(context, "kkk_account_manager_item", "layout"), null);
            nameView = (TextView) convertView.findViewById(K3ResUtils.getViewId(context, "kkk_item_key", "id"));
            valueView = (TextView) convertView.findViewById(K3ResUtils.getViewId(context, "kkk_item_value", "id"));
            iconView = (RoundImageView) convertView.findViewById(K3ResUtils.getViewId(context, "kkk_item_icon", "id"));
            arrowView = (ImageView) convertView.findViewById(K3ResUtils.getViewId(context, "kkk_item_arrow", "id"));

            nameView.setText(item.getKey());
            // 有值时才显示值
            if (item.getValue() != null) {
                valueView.setText(item.getValue());
                valueView.setVisibility(View.VISIBLE);
            }
            // The avatar is chosen by position, not by the row's hasIcon flag; it uses the
            // session's faceUrl when one is set and the bundled drawable otherwise.
            if (position == 0) {
                iconView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(UserSession.current.faceUrl)) {
                    ImageLoader.loadImage(getContext(), iconView, UserSession.current.faceUrl, true);
                } else {
                    iconView.setImageResource(K3ResUtils.getViewId(context, "kkk_user_icon_img", "drawable"));
                }
            }

            if (item.isHasArrow()) {
                arrowView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * One row of the list. The fragment reads and writes type and value directly, and the adapter
     * reads key, value and hasArrow. initData always passes 0 for both resource ids and sets
     * hasIcon only on the avatar row.
     */
    private class ItemInfo {
        private int type; //类型
        private String key;
        private String value;
        private int iconRes;
        private int arrowRes;
        private boolean hasIcon;
        private boolean hasArrow;

        private ItemInfo(int type, int iconRes, int arrowRes, String key, String value, boolean hasIcon, boolean hasArrow) {
            this.type = type;
            this.iconRes = iconRes;
            this.arrowRes = arrowRes;
            this.key = key;
            this.value = value;
            this.hasIcon = hasIcon;
            this.hasArrow = hasArrow;
        }

        public int getArrow() {
            return arrowRes;
        }

        public int getIcon() {
            return iconRes;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean isHasArrow() {
            return hasArrow;
        }

        public boolean isHasIcon() {
            return hasIcon;
        }
    }
}
