/*
 * Data entity for one zip log file to upload, carrying its server, local path, upload name, part
 * position and count, MD5 and an extra field. It takes its context setup from the parent entity,
 * and toString prints every field quoted, the numeric ones included.
 */
package cn.draritro.apm.datasdk.utils;

import android.content.Context;

import cn.draritro.apm.datasdk.DataInsideEntity;

public class FileEntity extends DataInsideEntity {
    public String service; // 服务器
    public String log_file; // zip文件路径(本地临时路径)
    public String log_file_name; // 上传文件的文件名
    public int log_file_index; // 当前log文件index,表示当前的log文件是第几份
    public int log_file_count; // 总的log文件的个数
    public String md5; // zip文件md5
    public String extra; // 额外字段

    public FileEntity(Context context) {
        super(context);
    }

    /**
     * Delegates filtering to the parent and casts the result back, so a ClassCastException follows
     * if the parent returns an object that is not a FileEntity.
     */
    public static FileEntity filterData(Context context, FileEntity data) {
        return (FileEntity) DataInsideEntity.filterData(context, data);
    }

    @Override
    public String toString() {
        return "FileEntity{" +
                "service='" + service + '\'' +
                ", log_file='" + log_file + '\'' +
                ", log_file_name='" + log_file_name + '\'' +
                ", log_file_index='" + log_file_index + '\'' +
                ", log_file_count='" + log_file_count + '\'' +
                ", md5='" + md5 + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

}
