/*
 * Measures this app's network traffic between successive calls. captureFlow scans the installed
 * packages for the app's own package and reads that uid's cumulative received and sent bytes from
 * TrafficStats, stamped in seconds. getLastFlow keeps the previous capture in the static baseFlow.
 * The first call only stores a capture and returns null. Each later call returns the bytes moved
 * since the previous call and makes the new capture the next baseline.
 */
package cn.draritro.apm.performance.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import cn.draritro.apm.performance.flow.bean.FlowBean;

/**
 * 描述：流量统计
 */
public class FlowUtils {

    /**上一次采集的流量,作为下一次计算流量差的基准*/
    private static FlowBean baseFlow;

    /**捕获当前流量*/
    private static FlowBean captureFlow(Context context){
        //getInstalledPackages 系统中安装的所有程序包信息
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo info = list.get(i);
            String packageName = info.packageName;
            if (TextUtils.isEmpty(packageName))continue;
            // Only the calling app's own package is measured, and the first match returns at once.
            // The loop yields null when that package is not in the list.
            if (!packageName.equals(context.getPackageName()))continue;
            int uid = info.applicationInfo.uid;
            //getUidRxBytes 接收的字节 TrafficStats.UNSUPPORTED流量统计不可用
            long rxBytes = TrafficStats.getUidRxBytes(uid);//下载流量
            long txBytes = TrafficStats.getUidTxBytes(uid);//上传流量
            FlowBean flowBean = new FlowBean();
            flowBean.upFlow = txBytes;
            flowBean.downFlow = rxBytes;
            flowBean.time = System.currentTimeMillis()/1000;
            return flowBean;
        }
        return null;
    }

    public static FlowBean getLastFlow(Context context){

        if (baseFlow == null){
            baseFlow = captureFlow(context);
            return null;
        }
        //当前时段的流量
        FlowBean nextFlow = captureFlow(context);

        FlowBean flowBean = new FlowBean();
        flowBean.time = System.currentTimeMillis()/1000;
        //上一个时段的流量
        FlowBean lastBaseFlow = baseFlow;
        //构建出上一个时段到这一个时段的流量差
        flowBean.upFlow = nextFlow.upFlow - lastBaseFlow.upFlow;
        flowBean.downFlow = nextFlow.downFlow - lastBaseFlow.downFlow;
        Log.d("FlowUtils","上传的流量 = " + flowBean.upFlow/1024 + " kb\t下载的流量 = " + flowBean.downFlow/1024 + " kb");
        //将当前时段的流量作为下一次比较的基准
        baseFlow = null;
        baseFlow = nextFlow;
        Log.d("FlowUtils",nextFlow.toString());
        return flowBean;
    }

}
