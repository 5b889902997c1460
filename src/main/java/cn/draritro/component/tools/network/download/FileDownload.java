/*
 * Downloads one remote file by splitting it into byte ranges, fetching each range on its own
 * thread and writing all of them into one pre-sized local file, with per-range progress kept
 * through DownloadDao so a later start() can resume. start() runs InitThread on a pool thread.
 * InitThread either reuses the stored DownloadInfo rows, when the local file still exists, or
 * fetches the content length, creates the file at full size, splits it into threadCount ranges and
 * stores them. startDownloadThreads then runs on the main thread and launches a DownloadThread for
 * each unfinished range. The threads share state, threadProgress, the callback timers and dao;
 * every listener call is posted to the main thread.
 */
package cn.draritro.component.tools.network.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.thread.K3ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * 多线程下载
 */
public class FileDownload {

    /**
     * Connect timeout in seconds; each connection multiplies it by 1000.
     */
    public static int CONNECTION_TIMEOUT = 30;

    /**
     * Minimum milliseconds between downloading() callbacks, shared by all threads; it is also the
     * divisor in the speed formula.
     */
    public static long DOWNLOADING_CALLBACK_INTERVAL = 1000;

    /**
     * Minimum milliseconds between two progress writes to the database by the same download
     * thread.
     */
    public static long UPDATE_DB_INVERVAL = 2000;

    private final Context context;

    /**
     * Total bytes, taken from stored rows or from the content length; it is the completion
     * threshold and the percent divisor.
     */
    private long fileSize = 0;

    private String url = null;

    private String savePath = null;

    private int threadCount = 0;

    private String fileName = null;

    /**
     * Bytes done per range, indexed by threadId; the sum is the overall progress. It is allocated
     * in startDownloadThreads and written by the download threads.
     */
    private long[] threadProgress = null;

    /**
     * Total reported at the previous progress callback; speed is the difference from it.
     */
    private long lastDownloadedSize = 0;

    private long lastCallbackTime = 0;

    /**
     * Set to null by pause() and on completion; start() opens a new one, and every user checks for
     * null first.
     */
    private DownloadDao dao = null;

    /**
     * Becomes Downloading only inside startDownloadThreads; the read loops stop as soon as it
     * holds any other value.
     */
    private DownloadState state = DownloadState.Ready;

    /**
     * Range records, loaded from the database or built by prepareDownload.
     */
    private ArrayList<DownloadInfo> infos = null;

    private OnDownloadListener listener = null;
    private long startTime = 0;

    /**
     * Opens the DAO at once; nothing is fetched until start() is called.
     */
    public FileDownload(Context context, int threadCount, String url, String savePath, String fileName) {
        this.context = context;
        this.threadCount = threadCount;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;

        dao = new DownloadDaoImpl(context);
    }


    /**
     * Sums the per-range progress, for example {100, 250} gives 350; before the array is allocated
     * it returns 0.
     */
    private long getDownloadedSize() {
        long downloadedSize = 0;

        if (threadProgress == null || threadProgress.length == 0) {
            return 0;
        }

        for (long subSize : threadProgress) {
            downloadedSize += subSize;
        }

        return downloadedSize;
    }

    /**
     * 设置下载回调
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 开始下载
     */
    public void start() {
        // pause() and completion set dao to null, so a restart needs a fresh one.
        if (dao == null) {                                  //重新开始下载
            dao = new DownloadDaoImpl(context);
        }

        // The check only sees Downloading after startDownloadThreads has run on the main thread,
        // so it catches calls made after that point.
        if (state == DownloadState.Downloading) {           //已经在下载，直接返回
            return;
        }

        // Database, network and file work all run off the caller's thread.
        K3ThreadPoolUtils.execute(new InitThread());       //初始化数据
    }

    /**
     * 暂停下载
     */
    public void pause() {
        K3Logger.d("下载->暂停下载");
        // Each read loop checks state after its next read and exits; stored rows keep the last
        // saved progress.
        this.state = DownloadState.Pause;

        //关闭数据库
        if (dao != null) {
            // With dao null, the threads skip their periodic progress writes.
            dao.close();
            dao = null;
        }
    }

    /**
     * 获取当前下载状态
     */
    public DownloadState getDownloadState() {
        return state;
    }

    /**
     * 下载初始化线程
     */
    class InitThread implements Runnable {

