package com.tencent.bugly.proguard;

import android.os.StrictMode;

import com.tencent.rmonitor.common.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class ProcFileReader {
    public static final boolean DEBUG = false;
    public static final String TAG = "ProcStatsUtil";
    public static final int BUFFER_SIZE = 1024;

    public static String readFirstLine(String fileName) {
        String str = readUntilDelimiter(fileName, (byte) 10);
        if (str == null) {
            return null;
        }
        int zeroPosition = str.indexOf("\u0000\u0000");
        if (zeroPosition != -1) {
            str = str.substring(0, zeroPosition);
        }
        return str.replace("\u0000", " ");
    }

    public static String readLine(String fileName) {
        return readUntilDelimiter(fileName, (byte) 10);
    }

    public static String readUntilDelimiter(String fileName, byte delimiter) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            try {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream lineBuffer = null;
                while (true) {
                    int readLength = inputStream.read(buffer);
                    if (readLength <= 0) {
                        break;
                    }
                    int endIndex = -1;
                    int i = 0;
                    while (true) {
                        if (i >= readLength) {
                            break;
                        } else if (buffer[i] == delimiter) {
                            endIndex = i;
                            break;
                        } else {
                            i++;
                        }
                    }
                    boolean found = endIndex != -1;
                    if (!found || lineBuffer != null) {
                        if (lineBuffer == null) {
                            lineBuffer = new ByteArrayOutputStream(1024);
                        }
                        if (!found) {
                            endIndex = readLength;
                        }
                        lineBuffer.write(buffer, 0, endIndex);
                        if (found) {
                            break;
                        }
                    } else {
                        // Delimiter in the first chunk: no need for an intermediate buffer
                        String str = new String(buffer, 0, endIndex);
                        inputStream.close();
                        return str;
                    }
                }
                if (lineBuffer == null) {
                    inputStream.close();
                    return "";
                }
                String str2 = lineBuffer.toString();
                inputStream.close();
                return str2;
            } catch (Throwable th) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                }
                throw th;
            }
        } catch (IOException e) {
            Logger.INSTANCE.exception(TAG, "Failed to open proc file", e);
            return null;
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
