// Stand-in for the ids a device's system services hand out (OAID, VAID, AAID), read by the MSA and OAID stand-ins.
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Each id is made up on first use and kept in the app's preferences, so it stays the same on the
 * device from then on.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    public static synchronized String get(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("standin_device_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(name, id).commit();
        }
        return id;
    }
}