        @Override
        public void run() {
            // Without a DAO, no rows are found and a fresh download is prepared.
            infos = (dao != null) ? dao.queryDownloadInfoByUrl(url) : null;

            if (infos != null && infos.size() > 0) {                        //本地有下载记录
                K3Logger.d("下载->" + url + "：在本地数据库有" + infos.size() + "条下载数据");

                // Every row written by prepareDownload holds the same fileSize, so the loop
                // restores the total.
                for (DownloadInfo info : infos) {
                    K3Logger.d(info.toString());
                    fileSize = info.fileSize;
                }

                //检查本地文件是否存在
                String localPath = savePath + File.separator + fileName;
                File localFile = new File(localPath);

                // Stored progress is useless without the file it describes, so the rows are
                // dropped and the file is prepared again from the network.
                if (!localFile.exists()) {                                      //本地文件不存在,删除本地数据库所有数据，重头下载
                    K3Logger.d("下载->" + url + "：本地数据库有数据，但文件不存在，删除数据库记录，重新请求URL获取文件大小");

                    if (dao != null) {
                        dao.deleteDownloadInfoByUrl(url);
                    }

                    prepareDownload();
                } else {
                    // Resumes from each row's compeleteSize; the file's current length is not
                    // checked.
                    startDownloadThreads();
                }
            } else {
                K3Logger.d("下载->" + url + "：在本地数据库没有下载数据");
                //下面从网络获取文件长度
                prepareDownload();
            }

        }

