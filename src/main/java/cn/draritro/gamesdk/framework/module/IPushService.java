package cn.draritro.gamesdk.framework.module;

import android.app.Activity;
import android.app.Application;

public interface IPushService {
    void initApplication(Application application);

    void init(Activity activity);
}
