/*
 * Holds one file for the http package: field name, file name, File and MIME type, defaulting to
 * application/octet-stream. getFileBytes loads the file's full content into memory on each call.
 */
package cn.draritro.gamesdk.base.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEntity {
    public String mName;
    public String mFileName;
    public File mFile;
    public String mMime = "application/octet-stream";

    /**
     * Returns null, after printing the stack trace, if opening or reading fails; data is assigned
     * only after the loop ends, so a partial read is never returned.
     */
    public byte[] getFileBytes() {
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream buffer = null;
        try {
            fis = new FileInputStream(mFile);
            buffer = new ByteArrayOutputStream();
            byte[] tmpData = new byte[1024];
            int len;
            while ((len = fis.read(tmpData)) != -1) {
                buffer.write(tmpData, 0, len);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    public FileEntity() {
    }

    /**
     * Stores mime as given, so null replaces the octet-stream default.
     */
    public FileEntity(String name, String fileName, File file, String mime) {
        mName = name;
        mFileName = fileName;
        mFile = file;
        mMime = mime;
    }
}
