/*
 * Static file helpers for an Android app: they read and write the app's private internal files,
 * plain files by path, assets and entries of the installed APK, and also copy, delete, rename and
 * list files. Most methods check their arguments first and return null, false or nothing on bad
 * input. Most catch and print exceptions instead of throwing; saveFile and loadFileAsString let
 * them reach the caller. Text goes through the platform default charset. The line-based readers
 * join lines with no separator. The methods share only small steps, such as writeFile creating its
 * target through createNewFile, which calls mkdirs.
 */
package cn.draritro.component.tools.file;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作工具类
 * 
 * 读写文件时，读写内容的编码要一致，否则读取出来的内容会是乱码
 */
public class K3FileUtils {
    /**
     * Permission names for use with hasPermission; nothing in this class checks them itself.
     */
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    private K3FileUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // checkCallingOrSelfPermission also counts the permission as granted when this app holds
        // it, even while it is serving another process's IPC call.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 写内部存储（应用私有文件）
     */
    public static synchronized void writeAppCache(Context context, String filename, String message) {
        // Synchronized on the class so two writes do not interleave. An empty message returns
        // early, which leaves any existing file untouched instead of emptying it.
        if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(message)) {
            return;
        }

        try {
            // MODE_PRIVATE replaces the file's previous content instead of appending to it.
            FileOutputStream fos = context.openFileOutput(filename, android.content.Context.MODE_PRIVATE);
            // No charset is given, so the platform default is used; readAppCache reads back with
            // the same default.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            try {
                bw.write(message);
            } finally {
                // Closing the writer flushes its buffer and also closes fos.
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读内部存储
     */
    public static String readAppCache(Context context, String filename) {
        if (context == null || TextUtils.isEmpty(filename)) {
            return null;
        }

        // 如果文件列表中不存在指定文件，就直接返回null
        String[] fileList = context.fileList();
        if (fileList == null || fileList.length == 0) {
            return null;
        }
        boolean isExists = false;
        for (String s : fileList) {
            if (s.equals(filename)) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            return null;
        }

        BufferedReader in = null;
        String message = null;
        try {
            FileInputStream fis = context.openFileInput(filename);
            in = new BufferedReader(new InputStreamReader(fis));
            // buffer stays null until a line is read, so an empty file gives null rather than an
            // empty string.
            StringBuilder buffer = null;
            String line;
            while ((line = in.readLine()) != null) {
                if (buffer == null) {
                    buffer = new StringBuilder();
                }
                // Line breaks are dropped: a file holding "a\nb" comes back as "ab".
                buffer.append(line);
            }
            message = buffer != null ? buffer.toString() : null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return message;
    }

    /**
     * 拷贝文件
     * 
     * @param sourceFile
     *            源文件
     * @param destFile
     *            目标文件
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        // Returns true only when every byte was copied and flushed. destFile is created or
        // overwritten, and its missing parent directories are made first.
        if (sourceFile == null || destFile == null) {
            return false;
        }

        if (!sourceFile.exists()) {
            return false;
        }

        File parentFile = destFile.getParentFile();
        // If the parent path exists as a regular file or cannot be created, mkdirs fails and the
        // copy stops with false.
        if (parentFile != null && !parentFile.isDirectory()
                && !parentFile.mkdirs()) {
            return false;
        }

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // Copies in 4 KB chunks. read returns -1 only at the end of the stream.
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                if (len > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }
            outputStream.flush();

            // The finally block still runs after this return and closes both streams.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception in the copy.
        return false;
    }

    /**
     * 创建一个文件(夹)
     */
    public static File mkdirs(String filepath) {
        // The File is returned whether or not mkdirs succeeded, and also when the path already
        // exists as a regular file, so callers must check the result themselves.
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 创建文件
     * 
     * @param filepath
     *            文件路径
     */
    public static File createNewFile(String filepath) {
        if (TextUtils.isEmpty(filepath))
            return null;

        // Backslashes become slashes so the parent can be cut off at the last '/'. For example,
        // data\logs\a.txt becomes data/logs/a.txt, and mkdirs gets data/logs.
        filepath = filepath.replace("\\", "/");
        mkdirs(filepath.substring(0, filepath.lastIndexOf("/")));
        File file = new File(filepath);
        // An existing path, even a directory, is returned as it is. Null comes back only when
        // createNewFile throws.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    /**
     * 删除文件
     * 
     * @param filePath
     *            文件路径
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        File file = new File(filePath);
        // A missing file counts as failure, so false does not tell an absent file from one that
        // could not be deleted.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录
     * 
     * @param filePath
     *            目录路径
     */
    public static boolean deleteDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        if (!filePath.endsWith(File.separator))
            filePath = filePath + File.separator;

        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // flag starts true, so an empty directory goes straight to deleting itself.
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files != null && files.length > 0) {
            // Works depth-first: files are deleted directly and subdirectories recursively. The
            // first failure stops the loop and leaves the later entries and this directory in
            // place, and false is returned.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        return dirFile.delete();
    }

    /**
     * Both names are resolved inside the same dirPath, so this renames within one directory.
     * renameTo's result is returned, and a missing old file gives false.
     */
    public static boolean rename(String dirPath, String oldname, String newname) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(oldname) || TextUtils.isEmpty(newname)) {
            return false;
        }

        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }

        File oldFile = new File(dirPath + oldname);
        File newFile = new File(dirPath + newname);
        if (oldFile.exists()) {
            return oldFile.renameTo(newFile);
        }
        return false;
    }

