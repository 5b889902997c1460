package cn.draritro.apm.datasdk.entity;

/**
 * type = 0 写入文件
 * type = 1 刷新本地文件
 * type = 2 打包数据上传
 * type = 3 刷新本地文件 且上传到服务端
 */
public enum LogModelType {
    /**
     * Constant order matches the type numbers above: WRITE is 0, FLUSH_UPLOAD is 3.
     */
    WRITE,
    FLUSH,
    UPLOAD,
    FLUSH_UPLOAD
}
