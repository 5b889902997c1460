/*
 * Lets the user pick a recharge limit from a drop-down list or type a custom amount, then submits
 * it as request 8000 through K3CenterFragmentManager. onCreateView shows the cached limit from
 * UserSession, hides the list and the custom field, wires the toggle and starts loadLimitOptions.
 * loadLimitOptions fills limitOptions and the adapter from the server, or from a built-in list
 * when the request reports an error. Item clicks set selectedLimit and switch between the label
 * and the custom input, and onClick turns that shared state into the string it sends.
 * selectedLimit stays null until an item is picked.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.center.K3CenterFragmentManager;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.util.KeyBoardUtils;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 更改充值限额
 */

public class ChargeLimitFragment extends K3BaseFragment {

    /**
     * Only the type is stored, under "TYPE".
     */
    public static ChargeLimitFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        ChargeLimitFragment accountCenterFragment = new ChargeLimitFragment();
        accountCenterFragment.setArguments(bundle);
        return accountCenterFragment;
    }

    private Button confirmButton;
    private ListView limitList;

    private TextView limitText;
    private ImageView arrowIcon;
    private EditText customLimitInput;

    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;
    /**
     * Null means no list item has been picked yet; onClick then falls back to the text of
     * limitText.
     */
    String selectedLimit = null;
    /**
     * Filled when the limit response is parsed. The list has no adapter, and so no items to click,
     * until then, which lets onItemClick index it by position.
     */
    private ArrayList<String> limitOptions;

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        String limit = null;
        String customValue = null;
        // With no pick, the label shows either the cached limit or the label used for -1, and the
        // latter is mapped back to "-1"; a cached chargeLimit of 500 is sent as "500".
        if (selectedLimit == null) {
            limit = limitText.getText().toString();
            if (limit.equals("\u4e0d\u9650\u989d")) {
                selectedLimit = "-1";
            } else {
                selectedLimit = limit;
            }
        } else {
            limit = customLimitInput.getText().toString();
            // The press is rejected only when the custom option is selected and its field is
            // empty.
            if (TextUtils.isEmpty(limit) && selectedLimit.equals("\u81ea\u5b9a\u4e49")) {
                ToastKKK.show(context, "\u8bf7\u9009\u62e9\u6216\u81ea\u5b9a\u4e49\u9650\u989d");
                return;
            }
            // Because the field is rewritten to "-1", later presses send "-1" directly without
            // comparing the label again.
            if (selectedLimit.equals("\u4e0d\u9650\u989d")) {
                selectedLimit = "-1";
            }
            // For the custom option the typed text is sent in place of the label; any other pick
            // sends its own text, such as "1000".
            if (selectedLimit.equals("\u81ea\u5b9a\u4e49")) {
                customValue = limit;
            }
        }
        // Request 8000 submits the limit string; a custom choice stays selected, so each press
        // sends the currently typed text.
        K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 8000, fragmentHooks, customValue != null ? customValue : selectedLimit);
    }

    private void toggleLimitList() {
        // The arrow shows the down image while the list is open and the up image while it is
        // closed; onCreateView starts the list closed with the up image to match.
        if (limitList.getVisibility() == View.GONE) {
            limitList.setVisibility(View.VISIBLE);
            arrowIcon.setImageDrawable(arrowDownDrawable);
        } else {
            limitList.setVisibility(View.GONE);
            arrowIcon.setImageDrawable(arrowUpDrawable);
        }
    }

    ArrayAdapter<String> limitAdapter;

    private void loadLimitOptions() {


        ApiClient.requestLimitList(context, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse result) {
                // Any nonzero code replaces the data with a built-in JSON array, so the list is
                // still filled when the request fails.
                if (result.code != 0) {
                    // 加载本地列表
                    result.data = "[-1,10000,5000,1000,500,200,100,50]";
                    LogKKK.d("\u63a5\u53e3\u8fd4\u56de\u989d\u5ea6\u5217\u8868\u51fa\u9519\uff0c\u52a0\u8f7d\u672c\u5730\u9650\u989d\u5217\u8868");
                }
                if (!TextUtils.isEmpty(result.data)) {
                    try {
                        JSONArray jsonArray = new JSONArray(result.data);
                        limitOptions = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String jsonObject = jsonArray.getString(i);
                            // The value -1 is shown as its label, and onClick maps that label back
                            // to "-1" before sending. For example [-1,500] becomes that label,
                            // "500" and the custom label.
                            if (jsonObject.equals("-1")) {
                                limitOptions.add("\u4e0d\u9650\u989d");
                            } else {
                                limitOptions.add(jsonObject);
                            }
                        }
                        // The custom option is appended after all parsed values, so it is the last
                        // row.
                        limitOptions.add("\u81ea\u5b9a\u4e49");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 初始化适配器
                    limitAdapter = new ArrayAdapter<String>(
                            context,
                            K3ResUtils.getViewId(context, "kkk_charge_limit_option", "layout"),
                            K3ResUtils.getViewId(context, "kkk_tv_option", "id"),
                            limitOptions
                    );
                    limitAdapter.setDropDownViewResource(K3ResUtils.getViewId(context, "kkk_charge_limit_option", "layout"));
                    limitList.setAdapter(limitAdapter);

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHooks.onCreateView(this);
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_charge_limit_panel", "layout"), container, false);
        confirmButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_confirm", "id"));
        limitList = (ListView) view.findViewById(K3ResUtils.getViewId(context, "kkk_lv_limit", "id"));
        limitText = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_tv_limit", "id"));

        customLimitInput = (EditText) view.findViewById(K3ResUtils.getViewId(context, "kkk_et_limit", "id"));

        arrowIcon = (ImageView) view.findViewById(K3ResUtils.getViewId(context, "kkk_iv_icon", "id"));

        // Both arrow drawables are loaded once here and reused by every call to toggleLimitList.
        arrowUpDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_pack_up_img", "drawable"));
        arrowDownDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_down_arrow_img", "drawable"));


        // The confirm button is the only view routed to onClick, so onClick does not check tags.
        confirmButton.setOnClickListener(this);


        limitList.setVisibility(View.GONE);
        arrowIcon.setImageDrawable(arrowUpDrawable);


        if (UserSession.session != null) {
            // 有缓存使用缓存
            if (UserSession.session.chargeLimit > 0) {
                limitText.setText("" + UserSession.session.chargeLimit);
            } else {
                limitText.setText("\u4e0d\u9650\u989d");
            }
            limitText.setVisibility(View.VISIBLE);
        } else {
            limitText.setText("\u4e0d\u9650\u989d");
            limitText.setVisibility(View.VISIBLE);
        }
        limitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLimit = limitOptions.get(position);
                // Choosing the custom option closes the list, hides the label and opens an
                // enabled, focused input with the keyboard shown.
                if (selectedLimit.equals("\u81ea\u5b9a\u4e49")) {
                    toggleLimitList();
                    limitText.setText("");
                    limitText.setVisibility(View.GONE);
                    customLimitInput.setVisibility(View.VISIBLE);
                    customLimitInput.setEnabled(true);
                    customLimitInput.setHint("\u8bf7\u8f93\u5165\u9650\u989d\u989d\u5ea6");
                    customLimitInput.requestFocus();
                    KeyBoardUtils.showKeyboard(getContext(), customLimitInput);
                } else {
                    // Moving away from the custom option hides, clears and disables the input, so
                    // its text is not carried over to a later custom pick.
                    if (customLimitInput.getVisibility() == View.VISIBLE) {
                        customLimitInput.setVisibility(View.GONE);
                        customLimitInput.setText("");
                        customLimitInput.setEnabled(false);
                    }
                    limitText.setText(selectedLimit + "");
                    limitText.setVisibility(View.VISIBLE);
                    toggleLimitList();
                }
            }
        });
        limitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLimitList();
            }
        });
        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLimitList();
            }
        });
        // The custom input starts hidden, empty and disabled; only the custom option enables it.
        customLimitInput.setText("");
        customLimitInput.setVisibility(View.GONE);
        customLimitInput.setEnabled(false);

        // This is called last, after the list and its item listener are in place, because the
        // response sets limitList's adapter.
        loadLimitOptions();

        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
