/*
 * Plain mutable holder mirroring one row of the download table, one field per column.
 */
package cn.draritro.component.tools.network.download;

/**
 * One download thread's byte range and how much of it is done.
 */
public class DownloadInfo {
    public int threadId;
    public long startPos;
    public long endPos;
    /**
     * Stored in the complete_size column; the DAO methods use this spelling too.
     */
    public long compeleteSize;
    public long fileSize;
    public String url;

    public DownloadInfo(int threadId, long startPos, long endPos, long compeleteSize, long fileSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.fileSize = fileSize;
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists every field, url included, for logging.
        return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos + ", endPos=" + endPos
                + ", compeleteSize=" + compeleteSize + ", fileSize=" + fileSize + ", url=" + url + "]";
    }
}
