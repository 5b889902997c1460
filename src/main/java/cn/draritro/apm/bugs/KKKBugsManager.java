/*
 * Installs a process-wide handler for uncaught exceptions that turns the throwable and its stack
 * frames into text, saves it through BugFileUtil and then exits the process. init must be called
 * once to install it. Only a null throwable is passed on to the handler that was installed before.
 */
package cn.draritro.apm.bugs;

import android.content.Context;
import android.util.Log;

public class KKKBugsManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG ="kkk_bugs";

    private static KKKBugsManager mInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    public static synchronized KKKBugsManager getInstance() {
        if (mInstance == null) {
            mInstance = new KKKBugsManager();
        }
        return mInstance;
    }

    /**
     * The current default handler is read before this object replaces it, so the earlier handler
     * is kept for delegation rather than this object itself.
     */
    public void init(Context ctx) {
        mContext = ctx;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
        Log.d(TAG,"KKKBugsManager.uncaughtException");
        if (!handleException(paramThrowable)) {
            //未经过人为处理,则调用系统默认处理异常,弹出系统强制关闭的对话框
            Log.d(TAG,"未经过人为处理,则调用系统默认处理异常,弹出系统强制关闭的对话框");
            if (mDefaultHandler != null)
                mDefaultHandler.uncaughtException(paramThread, paramThrowable);
        } else {//人为处理,系统自己退出
            Log.d(TAG,"已经人为处理,系统自己退出");
            System.exit(0);
        }
    }
    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * @param throwable
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null)
            return false;

        String s = throwable.toString();
        // The type name is the text before the first colon of toString, e.g.
        // "java.lang.IllegalStateException: boom" gives "java.lang.IllegalStateException"; with no
        // colon the whole string is used.
        int colonIndex = s.indexOf(":");
        String errorType = colonIndex >= 0 ? s.substring(0, colonIndex) : s;
        Log.d(TAG,"异常类型：" + errorType);

        StringBuffer stringBuffer = new StringBuffer(throwable.toString() + "\n");
        for (int i = 0; i < throwable.getStackTrace().length; i++) {
            // After the first line comes one tab-indented line per stack frame, top frame first.
            stringBuffer.append("\t" + throwable.getStackTrace()[i].toString() + "\n");
        }
        Log.d(TAG,"捕获异常信息：\n" + stringBuffer.toString());

        BugFileUtil.writeBugFile(stringBuffer.toString());

        return true;
    }
}
