/*
 * Forwards application-level and activity-level initialization to the push service, which the
 * single instance fetches from ModuleServiceFactory. Both calls are skipped when that service is
 * null.
 */
package cn.draritro.gamesdk.framework;

import android.app.Activity;
import android.app.Application;

import cn.draritro.gamesdk.framework.module.IPushService;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

public class PushDelegate extends BaseDelegate {

    private static volatile PushDelegate instance;
    /**
     * Fetched once in the constructor and never reassigned.
     */
    private final IPushService pushService;

    private PushDelegate() {
        this.pushService = ModuleServiceFactory.getInstance().get(IPushService.class);
    }

    /**
     * The synchronized getter ensures that concurrent first calls build only one instance.
     */
    public static synchronized PushDelegate getInstance() {
        if (instance == null) {
            instance = new PushDelegate();
        }
        return instance;
    }

    public void initApplication(Application application) {
        if (pushService != null) {
            pushService.initApplication(application);
        }
    }

    public void init(Activity activity) {
        if (pushService != null) {
            pushService.init(activity);
        }
    }
}
