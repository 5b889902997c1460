/*
 * Runs a shell command as a separate process and extracts ping statistics from its text output.
 * Subclasses implement call() and use runCommand, which reads the process's standard output and
 * then its standard error, hands the error text to onCommandResult and returns the output text.
 * Each public parser takes that output text and extracts one field with a regular expression. When
 * the text is empty or does not match, it falls back to a fixed default: "" for addresses, 0 for
 * delays and 100 for loss.
 */
package cn.draritro.component.tools.network.ping;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class K3CommandTask<T> implements Callable<T> {
    private final String sourcePattern = "(?<=[fF]rom).*(?=: icmp_seq)";
    private final String traceIpPattern = "(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}";
    private final String delayPattern = "(?<= min/avg/max/mdev =).*(?=ms)";
    /**
     * The loss figure must directly follow a comma and be one to four characters long, so ", 0%
     * packet loss" gives " 0", while a five-character value such as " 25.5" does not match.
     */
    private final String lossPattern = "(?<=,).{1,4}?(?=% packet loss)";

    protected Process exec(String cmd) throws IOException {
        return Runtime.getRuntime().exec(cmd);
    }

    protected String runCommand(String command) throws InterruptedException, IOException {
        String result = "";
        String err = "";
        String content = "";
        Process process = exec(command);

        InputStream inputStream = process.getInputStream();
        InputStream es = process.getErrorStream();

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        BufferedInputStream ebis = new BufferedInputStream(es);
        try {
            // Standard output is read to end-of-stream before standard error is touched; a failed
            // read is only printed, so the method can still return "" or whatever was read before
            // the failure.
            result = readStream(bis);
            err = readStream(ebis);
            content = err;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bis.close();
            inputStream.close();
            ebis.close();
            es.close();
            process.destroy();
            // Receives the standard-error text, not the returned output: "" if reading failed
            // before it was stored, null if the error stream produced no bytes.
            onCommandResult(content);
        }
        return result;
    }

    protected abstract void onCommandResult(String result);

    /**
     * Reads until read returns 0 or -1 and decodes the bytes as UTF-8; returns null, not "", for a
     * null stream or one that ends with no bytes.
     */
    protected String readStream(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }

        String result = null;
        byte[] bytes = null;
        byte[] temp = new byte[1024];
        int count;
        while ((count = is.read(temp)) > 0) {
            if (null == bytes) {
                bytes = new byte[count];
                System.arraycopy(temp, 0, bytes, 0, count);
            } else {
                byte[] dist = new byte[bytes.length + count];
                System.arraycopy(bytes, 0, dist, 0, bytes.length);
                System.arraycopy(temp, 0, dist, bytes.length, count);
                bytes = dist;
            }
        }
        if (bytes != null) {
            result = new String(bytes, Charset.forName("UTF-8"));
        }

        return result;
    }

    public String getPingIP(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return "";
        }
        Pattern p = Pattern.compile(sourcePattern);
        Matcher m = p.matcher(pingResultStr);

        if (m.find()) {
            return m.group().trim();
        }
        return "";
    }

    public String getTraceIp(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return "";
        }
        Pattern p = Pattern.compile(traceIpPattern);
        Matcher m = p.matcher(pingResultStr);

        if (m.find()) {
            return m.group().trim();
        }
        return "";
    }

    /**
     * Returns {min, avg, max} in milliseconds from a line like "rtt min/avg/max/mdev =
     * 1.2/3.4/5.6/0.7 ms", all 0 when there is no such line. The fourth value, mdev, is ignored,
     * and a parse failure leaves earlier slots filled and later ones at 0.
     */
    private double[] parseDelays(String pingResultStr) {
        double[] delays = {0, 0, 0};
        try {
            Pattern p = Pattern.compile(delayPattern);
            Matcher m = p.matcher(pingResultStr);
            if (m.find()) {
                String delayStr = m.group();
                if (!TextUtils.isEmpty(delayStr) && delayStr.contains("/")) {
                    String[] strs = delayStr.split("/");
                    if (null == strs || strs.length <= 2) {
                        return delays;
                    }

                    delays[0] = Double.parseDouble(strs[0].trim());
                    delays[1] = Double.parseDouble(strs[1].trim());
                    delays[2] = Double.parseDouble(strs[2].trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return delays;
    }

    public double getPingMinDelay(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return 0;
        }
        return parseDelays(pingResultStr)[0];
    }

    public double getPingMaxDelay(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return 0;
        }
        return parseDelays(pingResultStr)[2];
    }

    public double getPingAvgDelay(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return 0;
        }
        return parseDelays(pingResultStr)[1];
    }

    /**
     * Returns 100 when the text is empty, nothing matches or the match is not an integer, such as
     * " 2.5".
     */
    public int getLossPercent(String pingResultStr) {
        if (TextUtils.isEmpty(pingResultStr)) {
            return 100;
        }
        int rslt = 100;
        try {
            Pattern p = Pattern.compile(lossPattern);
            Matcher m = p.matcher(pingResultStr);
            if (m.find()) {
                rslt = Integer.parseInt(m.group().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }
}
