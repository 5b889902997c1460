/*
 * Static helpers for the SDK: package version and installed-package checks, manifest meta-data and
 * assets config lookups, and a set of SharedPreferences records. Those records hold update info,
 * once-per-day dialog stamps, privacy consent tied to a version number, a guid, domain JSON, and
 * payment notify URLs per channel. Each setter and getter pair has to use the same file name and
 * key strings, or the getter silently returns its default. Raising the privacy version through
 * isShowYinSiDialog also clears the stored consent, so the two privacy methods share state.
 */
package cn.draritro.gamesdk.base.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import cn.draritro.gamesdk.base.entity.AppUpdate
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.tools.DateUtils
import cn.draritro.tools.PropertiesUtil

import java.util.Date

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

object Utils {
    var isGrantPermission: Boolean = false

    fun getChannelVersion(context: Context): String {
        val pm = context.packageManager
        return try {
            // If the package cannot be found, the fallback version string is "1".
            pm.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return "1"
        }
    }

    @JvmStatic
    fun getDes(productName: String, des: String): String {
        // A null or empty description falls back to the product name.
        return if (!TextUtils.isEmpty(des)) des else productName
    }

    @JvmStatic
    fun getDes(chargeInfo: KKKGameChargeInfo): String {
        val des: String = if (!TextUtils.isEmpty(chargeInfo.des)) {
            chargeInfo.des.toString()
        } else {
            chargeInfo.productName.toString()
        }
        return des
    }

    @JvmStatic
    fun checkDownTime(nowLong: Long, startDate: String, endDate: String): Boolean {
        val st = DateUtils.parseDate(startDate).time
        val et = DateUtils.parseDate(endDate).time
        // The range includes both ends, so a time equal to the start or the end parses as inside
        // the window.
        return nowLong in st..et
    }

    @JvmStatic
    fun isBuglyAccessable(context: Context): Boolean {
        var result = false
        // A meta-data switch, or a failed package lookup, turns crash reporting off before the
        // class probe runs.
        if (getBuglyClose(context)) {
            Logger.d("sdk不执行bugly")
            return false
        }
        try {
            // The class is only looked up on the classpath here; a successful lookup is what makes
            // the result true.
            Class.forName("com.tencent.bugly.crashreport.CrashReport")
            result = true
        } catch (ex: ClassNotFoundException) {
            Logger.d("bugly access error...")
        }
        return result
    }

    fun getBuglyClose(ctx: Context): Boolean {
        val pm = ctx.packageManager
        try {
            val info = pm.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            // When the meta-data bundle or the key is missing, the value reads as false, so
            // reporting stays enabled. A failed package lookup reads as true, so reporting is
            // treated as closed.
            return info.metaData?.getBoolean("BUGLY_CLOSE") ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return true
        }
    }

    /**
     * 获取 assets/fuse_cfg.properties 配置中的 bugly_appid
     */
    @JvmStatic
    fun getBuglyAppId4Assets(ctx: Context): String {
        // A missing file entry comes back as an empty string rather than null.
        return PropertiesUtil.getValue4Properties(ctx, "fuse_cfg.properties", "BUGLY_APPID") ?: ""
    }

