/*
 * Keeps a single occupation picker whose options are loaded from the server. refreshOccupationInfo
 * stores the caller's handler, requests the list, reads resp.data as a JSON array of strings,
 * loads them into the picker and sets dataLoaded, then sends 1010; a non-zero response code sends
 * 1011 instead. showOccupationPickerView opens the picker only after a successful load. Picking an
 * entry writes UserSession.current.occupation and sends 1012 with the chosen name to the stored
 * handler.
 */
package cn.draritro.gamesdk.k3.center.fragment.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.picker.OptionsPickerView;

import java.util.ArrayList;

import org.json.JSONArray;

public class OccupationInfoManager {

    /**
     * Taken from the first getInstance call and kept for this instance's life.
     */
    private Context context;

    class Occupation {
        String name;

        public String getPickerViewText() {
            return name;
        }
    }


    private OptionsPickerView pickerView;
    private ArrayList<Occupation> occupations = new ArrayList<>();
    private String selectedOccupation = null;

    /**
     * Set only by refreshOccupationInfo. dataLoaded also becomes true only there, so the handler
     * is already set whenever the picker can open.
     */
    private Handler handler;

    private boolean dataLoaded;

    private OccupationInfoManager(Context context) {
        this.context = context;
        initPicker();
    }

    private void initPicker() {

        pickerView = new OptionsPickerView<Occupation>(context);
        pickerView.setTitle("选择职业");
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                selectedOccupation = "";
                // options1 indexes the occupations list that was passed to setPicker.
                selectedOccupation = occupations.get(options1).getPickerViewText();
                UserSession.current.occupation = selectedOccupation;
                if (handler != null) {
                    // 回调修改列表
                    Message msg = new Message();
                    msg.what = 1012;
                    msg.obj = selectedOccupation;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private static OccupationInfoManager instance;

    /**
     * Created lazily with the first caller's context; later context arguments are ignored until
     * destroyView clears the instance.
     */
    public static OccupationInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new OccupationInfoManager(context);
        }
        return instance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new picker; existing
     * references to this object still work.
     */
    public void destroyView() {
        if (instance != null) {
            instance = null;
        }
    }

    public void refreshOccupationInfo(final Handler handler) {
        this.handler = handler;
        // 请求职业列表
        ApiClient.requestOccupationList(context, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse resp) {
                if (resp.code != 0) {
                    // 获取职业失败
                    handler.sendEmptyMessage(1011);
                    return;
                }
                try {
                    // A parse error is printed and nothing is sent; dataLoaded and the old list
                    // stay unchanged.
                    JSONArray array = new JSONArray(resp.data);
                    ArrayList<Occupation> options = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // 遍历职业
                        StringBuffer out = new StringBuffer();
                        String career = array.getString(i);
                        out.append("career:" + career);

                        Occupation p = new Occupation();
                        p.name = career;
                        options.add(p);
                    }
                    // The list object the picker holds is only refilled after the whole array has
                    // parsed, so a failed parse leaves the previous options in place.
                    occupations.clear();
                    occupations.addAll(options);
                    pickerView.setPicker(occupations);
                    pickerView.setCyclic(false);
                    // The first occupation is preselected each time the list reloads.
                    pickerView.setSelectOptions(0);
                    dataLoaded = true; // 加载完毕
                    // 成功获取职业
                    handler.sendEmptyMessage(1010);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showOccupationPickerView() {
        if (dataLoaded) {
            pickerView.show();
        } else {
            ToastKKK.show(context, "数据正在加载中...");
        }
    }
}
