/*
 * Runs the account center panel: it shows the logged-in user's details from `UserSession.user`, a
 * grid of feature tiles, and the copy-ID, switch-account and account-manager buttons, routing each
 * choice through `centerCallback`. `onCreateView` runs the steps in a fixed order. Views are bound
 * first, because every later step writes to them. `updateUserInfo` then sets `phoneBound`, which
 * `buildFeatures` reads to pick the phone tile's id. A background `fetchUserInfo` call then
 * refreshes the session user and avatar. Each tile click re-reads `phoneBound` from the session,
 * records a tracking event by grid position, and either opens a fragment or first shows a dialog
 * asking the user to bind or verify a phone.
 */
package cn.draritro.gamesdk.k3.center.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.fragment.K3BaseFragment;
import cn.draritro.gamesdk.k3.entity.floating.FloatingMenuItemData;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.http.ImageLoader;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.TipsDialog;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCenterFragment extends K3BaseFragment {

    /**
     * Kept from `onAttach` for resource-name lookups, the adapter and dialog creation.
     */
    private Context context;
    //基础信息
    private TextView accountNameView, accountIdView, bindIdView;
    private ImageView faceView;
    private Button accountManagerButton, changeAccountButton;
    private TextView copyBindIdView;

    private GridView featureGrid;

    private TipsDialog bindPhoneDialog;
    private TipsDialog pwdBindDialog;

    private List<FeatureInfo> features;
    /**
     * Derived from whether `UserSession.user.mobile` is non-empty; stays false until
     * `updateUserInfo` runs.
     */
    private boolean phoneBound = false;

    /**
     * The type is stored in the arguments bundle under the key "TYPE".
     */
    public static AccountCenterFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        AccountCenterFragment fragment = new AccountCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback is notified before the layout is inflated, even when the session check
        // below ends the activity.
        centerCallback.onCreateView(this);
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_account_center_panel", "layout"), container, false);
        // Without a session user, every later step would dereference null. The bare inflated view
        // is returned unpopulated and no listeners or grid are set.
        if (UserSession.user == null) {
            ToastKKK.show(getContext(), "用户信息过期，请重新登录");
            getActivity().finish();
            return view;
        }
        bindViews(view);
        updateUserInfo();
        //绑定事件监听器
        bindListeners();

        //构建个人中心功能组
        buildFeatures();
        fetchUserInfo();
        return view;
    }

    //获取个人最新信息,若获取到更新头像
    private void fetchUserInfo() {
        // Only a response with code 0 and non-empty data changes anything; any other response is
        // ignored and the values from `updateUserInfo` stay on screen.
        ApiClient.getUserInfo(getContext(), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.code == 0) {
                    if (!TextUtils.isEmpty(response.data)) {
                        //更新用户信息
                        UserSession.user.update(response.data);
                        // The avatar is reloaded only when the refreshed user has a non-empty face
                        // URL; otherwise the image already set remains.
                        if (!TextUtils.isEmpty(UserSession.user.faceUrl)) {
                            ImageLoader.loadImage(getContext(), faceView, UserSession.user.faceUrl, true);
                        }
                    }
                }
            }
        });
    }

    //构建功能组
    private void buildFeatures() {
        // A new list is created on each call, so the grid holds only the tiles from the latest
        // build.
        features = new ArrayList<FeatureInfo>();
        //构造一个精选
        String fwTitle = "精选";
        // Every floating-menu item whose show flag is "1" adds one featured tile with id 2000.
        List<FloatingMenuItemData> menuItemDatas = KKKCoreManager.getInstance().getInitKKK().floatWindow.menuItems;
        //遍历菜单项，显示的项加入精选
        for (FloatingMenuItemData floatingMenuItemData : menuItemDatas) {
            String isShow = floatingMenuItemData.show;
            if (isShow.equals("1")) {
                //若设置了标题，则使用该标题
                if (!TextUtils.isEmpty(floatingMenuItemData.title)) {
                    // The title carries over between items, because it only changes when an item
                    // has a non-empty title. For example, shown items titled "A" then "" produce
                    // two tiles both labelled "A".
                    fwTitle = floatingMenuItemData.title;
                }
                features.add(new FeatureInfo(2000, K3ResUtils.getViewId(context, "kkk_fw_community_img", "drawable"), fwTitle));
            }
        }
        //绑定手机
        if (phoneBound) {
            features.add(new FeatureInfo(3000, K3ResUtils.getViewId(context, "kkk_phone_img", "drawable"), "绑定手机号"));
        } else {
            features.add(new FeatureInfo(3001, K3ResUtils.getViewId(context, "kkk_phone_img", "drawable"), "绑定手机号"));
        }
        //实名认证
        features.add(new FeatureInfo(4000, K3ResUtils.getViewId(context, "kkk_real_name_img", "drawable"), "实名认证"));
        features.add(new FeatureInfo(5000, K3ResUtils.getViewId(context, "kkk_contact_gm_img", "drawable"), "联系客服"));
        features.add(new FeatureInfo(6000, K3ResUtils.getViewId(context, "kkk_modify_password_img", "drawable"), "修改密码"));
        features.add(new FeatureInfo(7000, K3ResUtils.getViewId(context, "kkk_my_device_img", "drawable"), "我的设备"));

        // The charge-limit tile appears only when the session flag equals 1, so the grid has six
        // fixed tiles plus the featured tiles plus at most this one.
        if (UserSession.user.show_charge_limit == 1) {
            features.add(new FeatureInfo(8000, K3ResUtils.getViewId(context, "kkk_charge_limit_img", "drawable"), "充值限额"));
        }

        // The adapter keeps this same list object, not a copy of it.
        featureGrid.setAdapter(new AccountCenterAdapter(context, features));
    }

    /**
     * Turns each `FeatureInfo` into a grid cell and attaches the click routing for that tile.
     */
    private class AccountCenterAdapter extends BaseAdapter {
        Context context;
        List<FeatureInfo> features;
        /**
         * These fields are overwritten on every `getView` call, so they only refer to the most
         * recently bound cell.
         */
        ImageView iconView;
        TextView descView;

        public AccountCenterAdapter(Context context, List<FeatureInfo> features) {
            this.context = context;
            this.features = features;
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Object getItem(int i) {
            return features.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final FeatureInfo feature = features.get(i);
            // A new cell is inflated for every position; the `view` argument passed in is not
            // reused.
            View v = View.inflate(context, K3ResUtils.getViewId(context, "kkk_account_center_item", "layout"), null);
            iconView = (ImageView) v.findViewById(K3ResUtils.getViewId(context, "kkk_ac_item_icon", "id"));
            descView = (TextView) v.findViewById(K3ResUtils.getViewId(context, "kkk_ac_item_desc", "id"));
            iconView.setImageResource(feature.getIconRes());
            descView.setText(feature.getTitle());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-read at click time so the choices below follow the session's current
                    // mobile value, not the value when the grid was built. The tile ids chosen in
                    // `buildFeatures` are not rebuilt here.
                    phoneBound = !TextUtils.isEmpty(UserSession.user.mobile);

                    //用户点击各项点击事件
                    trackFeatureClick(i);

                    // Holds "FROM_TYPE" for the special fragments opened from the dialogs.
                    final HashMap data = new HashMap<>();
                    switch (feature.getFeatureId()) {
                        case 4000:
                            //已实名，直接进入
                            if (UserSession.user.age > 0) {
                                data.put("FROM_TYPE", feature.getFeatureId());
                                centerCallback.onAttachNormalFragment(feature.getFeatureId());
                                return;
                            }

                            //未实名，进入实名认证需要先绑定手机
                            data.put("FROM_TYPE", feature.getFeatureId());
                            if (phoneBound) {
                                //已绑定手机
                                centerCallback.onAttachNormalFragment(feature.getFeatureId());
                            } else {
                                //未绑定手机，提示用户绑定手机
                                if (bindPhoneDialog == null) {
                                    // Created once and then reused. Its listener captures the data
                                    // map from the first click; that map always holds `FROM_TYPE`
                                    // 4000 on this path, so later clicks behave the same.
                                    bindPhoneDialog = DialogHelper.newBindPhoneConfirmDialog(AccountCenterFragment.this.context, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (bindPhoneDialog != null) {
                                                bindPhoneDialog.dismiss();
                                            }
                                            // Opens the phone-binding page, passing the
                                            // originating feature id.
                                            centerCallback.onAttachSpecialFragment(3001, data);
                                        }
                                    });
                                }
                                bindPhoneDialog.show();
                            }
                            break;
                        case 6000:
                            data.put("FROM_TYPE", feature.getFeatureId());
                            String content;
                            String titleBtn;
                            if (phoneBound) {
                                content = "请先验证手机，再进行修改密码";
                                titleBtn = "立即验证";
                            } else {
                                content = "请先绑定手机，再进行修改密码";
                                titleBtn = "立即绑定";
                            }

                            // Unlike the phone dialog, a new dialog is built on each click, so its
                            // text matches the current `phoneBound` value.
                            pwdBindDialog = DialogHelper.newBindPhoneConfirmByPwdDialog(AccountCenterFragment.this.context, content, titleBtn, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pwdBindDialog != null) {
                                        pwdBindDialog.dismiss();
                                    }
                                    // Reads the field when the dialog button is pressed: 3002
                                    // opens phone verification and 3001 opens phone binding.
                                    if (phoneBound) {
                                        //验证手机
                                        centerCallback.onAttachSpecialFragment(3002, data);
                                    } else {
                                        //进入绑定手机
                                        centerCallback.onAttachSpecialFragment(3001, data);
                                    }
                                }
                            });
                            pwdBindDialog.show();
                            break;
                        // Handles ids 2000, 3000, 3001, 5000, 7000 and 8000, which open without a
                        // precondition.
                        default:
                            centerCallback.onAttachNormalFragment(feature.getFeatureId());
                            break;
                    }

                }
            });
            return v;
        }

    }

    /**
     * Maps a grid position to a tracking event id. Positions shift with the number of featured
     * tiles: with one featured tile, position 1 is the phone tile; with none, position 1 is
     * real-name verification.
     */
    private void trackFeatureClick(int i) {
        int eventId = -1;
        switch (i) {
            case 0:
                eventId = 40102;
                break;
            case 1:
                eventId = 40103;
                // Position 1 also sends an extra type-5 event alongside the usual one.
                EventTrackManager.getInstance().invokeTrackEvent(context, 5,
                        50301, new String[]{"", "2", "", ""});
                break;
            case 2:
                eventId = 40104;
                break;
            case 3:
                eventId = 40105;
                break;
            case 4:
                eventId = 40106;
                break;
            case 5:
                // Positions 5 and 6 map to 40108 and 40107, the reverse of their numeric order.
                eventId = 40108;
                break;
            case 6:
                eventId = 40107;
                break;
            // Positions from 7 upward leave `eventId` at -1, and that value is still sent below.
            default:
                break;
        }
        //用户点击各项点击事件
        EventTrackManager.getInstance().invokeTrackEvent(context, 4,
                eventId, new String[]{UserSession.userTrackId});
    }

    /**
     * Views are found by resource name through `K3ResUtils`. This must run before `updateUserInfo`
     * and `bindListeners`, which use these fields.
     */
    private void bindViews(View view) {
        accountNameView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_user_account", "id"));
        accountIdView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_user_account_id", "id"));
        bindIdView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_user_bind_id", "id"));
        copyBindIdView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_copy_bind_id", "id"));

        changeAccountButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_change_account", "id"));
        accountManagerButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_account_manager", "id"));

        featureGrid = (GridView) view.findViewById(K3ResUtils.getViewId(context, "kkk_feature_group", "id"));

        faceView = (ImageView) view.findViewById(K3ResUtils.getViewId(context, "kkk_user_icon", "id"));
    }

    private void bindListeners() {
        // The tags act as the dispatch keys read back in `onClick`.
        copyBindIdView.setTag(COPY_BIND_ID);
        changeAccountButton.setTag(CHANGE_ACCOUNT);
        accountManagerButton.setTag(ACCOUNT_MANAGER);

        // The fragment itself is registered as the click listener for all three views.
        copyBindIdView.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        accountManagerButton.setOnClickListener(this);
    }

    /**
     * These values repeat some feature ids (2000, 3000), but the two sets never mix: these are
     * only read from view tags in `onClick`.
     */
    private static final int COPY_BIND_ID = 1000;    // 复制ID按钮
    private static final int CHANGE_ACCOUNT = 2000;    // 切换账户按钮
    private static final int ACCOUNT_MANAGER = 3000;    // 账户管理

    private void updateUserInfo() {
        String userName = UserSession.user.userName;
        String nickName = null;
        // An empty nickname is treated like a missing one. For example, user "abc" with nickname
        // "x" shows "账号：abc(x)", while an empty nickname shows "账号：abc".
        if (!TextUtils.isEmpty(UserSession.user.nickName)) {
            nickName = UserSession.user.nickName;
        }
        if (nickName != null) {
            accountNameView.setText("账号：" + userName + "(" + nickName + ")");
        } else {
            accountNameView.setText("账号：" + userName);
        }
        accountIdView.setText("账号ID：" + UserSession.user.sessionId);
        bindIdView.setText("绑定ID：" + UserSession.user.getBindId());
        copyBindIdView.setText(Html.fromHtml("<u>复制</u>"));
        // With no face URL, the bundled default avatar drawable is shown instead.
        if (UserSession.user.faceUrl != null && !TextUtils.isEmpty(UserSession.user.faceUrl)) {
            ImageLoader.loadImage(getContext(), faceView, UserSession.user.faceUrl, true);
        } else {
            faceView.setImageResource(K3ResUtils.getViewId(context, "kkk_user_icon_img", "drawable"));
        }

        // This must be set before `buildFeatures`, which picks the phone tile id from it.
        phoneBound = !TextUtils.isEmpty(UserSession.user.mobile);

    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored; the tag is unboxed from the Integer set in
        // `bindListeners`.
        if (view.getTag() != null) {
            int tag = (int) view.getTag();
            switch (tag) {
                case COPY_BIND_ID:
                    //将绑定id复制到剪切板
                    ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip uses an empty label and the bind ID text.
                    ClipData clip = ClipData.newPlainText("", UserSession.user.getBindId());
                    clipboard.setPrimaryClip(clip);
                    ToastKKK.show(context, "复制绑定ID成功");
                    break;
                case CHANGE_ACCOUNT:
                    //用户点击切换账号
                    EventTrackManager.getInstance().invokeTrackEvent(context, 4,
                            40109, new String[]{UserSession.userTrackId});

                    // Switching accounts sends two tracking events, one of type 4 and one of type
                    // 5.
                    EventTrackManager.getInstance().invokeTrackEvent(context, 5,
                            50901, new String[]{"", "", "", "0"});

                    // The activity is closed through the callback before re-login starts, with
                    // both "fromPage" and "toPage" set to "AccountCenter".
                    centerCallback.onActivityFinish();
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("fromPage", "AccountCenter");
                    data.put("toPage", "AccountCenter");
                    KKKCoreManager.getInstance().reLogin(getActivity(), data);
                    break;
                case ACCOUNT_MANAGER:
                    //账号管理
                    EventTrackManager.getInstance().invokeTrackEvent(context, 4,
                            40110, new String[]{UserSession.userTrackId});

                    // The account manager opens as normal fragment id 9000.
                    centerCallback.onAttachNormalFragment(9000);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls `destroyView` on the three singleton managers, each obtained with the attached
        // context.
        ZoneInfoManager.getInstance(context).destroyView();
        SexInfoManager.getInstance(context).destroyView();
        OccupationInfoManager.getInstance(context).destroyView();
    }

    /**
     * Describes one grid tile. `featureId` is the routing key for the click switch and for
     * `centerCallback`, `iconRes` is a drawable id, and `title` is the label.
     */
    private class FeatureInfo {
        int featureId;
        int iconRes;
        String title;

        FeatureInfo(int featureId, int iconRes, String title) {
            this.featureId = featureId;
            this.iconRes = iconRes;
            this.title = title;
        }

        int getFeatureId() {
            return featureId;
        }

        int getIconRes() {
            return iconRes;
        }

        String getTitle() {
            return title;
        }

    }

}
