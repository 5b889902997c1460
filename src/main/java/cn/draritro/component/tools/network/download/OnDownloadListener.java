/*
 * Four callbacks: start with the size, downloading with speed and percent, end with a path, error
 * with text.
 */
package cn.draritro.component.tools.network.download;

/**
 * Progress of a FileDownload, called on the main thread.
 */
public interface OnDownloadListener {
    void start(long fileSize);

    void downloading(long speed, int percent);

    void end(String filePath);

    void error(String msg);
}
