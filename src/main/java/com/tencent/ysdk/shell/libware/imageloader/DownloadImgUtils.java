package com.tencent.ysdk.shell.libware.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

    /**
     * 通过URL路径从网络下载图片到本地
     * 
     * @param urlPath  下载路径
     * @param file 下载后存放的图片
     * @return 下载结果 true为下载成功,false为下载失败
     *
     */
	public static boolean downloadImgByUrl(String urlPath, File file) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			// The target file is opened only after the connection yields a stream, so a failed
			// request leaves any existing file untouched.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[512];
			int len = 0;
			// Copies in 512-byte chunks until end of stream; a partial copy followed by an
			// exception still leaves a truncated file and returns false.
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			// 返回ture 表示下载成功
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		// Reached only when any step above threw; both streams have already been closed in
		// finally.
		return false;
	}

    /**
     * 通过图片地址下载图片
     * 
     * @param urlPath  图片地址
     * @param imageView  显示图片的控件
     * @return 返回下载后图片对应的Bitmap,如果下载失败，则返回null
     *
     */
	public static Bitmap downloadImgByUrl(String urlPath , ImageView imageView) {
		FileOutputStream fos = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// The mark must cover every byte the bounds decode reads, or the reset below fails
			// and null is returned.
			is.mark(1024 * 1024);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			//根据ImageView控件的大小，重新计算图片的采样率。
			ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			// The bounds decode above fills outWidth and outHeight, from which the sample size is
			// computed.
			options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options,
					imageSize.width, imageSize.height);
			options.inJustDecodeBounds = false;
			// Rewinds to the mark so the full decode starts at the first byte of the stream.
			is.reset();
			bitmap = BitmapFactory.decodeStream(is, null, options);
			// Skipped when decoding throws, so the connection is then left open.
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
}
