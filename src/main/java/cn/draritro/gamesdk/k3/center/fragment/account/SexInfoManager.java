/*
 * Keeps a single picker with two fixed sex options. showSexPickerView stores the caller's handler
 * and opens the picker. A choice of "男" sets UserSession.current.sex to 1 and any other choice
 * sets it to 0, then message 1030 with the chosen label goes to the stored handler.
 */
package cn.draritro.gamesdk.k3.center.fragment.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.util.picker.OptionsPickerView;

import java.util.ArrayList;

public class SexInfoManager {

    private Context context;

    class Sex {
        String name;

        public Sex(String name) {
            this.name = name;
        }

        public String getPickerViewText() {
            return name;
        }
    }


    private OptionsPickerView pickerView;
    /**
     * The order matters: the picker's first index maps to "男" and the second to "女".
     */
    private ArrayList<Sex> sexes = new ArrayList<>();
    private String selectedSex = null;

    private Handler handler;

    private SexInfoManager(Context context) {
        this.context = context;
        initPicker();
    }

    private void initPicker() {
        sexes.add(new Sex("男"));
        sexes.add(new Sex("女"));

        pickerView = new OptionsPickerView<Sex>(context);
        pickerView.setTitle("选择性别");
        pickerView.setPicker(sexes);
        pickerView.setCyclic(false);
        // The picker opens with "男" selected.
        pickerView.setSelectOptions(0);
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                selectedSex = "";
                selectedSex = sexes.get(options1).getPickerViewText();
                // Example: index 1 gives "女", which is not "男", so sex becomes 0.
                if (selectedSex.equals("男")) {
                    UserSession.current.sex = 1;
                } else {
                    UserSession.current.sex = 0;
                }
                if (handler != null) {
                    // 回调修改列表
                    Message msg = new Message();
                    msg.what = 1030;
                    msg.obj = selectedSex;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private static SexInfoManager instance;

    /**
     * Created lazily with the first caller's context; later calls get the same picker.
     */
    public static SexInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SexInfoManager(context);
        }
        return instance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new picker.
     */
    public void destroyView() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Each call replaces the stored handler, so the result goes to whoever opened the picker last.
     */
    public void showSexPickerView(Handler handler) {
        this.handler = handler;
        pickerView.show();
    }
}
