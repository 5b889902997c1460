/*
 * Stores crash reports as text files in a bugs folder under external storage, one new file per
 * write named by the current time in milliseconds, and lists or reads them back.
 */
package cn.draritro.apm.bugs;

import android.os.Environment;

import cn.draritro.component.tools.file.K3FileUtils;

import java.io.File;

public class BugFileUtil {

    private static String getSaveFolder(){

        String path = Environment.getExternalStorageDirectory().getPath() + "/3kwan/bugs";
        return path;
    }

    public static File[] getBugFiles(){

        File saveFolder = new File(getSaveFolder());
        // listFiles returns null when the folder does not exist yet, so callers must check.
        return saveFolder.listFiles();
    }

    /**
     * 写入错误文件
     * @param content
     */

    public static void writeBugFile(String content){

        String filePath = getSaveFolder() + "/" + System.currentTimeMillis() + ".txt";
        K3FileUtils.writeFile(content, filePath, false, null);
    }
    /**
     * 读取错误文件
     * @param path
     *
     */

    public static String readBugFile(String path){
        return K3FileUtils.readFile(path);
    }
}
