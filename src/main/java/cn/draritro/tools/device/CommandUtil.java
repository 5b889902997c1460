package cn.draritro.tools.device;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    private CommandUtil() {
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }


    /**
     * Runs the command through a new "sh" process fed on stdin. The input is closed before waiting
     * so the shell sees end of input and exits. Any failure returns null. Output is read to the
     * end before waiting, so a command with a lot of output cannot block the wait.
     */
    public String exec(String command) {
        Process process = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            // stderr is never read here, so the shell sends it to /dev/null.
            bos.write("exec 2>/dev/null\n".getBytes());
            bos.write(command.getBytes());
            bos.write('\n');
            bos.flush();
            bos.close();
            String output = readStream(bis);
            process.waitFor();
            return output;
        } catch (Exception e) {
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Keeps reading into a 512-byte buffer until the end of the stream. Bytes are decoded with
     * the platform charset.
     */
    private static String readStream(BufferedInputStream is) {
        if (is == null) return "";
        byte[] bytes = new byte[512];
        StringBuilder sb = new StringBuilder();
        int len = 0;
        try {
            do {
                len = is.read(bytes);
                if (len > 0) {
                    String readed = new String(bytes, 0, len);
                    sb.append(readed);
                }
            } while (len != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads a system property through reflection on a hidden class. Any error gives null.
     */
    public String getProperty(String property) {
        String value = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class<?>[]{String.class});
            String temp = (String) method.invoke(null, new Object[]{property});
            if (temp != null) {
                value = temp;
            }
        } catch (Exception e) {
            value = null;
        } catch (Throwable e) {
            value = null;
        }
        return value;
    }
}