        /**
         * 准备下载
         */
        private void prepareDownload() {
            // Gives 0 when the request fails and -1 when the server sends no usable length.
            fileSize = fetchContentLength(url);

            //获取下载文件大小失败，直接停止下载
            if (fileSize <= 0) {
                K3MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.error("下载链接错误，无法获取下载文件大小");
                        }
                    }
                });

                return;
            }

            RandomAccessFile file = null;
            try {
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                //删除旧文件后重新创建
                File localFile = new File(dir, fileName);
                // The old file is removed and the new one is set to the full length, so each
                // thread can map its own region inside the file.
                if (localFile.exists()) {
                    localFile.delete();
                }
                localFile.createNewFile();

                file = new RandomAccessFile(localFile, "rwd");
                file.setLength(fileSize);

                K3Logger.d("下载->读取文件大小为：" + fileSize);
            } catch (final Exception e) {
                e.printStackTrace();
                K3Logger.e("下载->操作本地文件异常：" + e);

                K3MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.error("下载->操作本地文件异常：" + String.valueOf(e));
                        }
                    }
                });
                return;
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        K3Logger.e("下载->关闭文件异常：" + e);
                    }
                }
            }

            // Ceiling division, for example fileSize 10 and threadCount 3 give 4; a threadCount of
            // 0 throws ArithmeticException on the modulo.
            long everyThreadSize = 0;
            if (fileSize % threadCount == 0) {
                everyThreadSize = fileSize / threadCount;
            } else {
                everyThreadSize = fileSize / threadCount + 1;
            }

            infos = new ArrayList<DownloadInfo>();
            for (int threadId = 0; threadId < threadCount; threadId++) {
                long startPos = threadId * everyThreadSize;
                // With 10 bytes and size 4: thread 0 gets 0..3, thread 1 gets 4..7, and thread 2
                // starts at 8, where 8 + 4 >= 10, so its endPos is 10.
                long endPos = (startPos + everyThreadSize) >= fileSize ? fileSize : (startPos + everyThreadSize - 1);
                K3Logger.d("下载->文件分段，线程" + threadId + "，负责" + startPos + "--" + endPos);

                // Progress starts at 0; fileSize is stored with each row so a resume can restore
                // it.
                DownloadInfo info = new DownloadInfo(threadId, startPos, endPos, 0, fileSize, url);
                infos.add(info);
            }

            if (dao != null) {
                // Rows must exist before the threads start, because the threads only update them.
                dao.insert(infos);
            }

            startDownloadThreads();
        }

        /**
         * 从网络获取下载文件大小
         */
        private long fetchContentLength(String url) {
            // Sends a GET, reads only the status, the length and Location, then disconnects
            // without reading the body.
            HttpURLConnection connection = null;
            long size = 0;
            int responseCode = 0;
            String redirectUrl = null;

            try {
                URL directUrl = new URL(url);

                connection = (HttpURLConnection) directUrl.openConnection();
                connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Referer", url);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                connection.setRequestProperty("Connection", "Keep-Alive");
                // HttpURLConnection follows same-protocol redirects by itself, so a 301 or 302
                // reaching this code comes with a Location it did not follow.
                connection.setInstanceFollowRedirects(true);

                connection.connect();

                responseCode = connection.getResponseCode();
                Log.v("commonsdk", "下载->初始化线程响应码：" + responseCode);

                // getContentLength is an int and gives -1 when the length is unknown or larger
                // than Integer.MAX_VALUE.
                size = connection.getContentLength();

                redirectUrl = connection.getHeaderField("Location");

            } catch (Exception e) {
                e.printStackTrace();
                K3Logger.e("下载->获取网络文件大小异常：" + e);
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        K3Logger.e("下载->断开连接异常：" + e);
                    }
                }
            }

            //如果重定向，重新获取下载文件大小
            if ((responseCode == 301 || responseCode == 302) && !TextUtils.isEmpty(redirectUrl)) {
                size = fetchContentLength(redirectUrl);
            }

            return size;
        }


        /**
         * 开始每条线程下载
         */
        private void startDownloadThreads() {
            // Posted to the main thread, so the state change, listener.start and the thread
            // launches all happen there.
            K3MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (infos == null || infos.size() == 0) {         //下载信息为空，回调分段失败
                        if (listener != null) {
                            listener.error("下载文件分段失败");
                        }

                        return;
                    }
                    //已经开始下载
                    state = DownloadState.Downloading;
                    startTime = System.currentTimeMillis();

                    if (listener != null) {
                        listener.start(fileSize);
                    }

                    // Sized by the number of rows and indexed by threadId, which relies on ids
                    // 0..n-1 as prepareDownload creates them.
                    threadProgress = new long[infos.size()];
                    //开启每条线程，下载各自的数据
                    for (DownloadInfo info : infos) {
                        if (info == null) {
                            continue;
                        }

                        threadProgress[info.threadId] = info.compeleteSize;

                        // A range counts as done once its completed bytes reach endPos - startPos.
                        if (info.compeleteSize >= (info.endPos - info.startPos)) {  //下载完成
                            K3Logger.d("下载->线程" + info.threadId + "，已完成下载");

                            // Ranges later in the list are still 0 in threadProgress here, so the
                            // sum covers only the ranges visited so far.
                            if (getDownloadedSize() >= fileSize) {
                                state = DownloadState.End;
                                if (dao != null) {
                                    dao.deleteDownloadInfoByUrl(url);

                                    //所有线程已完成，关闭数据库
                                    dao.close();
                                    dao = null;
                                }
                                K3Logger.d("下载->下载结束，耗时" + (System.currentTimeMillis() - startTime) / 1000 + "秒");
                                //已下载完成，不在进行继续下载
                                if (listener != null) {
                                    listener.end(savePath + File.separator + fileName);
                                }

                                return;
                            }

                            continue;
                        }

                        //开始下载
                        new DownloadThread(info.threadId, info.startPos, info.endPos, info.compeleteSize, info.url).start();
                    }
                }
            });

        }
    }

    /**
     * 下载线程
     */
    class DownloadThread extends Thread {
        private final int threadId;
        private final long endPos;
        private final long startPos;
        private String url = null;

        /**
         * Bytes of this range written so far, starting from the stored progress.
         */
        private long completeSize;
        /**
         * Throttles this thread's database writes on its own, apart from the shared callback
         * timer.
         */
        private long lastSaveTime = 0;

        DownloadThread(int threadId, long startPos, long endPos, long completeSize, String url) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.completeSize = completeSize;
            this.url = url;
        }

        @Override
        public void run() {
            download(this.url);
        }

        /**
         * 下载
         */
        private void download(String url) {
            RandomAccessFile file = null;
            InputStream stream = null;
            HttpURLConnection connection = null;
            int responseCode = 0;
            String redirectUrl = null;

            K3Logger.d("下载->线程" + threadId + "，startPos：" + (startPos + completeSize) + "，endPos：" + endPos);

            try {
                URL downloadUrl = new URL(url);

                // On a WAP APN, the request goes through a fixed HTTP proxy on port 80.
                if (!isWapNetwork(context)) {
                    connection = (HttpURLConnection) downloadUrl.openConnection();
                } else {
                    connection = (HttpURLConnection) downloadUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
                }

                connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Referer", url);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                connection.setRequestProperty("Connection", "Keep-Alive");
                // Requests only what is left of the range, for example startPos 4, completeSize 2
                // and endPos 7 give bytes=6-7.
                connection.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-" + endPos);                //设置每条线程下载的文件块范围
                connection.setInstanceFollowRedirects(true);

                connection.connect();

                responseCode = connection.getResponseCode();
                redirectUrl = connection.getHeaderField("Location");

                Log.v("commonsdk", "下载->下载线程响应码：" + responseCode + " " + redirectUrl);

                // Nothing is written; after cleanup the same range is requested again at Location.
                if (responseCode == 301 || responseCode == 302) {
                    //重定向，不写文件，稍后按新地址重新下载
                } else {                //下载响应码正常

                    //RandomAccessFile随机读写
                    if (connection.getContentLength() < 0 || (responseCode != HttpURLConnection.HTTP_PARTIAL && (startPos + completeSize) > 0)) {
                        throw new IOException("下载->服务器未按分段返回数据，响应码：" + responseCode);
                    }

                    file = new RandomAccessFile(savePath + File.separator + fileName, "rwd");

                    // 表示每条线程只对这个文件中自己负责的块进行写入
                    MappedByteBuffer buffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, (startPos + completeSize), connection.getContentLength());

                    stream = connection.getInputStream();
                    byte[] buffByte = new byte[256000];
                    int len = -1;

                    // The read happens before the state check, so when a pause or an error
                    // elsewhere ends the loop, the chunk just read is dropped and not counted.
                    while ((len = stream.read(buffByte)) != -1 && state == DownloadState.Downloading) {
                        completeSize += len;

                        //更新本线程进度
                        if (threadProgress != null) {
                            threadProgress[threadId] = completeSize;
                        }

                        buffer.put(buffByte, 0, len);

                        //回调下载进度
                        if (System.currentTimeMillis() - lastCallbackTime > DOWNLOADING_CALLBACK_INTERVAL) {
                            final long downloadedSize = getDownloadedSize();
                            final long speed = (downloadedSize - lastDownloadedSize) * 1000 / DOWNLOADING_CALLBACK_INTERVAL;
                            final int percent = (int) ((downloadedSize * 100) / fileSize);

                            synchronized (this) {
                                lastDownloadedSize = downloadedSize;

                                lastCallbackTime = System.currentTimeMillis();
                            }

                            K3MainThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.downloading(speed, percent);
                                    }
                                }
                            });
                        }

                        // Saved progress can trail by up to this interval, so a resume after a
                        // pause downloads that part again.
                        if (System.currentTimeMillis() - lastSaveTime > UPDATE_DB_INVERVAL) {        //超过间隔才更新数据库，避免数据库变化过于频繁
                            lastSaveTime = System.currentTimeMillis();

                            if (dao != null) {
                                dao.updateDownloadInfo(threadId, completeSize, url);
                            }
                        }
                    }

                    final long downedSize = getDownloadedSize();

                    K3Logger.d("下载->线程" + threadId + "，完成下载：" + completeSize + " / " + (endPos - startPos) + "，总进度：" + downedSize + " / " + fileSize);

                    // The thread whose write brings the total to fileSize ends the download; End
                    // stops the other loops, and the rows are removed so the next start begins
                    // fresh.
                    if (downedSize >= fileSize) {
                        state = DownloadState.End;
                        if (dao != null) {
                            dao.deleteDownloadInfoByUrl(url);

                            //所有线程已完成，关闭数据库
                            dao.close();
                            dao = null;
                        }

                        Log.v("commonsdk", "下载->下载结束，耗时" + (System.currentTimeMillis() - startTime) / 1000 + "秒");

                        //已下载完成，不在进行继续下载
                        K3MainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // The last speed is measured against the total from the
                                    // previous progress callback, and it is reported with 100
                                    // percent just before end().
                                    long speed = (downedSize - lastDownloadedSize) * 1000 / DOWNLOADING_CALLBACK_INTERVAL;

                                    listener.downloading(speed, 100);
                                    listener.end(savePath + File.separator + fileName);
                                }
                            }
                        });
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                K3Logger.e("下载异常：" + e);

                // Saves the exact byte count so a resume starts where this thread stopped.
                if (dao != null) {
                    dao.updateDownloadInfo(threadId, completeSize, url);
                }

                // Only the first failure while Downloading reports an error; moving to Pause makes
                // the other threads leave their loops.
                if (state == DownloadState.Downloading) {
                    state = DownloadState.Pause;
                    K3MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.error("下载异常：" + String.valueOf(e));
                            }
                        }
                    });
                }
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        K3Logger.e("下载关闭文件异常：" + e);
                    }
                }

                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        K3Logger.e("下载关闭输入流异常：" + e);
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        K3Logger.e("下载断开连接异常：" + e);
                    }
                }
            }

            //重定向，重新下载
            if ((responseCode == 301 || responseCode == 302) && !TextUtils.isEmpty(redirectUrl)) {
                download(redirectUrl);
            }

        }

    }


    /**
     * Gives true only when the active network's extra info matches one of three APN names,
     * ignoring case; with no active network or no extra info it gives false.
     */
    private boolean isWapNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // 获取当前的apn设置
            String apn = networkInfo.getExtraInfo();

            if (apn == null) return false;
            if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn) || "uniwap".equalsIgnoreCase(apn)) {

                return true;
            }
        }

        return false;
    }
}
