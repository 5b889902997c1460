/*
 * Shows the current phone's type and a list of devices returned by ApiClient.requestDeviceList.
 * onAttach keeps the context. onCreateView inflates the panel, loads the two OS icons by resource
 * name, writes PhoneInfoUtil's phone type into the header and then starts loadDeviceList. The
 * request callback parses the response into DeviceInfo entries and installs a new
 * DeviceInfoAdapter. Each row the adapter builds reads the shared icons and picks one by the
 * entry's os value.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.component.tools.view.K3ResUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的设备
 */

public class MyDeviceFragment extends K3BaseFragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView. Every K3ResUtils
     * lookup, the device request and the adapter use it.
     */
    private Context context;
    private ListView listView;
    private TextView deviceIdView;
    /**
     * Loaded once in onCreateView and shared by every row the adapter builds, so they must be set
     * before the list can render.
     */
    private Drawable androidIcon, iosIcon;
    /**
     * Replaced by a new list on each response that parses; the adapter holds that same list.
     */
    private ArrayList<DeviceInfo> deviceInfos;

    /**
     * Stores the type under "TYPE" in the fragment arguments; this class itself does not read it
     * back.
     */
    public static MyDeviceFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        MyDeviceFragment myDeviceFragment = new MyDeviceFragment();
        myDeviceFragment.setArguments(args);
        return myDeviceFragment;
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
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHooks.onCreateView(this);
        // Layouts, ids and drawables are resolved by name and type through K3ResUtils rather than
        // by compiled resource constants.
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_my_device_panel", "layout"), container, false);
        listView = (ListView) view.findViewById(K3ResUtils.getViewId(context, "kkk_lv_device_info", "id"));
        deviceIdView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_device_id", "id"));
        androidIcon = getActivity().getResources().getDrawable(K3ResUtils.getViewId(context, "kkk_device_android", "drawable"));
        iosIcon = getActivity().getResources().getDrawable(K3ResUtils.getViewId(context, "kkk_device_ios", "drawable"));
        String phoneType = PhoneInfoUtil.getPhoneType();
        deviceIdView.setText(phoneType);
        // Runs last, after listView and the icons exist, because the callback sets an adapter on
        // listView and the rows use the icons.
        loadDeviceList();
        return view;
    }

    private void loadDeviceList() {
        ApiClient.requestDeviceList(context, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // Only code 0 with non-empty data changes the list. Any other code, or empty data,
                // leaves the ListView as it was, which at first means no adapter.
                if (response.code == 0) {
                    if (!TextUtils.isEmpty(response.data)) {
                        try {
                            // Data must be a JSON array of objects with "name", "time" and integer
                            // "os". Bad JSON or a missing key throws and is caught below before
                            // setAdapter, so the ListView keeps its previous adapter.
                            JSONArray jsonArray = new JSONArray(response.data);
                            deviceInfos = new ArrayList<MyDeviceFragment.DeviceInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                String time = jsonObject.getString("time");
                                int os = jsonObject.getInt("os");
                                // Index i always equals the current size here, so each add appends
                                // and the server's order is kept.
                                deviceInfos.add(i, new DeviceInfo(os, name, time));
                            }
                            DeviceInfoAdapter adapter = new DeviceInfoAdapter(context, deviceInfos);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Plain holder for one parsed entry; getView reads osType directly to choose the icon.
     */
    private class DeviceInfo {
        private int osType;
        private String name, time;

        DeviceInfo(int osType, String name, String time) {
            this.osType = osType;
            this.name = name;
            this.time = time;
        }

        String getName() {
            return name;
        }

        String getTime() {
            return time;
        }
    }

    private class DeviceInfoAdapter extends BaseAdapter {

        ArrayList<DeviceInfo> deviceInfos;
        Context context;
        ImageView iconView;
        TextView deviceIdView;
        TextView timeView;

        private DeviceInfoAdapter(Context context, ArrayList<DeviceInfo> deviceInfos) {
            this.context = context;
            this.deviceInfos = deviceInfos;
        }

        @Override
        public int getCount() {
            return deviceInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning false for every position makes no row clickable or selectable.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceInfo deviceInfo = deviceInfos.get(position);
            // Inflates a new row on every call. The adapter's view fields only ever point at the
            // row built most recently.
            View v = View.inflate(context, K3ResUtils.getViewId(context, "kkk_device_info_item", "layout"), null);
            iconView = (ImageView) v.findViewById(K3ResUtils.getViewId(context, "kkk_tv_item_icon", "id"));
            deviceIdView = (TextView) v.findViewById(K3ResUtils.getViewId(context, "kkk_tv_item_device_id", "id"));
            timeView = (TextView) v.findViewById(K3ResUtils.getViewId(context, "kkk_tv_item_time", "id"));
            // Only os 0 gets the Android icon; any other value, such as 1 or 2, gets the iOS icon.
            if (deviceInfo.osType == 0) {
                iconView.setImageDrawable(androidIcon);
            } else {
                iconView.setImageDrawable(iosIcon);
            }
            deviceIdView.setText(deviceInfo.getName());
            timeView.setText(deviceInfo.getTime());
            return v;
        }
    }
}
