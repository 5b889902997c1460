/*
 * Measures how much CPU this app's process uses and returns it as a percentage string with one
 * decimal place. On Android 8.0 (API 26) and above, it runs top once and reads the CPU column from
 * this process's row. Below API 26, it reads /proc/stat and /proc/<pid>/stat and compares the tick
 * counts with those saved by the previous call. All state is static and shared across calls, so
 * the stat path needs two calls before it gives a real rate.
 */
package cn.draritro.apm.performance;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class CpuUtils {


    private static float cpuRate;

    /**
     * Once this is set on API 26 or higher, it stays true for the life of the process, because
     * nothing in the class resets it.
     */
    private static boolean useTopCommand;


    /**
     * Both files stay open between calls and are rewound with seek(0), so each sample rereads them
     * from the start.
     */
    private static RandomAccessFile systemStatFile;
    private static RandomAccessFile processStatFile;
    /**
     * These hold the tick totals from the previous stat sample. Both are null until the first
     * call, which only stores them.
     */
    private static Long lastProcessTime;
    private static Long lastTotalTime;





    public static String executeCpuData(){


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            useTopCommand = true;
        }
        if (useTopCommand){
            try{
                cpuRate = readTopCpuRate();
            }catch (Exception e){
                e.printStackTrace();
                cpuRate = 0f;
            }

            // Rates below 1 are raised by 1, so 0.4 becomes 1.4 and a failed read of 0 becomes
            // 1.0. As a result, every value that reaches the ".0" format has an integer digit.
            if (cpuRate < 1){

                //模拟一个大于1的数
                cpuRate = cpuRate + 1;
            }
        }else{
            cpuRate = readStatCpuRate();
            Log.d("CpuUtils","mLastCpuRate ="+cpuRate);
            if (cpuRate < 1){

                //模拟一个大于1的数
                cpuRate = cpuRate + 1;
            }
        }


        String newFormat = ".0";
        // The ".0" pattern gives one decimal place with DecimalFormat's default half-even
        // rounding, so 12.34 becomes "12.3".
        DecimalFormat newDecimalFormat = new DecimalFormat(newFormat);
        String newFormatResult = newDecimalFormat.format(cpuRate);
        Log.d("CpuUtils", "是否是8.0及其以上：" + useTopCommand);
        Log.d("CpuUtils", "cpu rate info is ="+ newFormatResult +"%");

        return newFormatResult;


    }

    /**
     * Remembers the column index from a header line that contains "CPU", then parses that column
     * from a line that starts with this process id, dividing by the core count. For example, "24%"
     * on 8 cores gives 3.0. Returns 0 if no matching row is found or reading fails.
     */
    private static float readTopCpuRate(){

        Process process = null;
        BufferedReader bufferedReader = null;
        int cpuColumn = -1;
        float result = 0f;
        try {
            // report cpu info
            process = Runtime.getRuntime().exec("top -n 1 -s 8");

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while (true){

                String line = bufferedReader.readLine();
                if (line == null){
                    break;
                }
                line = line.trim();
                Log.d("CpuUtils", "line = " + line);

                if (TextUtils.isEmpty(line)){
                    continue;
                }

                int currentCpuColumn = findCpuColumn(line);
                if (currentCpuColumn != -1) {
                    cpuColumn = currentCpuColumn;
                    continue;
                }

                String pid = String.valueOf(android.os.Process.myPid());
                if (line.startsWith(pid)) {//当前进程
                    // Rows seen before any header are skipped because the column is still unknown.
                    if (cpuColumn == -1){
                        continue;
                    }
                    Log.d("CpuUtils", "cpuIndex = " + cpuColumn + " \tcurrentLine = " + line);

                    String[] cpuInfoArray = line.split("\\s+");
                    // Rows too short to have that column are skipped instead of being indexed out
                    // of range.
                    if (cpuInfoArray.length <= cpuColumn) {
                        continue;
                    }
                    String process_cpu = cpuInfoArray[cpuColumn];
                    if (!TextUtils.isEmpty(process_cpu)){
                        if (process_cpu.endsWith("%")){

                            process_cpu = process_cpu.substring(0,process_cpu.lastIndexOf("%"));
                        }
                    }
                    result = Float.parseFloat(process_cpu)/Runtime.getRuntime().availableProcessors();
                    return result;

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block kills the top process whether or not a row was returned.
            if (process != null) {
                process.destroy();//销毁
            }
        }
        return 0f;
    }

    /**
     * Returns the index of the first whitespace-separated token that contains "CPU", for example 2
     * for "PID USER CPU% ...", or -1 if the line has none.
     */
    private static int findCpuColumn(String CpuTitleLine) {

        if (CpuTitleLine.contains("CPU")){
            String[] cpuTitles = CpuTitleLine.split("\\s+");
            for (int i = 0;i<cpuTitles.length;i++){
                if (cpuTitles[i].contains("CPU")){
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Computes this process's share, in percent, of all CPU ticks since the previous call. The
     * first call only stores the baseline and returns 0. Any exception is swallowed, and the
     * method returns whatever rate was computed so far.
     */
    private static float readStatCpuRate(){

        float cpuRate = 0;

        try {


            if (systemStatFile != null && processStatFile != null){

                systemStatFile.seek(0l);
                processStatFile.seek(0l);
            }else{
                systemStatFile = new RandomAccessFile("/proc/stat","r");
                processStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat","r");
            }

            String systemStatInfo = systemStatFile.readLine();
            String processStatInfo = processStatFile.readLine();

            // The aggregate /proc/stat line starts with "cpu" followed by two spaces, so splitting
            // on a single space leaves an empty token at index 1 and the user time at index 2.
            String[] systemStatInfoArr = systemStatInfo.split(" ");
            String[] processStatInfoArr = processStatInfo.split(" ");

            long currUserTime = Long.parseLong(systemStatInfoArr[2]);
            long currNiceTime = Long.parseLong(systemStatInfoArr[3]);
            long currSystemTime = Long.parseLong(systemStatInfoArr[4]);
            long currIdleTime = Long.parseLong(systemStatInfoArr[5]);
            long currIowaitTime = Long.parseLong(systemStatInfoArr[6]);
            long currIrqTime = Long.parseLong(systemStatInfoArr[7]);
            long currSoftIrqTime = Long.parseLong(systemStatInfoArr[8]);




            // Indices 13 and 14 are utime and stime, the 14th and 15th fields of /proc/<pid>/stat.
            long currProcessUtimeTime = Long.parseLong(processStatInfoArr[13]);

            long currProcessStimeTime = Long.parseLong(processStatInfoArr[14]);

            // system all cpu time
            long currSystemCpuTime = currUserTime + currNiceTime + currSystemTime
                    + currIdleTime + currIowaitTime + currIrqTime
                    + currSoftIrqTime;
            // current process used cpu ticks

            long currProcessCpuTime = currProcessUtimeTime + currProcessStimeTime;

            if (null == lastTotalTime && null == lastProcessTime) {
                lastTotalTime = currSystemCpuTime;

                lastProcessTime = currProcessCpuTime;
                return 0;
            }


            // For example, if process ticks rise by 5 while total ticks rise by 200, the rate is 5
            // / 200 * 100 = 2.5.
            cpuRate = ((float) (currProcessCpuTime - lastProcessTime) / (float) (currSystemCpuTime - lastTotalTime)) * 100;


            // Saving the current totals means the next call measures only the interval since this
            // one.
            lastTotalTime = currSystemCpuTime;

            lastProcessTime = currProcessCpuTime;


        }catch (Exception e){

        }

        return cpuRate;
    }
}
