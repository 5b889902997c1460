/*
 * Implements LogAdapterFactory on top of android.util.Log, with fluent setup calls (init,
 * filterLog, isShowPointLog, isShowNetWorkLog, tag) that return this. The level methods d, i, v,
 * w, e and p all go through printLog, which adds a fixed marker, drops messages below the
 * configured level and joins the global tag with a one-shot feature tag. That feature tag is reset
 * after each message. Network logs from n bypass printLog and have their own switch. The class
 * also keeps named trace ids and pretty-prints JSON and XML strings as debug output.
 */
package com.peltetra.Util.log;

import android.util.Log;

import com.peltetra.Util.PTLog;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogPrint implements LogAdapterFactory {

    /**
     * Set by init; it is the prefix of every tag printLog uses.
     */
    private String tag = "";//全局tag
    /**
     * One-shot tag from tag(); printLog joins it with tag and then resets it to empty.
     */
    private String featuresTag = "";//局部tag
    /**
     * Type code for point logs; it differs from the android.util.Log level constants, which start
     * at 2, so printLog can route it separately.
     */
    private final int LOG_POINT = 0x00;
    /**
     * Minimum level printed, using the ordering of the Log constants, so VERBOSE lets everything
     * through.
     */
    private int LOG_LEVEL = Log.VERBOSE;
    private boolean isShowPointLog = true;//是否显示打点日志 默认显示
    private boolean isShowNetWork = true;//是否显示网络日志 默认显示


    /**
     * Maps a trace tag to its 32-character id; null until createTraceId first runs.
     */
    private HashMap<String, String> traceIds;//trace_id 可做多组

    private String getFunctionName(){
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if (stackTraceElement.isNativeMethod()
                    || stackTraceElement.getClassName().equals(Thread.class.getName())
                    || stackTraceElement.getClassName().equals(LogPrint.class.getName())
                    || stackTraceElement.getClassName().equals(PTLog.class.getName())
            ) {
                continue;
            }
            try {
                if( stackTraceElement.getFileName() != null &&   stackTraceElement.getFileName().substring(0,stackTraceElement.getFileName().indexOf(".")) != null) {
                    return   "  " + stackTraceElement.getFileName().substring(0,  stackTraceElement.getFileName().indexOf(".")) + "." + stackTraceElement.getMethodName() + " (" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")" + "\n";
                }else{
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /***
     * 输出日志
     * @param type
     * @param msg
     */
    private void printLog(int type, String msg, Throwable throwable) {
        StringBuilder builder = new StringBuilder(" \u2551 ");
        builder.append(msg);

        if (throwable != null) {
            builder.append(Log.getStackTraceString(throwable));
        }

        // Joined as tag-featuresTag: init("SDK") then tag("IAP") logs under SDK-IAP, and without
        // tag() the global tag is used alone.
        if (featuresTag.equals("")) {
            this.featuresTag = tag;
        } else {
            this.featuresTag = tag + "-" + featuresTag;
        }

        switch (type) {
            case Log.DEBUG:
                // Printed only when the message level is at or above LOG_LEVEL; after
                // filterLog(Log.WARN), d and i are dropped while w and e print.
                if (LOG_LEVEL <= Log.DEBUG) {
                    Log.d(featuresTag, builder.toString());
                }
                break;
            case Log.ERROR:
                if (LOG_LEVEL <= Log.ERROR) {
                    // Only error output gets the caller's location appended.
                    builder.append("\n").append(getFunctionName());
                    Log.e(featuresTag, builder.toString());
                }
                break;
            case Log.INFO:
                if (LOG_LEVEL <= Log.INFO) {
                    Log.i(featuresTag, builder.toString());
                }
                break;
            case Log.VERBOSE:
                if (LOG_LEVEL <= Log.VERBOSE) {
                    Log.v(featuresTag, builder.toString());
                }
                break;
            case Log.WARN:
                if (LOG_LEVEL <= Log.WARN) {
                    Log.w(featuresTag, builder.toString());
                }
                break;
            // Point logs ignore LOG_LEVEL, depend only on isShowPointLog and print at debug level.
            case LOG_POINT:
                if (isShowPointLog) {
                    Log.d(featuresTag, builder.toString());
                }
        }
        // Reset after every call, filtered ones included, so a tag() applies to exactly one
        // message.
        featuresTag = "";//防止对其他tag功能造成影响,使用一次后还原
    }

    /**
     * Writes msg once per stored trace id, using the trace tag as the Log tag; traceIds must
     * already exist, since iterating a null map throws.
     */
    private void upload(String msg) {
        //按每组 trace_id 分别输出
        for (String key : traceIds.keySet()) {
            Log.d(key, key + " =========== " + getFunctionName() + " ======= traceId: " + traceIds.get(key) + " ======= " + msg);
        }
    }

    @Override
    public void cleanTraceId() {
        if (traceIds != null) {
            traceIds.clear();
        }
    }

    @Override
    public void createTraceId(String tag) {
        if (traceIds == null) {
            traceIds = new HashMap<>();
        }
        //生成UUID 去除-替换小写
        String traceId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        // Replaces any existing id for the tag, so calling again starts a new trace.
        traceIds.put(tag, traceId);

    }

    @Override
    public void d(String msg) {
        printLog(Log.DEBUG, msg, null);
    }

    @Override
    public void e(String msg) {
        printLog(Log.ERROR, msg, null);

    }

    @Override
    public void e(String msg, Throwable throwable) {
        printLog(Log.ERROR, msg, throwable);
    }

    @Override
    public LogAdapterFactory filterLog(int logLevel) {
        LOG_LEVEL = logLevel;
        return this;
    }

    @Override
    public String getTraceId(String tag) {
        // Missing tags are created on demand only once the map exists; before any createTraceId
        // call this returns an empty string, not a new id.
        if (traceIds != null) {
            if (traceIds.get(tag) == null) {
                createTraceId(tag);
            }
            return traceIds.get(tag);
        } else {
            return "";
        }
    }

    @Override
    public void i(String msg) {
        printLog(Log.INFO, msg, null);
    }

    @Override
    public LogAdapterFactory init(String tag) {
        // An empty tag falls back to the default name; a null tag would throw.
        if (tag.isEmpty()) {
            this.tag = "RSDKLOGPRINT";
        } else {
            this.tag = tag;
        }
        return this;
    }

    @Override
    public LogAdapterFactory isShowNetWorkLog(boolean isShowNetWork) {
        this.isShowNetWork = isShowNetWork;
        return this;
    }

    @Override
    public LogAdapterFactory isShowPointLog(boolean isShowPointLog) {
        this.isShowPointLog = isShowPointLog;
        return this;
    }

    @Override
    public void json(String msg) {
        if (msg == null || msg.isEmpty()) {
            e("Invalid Json");
            return;
        }
        try {
            // Trimmed so the first character decides between object and array; anything else is
            // logged as invalid.
            msg = msg.trim();
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                // Re-serialized with an indent of 2 spaces per level.
                String message = jsonObject.toString(2);
                d(message);
                return;
            }
            if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                String message = jsonArray.toString(2);
                d(message);
                return;
            }
            e("Invalid Json");
        } catch (JSONException e) {
            e("Invalid Json");
        } catch (Exception e) {
            e("Exception");
        }
    }

    @Override
    public void n(String msg) {
        if(!isShowNetWork) return;
        // Bypasses printLog, so when enabled it prints at error level under HttpInterceptor,
        // ignoring LOG_LEVEL and the tag settings.
        Log.e("HttpInterceptor", msg);
    }

    @Override
    public void p(String msg) {
        printLog(LOG_POINT, msg, null);
    }


    @Override
    public LogAdapterFactory tag(String featuresTag) {
        // An empty argument leaves any pending feature tag unchanged.
        if (!featuresTag.isEmpty()) {
            this.featuresTag = featuresTag;
        }
        return this;
    }

    @Override
    public void v(String msg) {
        printLog(Log.VERBOSE, msg, null);
    }

    @Override
    public void w(String msg) {
        printLog(Log.WARN, msg, null);
    }

    @Override
    public void xml(String msg) {
        if (msg == null || msg.isEmpty()) {
            e("Invalid xml");
            return;
        }
        try {
            StreamSource source = new StreamSource(new StringReader(msg));
            // 最终转换结果会存到 stringWriter 中
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);
            //创建一个转换工厂
            TransformerFactory factory = TransformerFactory.newInstance();
            // 禁止加载外部 DTD 和样式表，不支持时忽略
            try {
                factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
            } catch (IllegalArgumentException ignored) {
            }
            // 构建 transformer
            Transformer transformer = factory.newTransformer();
            // 设置换行和缩进
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            //开始转换
            transformer.transform(source, result);
            String xmlResult = result.getWriter().toString();
            xmlResult = xmlResult.replaceFirst(">", ">\n");//第一个标签换行
            d(xmlResult);
        } catch (TransformerException e) {
            // Malformed XML raises TransformerException and is logged as an error instead of being
            // rethrown.
            e("Invalid xml");
        } catch (IllegalArgumentException e) {
            e("Illegal Arguments");
        } catch (Exception e) {
            e("Exception");
        }
    }

}
