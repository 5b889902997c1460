/*
 * Rows are keyed by url and thread id: query loads a url's rows, insert adds a batch, update
 * changes one thread's completed size, and delete drops all rows of a url.
 */
package cn.draritro.component.tools.network.download;

import java.util.ArrayList;

/**
 * Keeps each download thread's progress so an interrupted download resumes where it stopped.
 */
public interface DownloadDao {
    ArrayList<DownloadInfo> queryDownloadInfoByUrl(String url);

    void deleteDownloadInfoByUrl(String url);

    void insert(ArrayList<DownloadInfo> infos);

    void updateDownloadInfo(int threadId, long compeleteSize, String url);

    void close();
}