    /**
     * 储存版本更新数据
     */
    @JvmStatic
    fun setAppUpdateInfo(activity: Activity, appUpdate: AppUpdate) {
        // The key names here must match the ones getAppUpdateInfo reads; apply writes to disk in
        // the background.
        val sp = activity.getSharedPreferences("app_init_update_info", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("last_app_version", appUpdate.last_app_version)
        editor.putString("update_url", appUpdate.update_url)
        editor.putInt("is_update", appUpdate.is_update)
        editor.putInt("is_auto_cfg", appUpdate.is_auto_cfg)
        editor.putInt("update_type", appUpdate.update_type)
        editor.putInt("task_id", appUpdate.task_id)
        editor.putInt("old_package_id", appUpdate.old_package_id)
        editor.apply()
    }

    /**
     * 获取SharedPreferences中的版本数据
     */
    @JvmStatic
    fun getAppUpdateInfo(activity: Activity): AppUpdate? {
        val sp = activity.getSharedPreferences("app_init_update_info", Context.MODE_PRIVATE)
        val lastAppVersion = sp.getString("last_app_version", null)
        // last_app_version acts as the marker that a record exists: missing or empty means no
        // stored update. Every other field then falls back to an empty URL or 0.
        if (lastAppVersion == null || lastAppVersion.isEmpty()) {
            return null
        }
        return AppUpdate(
            lastAppVersion,
            sp.getString("update_url", "").toString(),
            sp.getInt("is_update", 0),
            sp.getInt("is_auto_cfg", 0),
            sp.getInt("update_type", 0),
            sp.getInt("task_id", 0),
            sp.getInt("old_package_id", 0)
        )
    }


    /**
     * 存储版本更新提醒弹窗显示时间
     */
    private fun saveUpdateDialogShowTime(activity: Activity) {
        val now = DateUtils.getDateTimeByStr(Date(), null)
        val sp = activity.getSharedPreferences("app_update_dialog_show_time", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("time", now)
        // commit writes synchronously, so the stamp is already saved when the caller's getter
        // returns.
        editor.commit()
    }

    /**
     * 获取版本更新提醒弹窗显示时间
     *
     * @return false代表已弹出过，true代表没有弹出过
     */
    @JvmStatic
    fun getUpdateDialogShowTime(activity: Activity): Boolean {
        val sp = activity.getSharedPreferences("app_update_dialog_show_time", Context.MODE_PRIVATE)
        // On the first call there is no stamp, so now is stored and the method reports not yet
        // shown.
        val time = sp.getString("time", null) ?: return true.also {
            saveUpdateDialogShowTime(activity)
        }
        val spTime = DateUtils.getStrByDataTime(time, null)
        val nowTime = Date()
        // Date.day is the day of the week. A stamp written on a Monday and checked on a Tuesday
        // returns true and writes a new stamp, while a second check on the same Monday returns
        // false.
        return if (spTime.day != nowTime.day) {
            saveUpdateDialogShowTime(activity)
            true
        } else {
            false
        }
    }


    /**
     * 存储弹窗显示时间
     */
    private fun saveDialogShowTime(activity: Activity, typeId: String) {
        val now = DateUtils.getDateTimeByStr(Date(), null)
        // The type id goes into the file name, so each id gets its own daily stamp. For example,
        // id "7" uses app_dialog_show_time_type_7.
        val sp = activity.getSharedPreferences("app_dialog_show_time_type_$typeId", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("time", now)
        editor.commit()
    }

    /**
     * 获取弹窗显示时间
     *
     * @return false代表已弹出过，true代表没有弹出过
     */
    @JvmStatic
    fun getDialogShowTimeByTypeId(activity: Activity, typeId: String): Boolean {
        val sp = activity.getSharedPreferences("app_dialog_show_time_type_$typeId", Context.MODE_PRIVATE)
        val time = sp.getString("time", null) ?: return true.also {
            saveDialogShowTime(activity, typeId)
        }
        val spTime = DateUtils.getStrByDataTime(time, null)
        val nowTime = Date()
        return if (spTime.day != nowTime.day) {
            saveDialogShowTime(activity, typeId)
            true
        } else {
            false
        }
    }

    /**
     * 判断json对象里是否含有某个key
     * @return true代表有且值不为[]
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun hasJsonKey(jsonObject: JSONObject, key: String): Boolean {
        // The key counts only when present and its string form is not "[]"; an empty JSON array
        // turns into exactly that string, so it reads as absent.
        return jsonObject.has(key) &&
                jsonObject.getString(key) != "[]" &&
                jsonObject.getString(key) != "[]"
    }

    /**
     * 判断是否有tap商店
     */
    @JvmStatic
    fun isTapTapAvilible(context: Context): Boolean {
        val pm = context.packageManager
        val pi = pm.getInstalledPackages(0)
        for (i in pi.indices) {
            val pn = pi[i].packageName
            // The package name must match exactly; there is no prefix matching.
            if ("com.taptap" == pn) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isShowYinSiDialog(context: Context, version: Int): Boolean {
        val sp = context.getSharedPreferences("dialog_yinsi_show_count", Context.MODE_PRIVATE)
        //版本次数相等的话，直接return
        if (version <= sp.getInt("version", 0)) {
            return false
        } else {
            val edit = sp.edit()
            edit.putInt("version", version)
            edit.apply()
            //修改的话，把同意隐私中的也修改了吧
            setAgreeYinSi(context, false)
        }
        return true
    }

    @JvmStatic
    fun isAgreeYinSi(context: Context): Boolean {
        val sp = context.getSharedPreferences("dialog_yinsi_is_agree", Context.MODE_PRIVATE)
        // Consent defaults to false until setAgreeYinSi stores true.
        return sp.getBoolean("is_agree", false)
    }

    @JvmStatic
    fun setAgreeYinSi(context: Context, isAgree: Boolean) {
        val sp = context.getSharedPreferences("dialog_yinsi_is_agree", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putBoolean("is_agree", isAgree)
        edit.apply()
    }

    @JvmStatic
    fun setFuseGuid(context: Context, guid: String) {
        val sp = context.getSharedPreferences("fuse_guid", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("guid", guid)
        edit.apply()
    }

    @JvmStatic
    fun getDomainJson(context: Context): String {
        val sp = context.getSharedPreferences("domain_json", Context.MODE_PRIVATE)
        // A missing entry comes back as an empty string.
        return "${sp.getString("json", "")}"
    }

    @JvmStatic
    fun setDomainJson(context: Context, json: String) {
        val sp = context.getSharedPreferences("domain_json", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("json", json)
        edit.apply()
    }

    /**
     * 将支付的回调地址保存到sharedPreferences
     */
    @JvmStatic
    fun setOrderNotifyUrl2SP(activity: Activity, channelId: String, channelNotifyUrl: String) {
        // The channel id is part of the file name, so the getter must be passed the same id.
        // Preferences opened by name are shared across the whole app, so an Activity here and any
        // Context in the getter reach the same file.
        val sp = activity.getSharedPreferences("commonsdk_notify_url_" + channelId, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("notify_url", channelNotifyUrl)
        edit.apply()
    }

    /**
     * 从SharedPreferences中读取支付回调地址
     */
    @JvmStatic
    fun getOrderNotifyUrl4SP(activity: Context, channelId: String): String {
        val sp = activity.getSharedPreferences("commonsdk_notify_url_" + channelId, Context.MODE_PRIVATE)
        val notifyUrl = sp.getString("notify_url", "")
        // A missing URL comes back as an empty string.
        return notifyUrl ?: ""
    }
}
