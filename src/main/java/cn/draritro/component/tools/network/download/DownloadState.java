/*
 * Four states of a download, Ready through End in declaration order.
 */
package cn.draritro.component.tools.network.download;

public enum DownloadState {
    Ready, Downloading, Pause, End
}