    /**
     * 写入到文件, 可追加新内容
     * 
     * @param content
     *            写入的内容
     * @param toFile
     *            写入到该文件
     * @param isAppend
     *            如果为true则在文件末尾追加
     * @param appendContent
     *            如果要在最后添加额外内容，可指定此参数
     */
    public static boolean writeFile(String content, String toFile, boolean isAppend,
            String appendContent) {
        // Empty content is refused even when appending, so appendContent can never be written on
        // its own. createNewFile makes the parent directories and an empty file before the write.
        if (TextUtils.isEmpty(toFile) || TextUtils.isEmpty(content)) {
            return false;
        }
        if (createNewFile(toFile) == null) {
            return false;
        }

        boolean success = false;
        File file = new File(toFile);
        try {
            // With isAppend false the file is truncated; with true the bytes go after the existing
            // content.
            FileOutputStream out = new FileOutputStream(file, isAppend);
            // getBytes encodes with the platform default charset.
            byte[] bytes = content.getBytes();
            try {
                out.write(bytes);
                // appendContent is written only in append mode. With isAppend true, content "x"
                // and appendContent "\n", the file gains "x\n"; with isAppend false, appendContent
                // is ignored.
                if (isAppend && !TextUtils.isEmpty(appendContent)) {
                    out.write(appendContent.getBytes());
                }
                out.flush();
                // success is set before close, so if close fails the error is only printed and
                // true is still returned.
                success = true;
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 写入到文件, 覆盖原有内容
     * 
     * @param content
     *            写入的内容
     * @param toFile
     *            写入到该文件
     */
    public static boolean writeFile(String content, String toFile) {
        // Overwrites the file and never adds extra content.
        return writeFile(content, toFile, false, null);
    }

    /**
     * 保存文件
     * 
     * @param path
     *            文件路径
     * @param data
     *            文件内容
     */
    public static void saveFile(String path, byte[] data) throws IOException {
        // Unlike writeFile, this does not create parent directories, and IO errors reach the
        // caller. A zero-length array still replaces the file with an empty one.
        if (TextUtils.isEmpty(path) || data == null) {
            return;
        }

        File localFile = new File(path);
        // The delete result is not checked; opening the stream without append truncates the file
        // in any case.
        if (localFile.exists()) {
            localFile.delete();
        }
        FileOutputStream outputstream = new FileOutputStream(localFile);
        outputstream.write(data, 0, data.length);
        outputstream.flush();
        outputstream.close();
    }

    /**
     * 读取文件内容
     * 
     * @param filePath
     *            文件完整路径
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return null;

        StringBuffer strbuffer = new StringBuffer();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators and the result is trimmed, so "  a\nb
                    // \n" reads as "ab".
                    strbuffer.append(line);
                }
            } catch (IOException e) {
                // 读取出错时返回已读到的内容
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Closing br also closes fis, so both streams end up closed.
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing file gives null. An existing file that cannot be opened gives an empty string,
        // because the outer catch falls through to here.
        return strbuffer.toString().trim();
    }

    /**
     * 从assets里读取文件内容
     * 
     * @param fileName
     *            assets下面文件名称
     */
    public static String readFileFromAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        String message = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // fileName is relative to the assets root, so a subdirectory is written as part of the
            // name.
            inputStream = context.getResources().getAssets().open(fileName);
            outputStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            // toString decodes with the platform default charset. Any failure leaves message null.
            message = outputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    /**
     * 从assets目录中读取资源文件
     * 
     * @param fileName
     *            assets下文件名称
     */
    public static InputStream accessFileFromAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller owns the returned stream and must close it; null means the asset could not be
        // opened.
        return is;
    }

    /**
     * 从app 安装包的 META-INF目录中读取文件
     * 
     * @param fileName
     *            app 安装包的 META-INF目录下的文件名称
     */
    public static InputStream accessFileFromMetaInf(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        InputStream is = null;
        ZipFile zipFile = null;
        // sourceDir is the path of the installed base APK, which is opened as a zip file.
        String sourceApk = context.getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(sourceApk);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                // This is a prefix match: "ab" hits both META-INF/ab.txt and META-INF/abc, and the
                // first match in the zip's entry order wins.
                if (name.startsWith("META-INF/" + fileName)) {
                    long size = zipEntry.getSize();
                    // getSize gives 0 for an empty entry and -1 when the size is unknown. Either
                    // way the stream stays null, yet the loop still stops, so later matches are
                    // not tried.
                    if (size > 0) {
                        is = zipFile.getInputStream(zipEntry);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The zip is closed only when no stream is returned. Otherwise it stays open so the
        // returned stream can still be read.
        if (is == null && zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return is;
    }

    /**
     * 是否存在指定文件（app 安装包的 META-INF目录）
     * 
     * @param fileName
     *            文件名
     */
    public static boolean isExistInMetaInf(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }

        boolean isExist = false;
        ZipFile zipFile = null;
        String sourceApk = context.getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(sourceApk);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                // Uses the same prefix match as accessFileFromMetaInf, but here an empty entry
                // still counts as present.
                if (name.startsWith("META-INF/" + fileName)) {
                    isExist = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Unlike accessFileFromMetaInf, the zip is closed on every path.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isExist;
    }

    /**
     * 文件是否存在assets
     */
    public static boolean isExistInAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }

        // assets下面是否存在该文件
        boolean isExists = false;
        try {
            if (context.getResources() == null) {
                return isExists;
            }

            // 1.获取assets根目录下的文件列表
            String[] files = context.getResources().getAssets().list("");
            // 2.如果存在该文件, 就返回true
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (fileName.equals(file)) {
                        isExists = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExists;
    }

    public static void createPngInPrivate(File pngFile) {
        if (pngFile == null) {
            return;
        }

        OutputStream outputStream = null;
        try {
            // Writes a 32x32 ARGB_8888 bitmap with nothing drawn on it as a PNG; PNG compression
            // ignores the quality of 100. pngFile is created or overwritten, and if its parent
            // directory is missing the exception is printed and nothing is written.
            Bitmap createBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            outputStream = new FileOutputStream(pngFile);
            createBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从应用外部私有目录读目录下以str开始的文件集合
     * 
     * @param context
     *            目录路径为/Android/data/${packagename}/files/
     * @param dirPath
     *            文件夹路径
     * @param str
     *            以str开始的文件
     */
    public static File[] filterPriFileStartWithStr(Context context, String dirPath, final String str) {
        // An empty str is allowed and matches every entry, directories included, because only the
        // name is tested.
        if (context == null || TextUtils.isEmpty(dirPath) || str == null) {
            return null;
        }

        // 文件过滤器
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }

                return file.getName().startsWith(str);
            }
        };
        // getExternalFilesDir treats dirPath as a subdirectory of the app's external files
        // directory and creates it if needed. It returns null when shared storage is unavailable.
        File baseFile = context.getExternalFilesDir(dirPath);
        if (baseFile == null) {
            return null;
        }

        // listFiles also returns null on an I/O error.
        return baseFile.listFiles(fileFilter);
    }

    /**
     * 从本地加载资源
     */
    public static String loadFileAsString(String filePath) throws Exception {
        // A null path gives an empty string, while a missing file throws FileNotFoundException to
        // the caller.
        if (filePath == null) {
            return "";
        }

        FileReader reader = new FileReader(filePath);
        StringBuilder result = new StringBuilder();

        // Reads 4096 characters at a time through FileReader's default charset. Unlike readFile,
        // it keeps line breaks and surrounding whitespace.
        char[] buf = new char[4096];
        int len = reader.read(buf);
        // read returns -1 at the end of the file, which ends the loop.
        while (len >= 0) {
            result.append(buf, 0, len);
            len = reader.read(buf);
        }
        String rst = result.toString();
        reader.close();
        return rst;
    }
}
