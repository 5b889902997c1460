/*
 * Loads ad images by URL on a background AsyncTask through two cache levels. A lookup first checks
 * a static in-memory map of soft references. On a miss it falls back to a file under the app cache
 * directory named by the MD5 of the URL, downloading the file when it is absent. asyncLoadImage
 * puts the result into an ImageView, while asyncCacheImage only fills the caches, and both report
 * the outcome through PicLoadListener.
 */
package com.tencent.ysdk.shell.module.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.encrypt.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

public class PicLoadManager {
	/**
	 * The map is keyed by the full URL. Soft references let the garbage collector free bitmaps
	 * under memory pressure, after which the next lookup falls back to the file cache.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static File loadFromFileCache(String picURL) {
		// Hashing the URL gives a fixed-length, filesystem-safe name, so the same URL always maps
		// to the same cache file.
		String mFileName = MD5.toMD5(picURL);
		File catchDir = YSDKSystem.getInstance().getApplicationContext().getCacheDir();
		File file = new File(catchDir.toString(), mFileName);

		// An existing file is returned without a download, so an earlier completed download is
		// reused.
		if (!file.exists()) {
			try {
				// The file is created before the download starts, so failing to create it returns
				// null without any network access.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			try {
				URL downloadUrl = null;
				downloadUrl = new URL(picURL);
				URLConnection conn = downloadUrl.openConnection();
				InputStream is = conn.getInputStream();
				// The response is copied in 1 KB chunks until read returns -1 at the end of the
				// stream.
				byte[] bs = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(file);
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
				}
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败时删除残留的缓存文件，避免下次命中空文件
				file.delete();
				// A null file makes file2Bitmap return null, which the loaders report through
				// onError.
				file = null;
			}
		}
		return file;
	}

	private static Bitmap loadFromMemoryCache(String url) {
		SoftReference<Bitmap> sf = cache.get(url);
		Bitmap bm = null;
		if (sf != null) {
			bm = sf.get();
		}
		// A miss covers both an absent entry and a soft reference that has been cleared. Only a
		// decoded, non-null bitmap is stored back in the map.
		if (bm == null) {
			bm = file2Bitmap(loadFromFileCache(url));
			if (bm != null)
				cache.put(url, new SoftReference<Bitmap>(bm));
		}
		return bm;
	}

	private static Bitmap file2Bitmap(File file) {
		return file == null ? null : decodeSampledBitmapFromFile(file);
	}

	public static void asyncLoadImage(String url, ImageView view, final PicLoadListener listener) {
		final ImageView finalView = view;
		final String finalurl = url;

		// An empty URL fails immediately on the caller's thread, and no task is started.
		if (TextUtils.isEmpty(url)) {
			Logger.d("Image url is empty");
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		AsyncTask loadImageTask = new AsyncTask() {
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// This runs on the main thread. A null or non-Bitmap result means the load failed,
				// and exceptions thrown by the view or listener are only printed.
				try {
					if (o != null && o instanceof Bitmap) {

						finalView.setImageBitmap((Bitmap) o);

						if (listener != null) {
							listener.onSuccess();
						}

					} else {
						if (listener != null) {
							listener.onError();
						}

						Logger.e("Image can`t be load");
						Logger.e("Url:" + finalurl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				Bitmap result = null;

				try {
					result = loadFromMemoryCache(finalurl);
				} catch (Exception e) {
					e.printStackTrace();
					// In this path onError is called on the background thread, not on the main
					// thread.
					if (listener != null) {
						listener.onError();
					}

					return null;
				}

				return result;
			}
		};

		loadImageTask.execute();
	}

	public static void asyncCacheImage(String url, final PicLoadListener listener) {
		final String finalurl = url;

		if (TextUtils.isEmpty(url)) {
			Logger.d("Image url is empty");
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		AsyncTask loadImageTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Logger.d("Image cache: " + finalurl);
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);

				// Success here means the bitmap was decoded and is now in the memory map. The
				// bitmap itself is not used further.
				if (o != null && o instanceof Bitmap) {

					Logger.d("Image cached: " + finalurl);

					if (listener != null) {
						listener.onSuccess();
					}

				} else {

					Logger.e("Image can`t be load");
					Logger.e("Url:" + finalurl);
					if (listener != null) {
						listener.onError();
					}
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				Bitmap result = null;
				try {
					result = loadFromMemoryCache(finalurl);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError();
					}

					return null;
				}

				return result;
			}
		};

		loadImageTask.execute();
	}

	public interface PicLoadListener {
		public void onError();

		public void onSuccess();
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the request. For
	 * example, a 2000 by 1000 image with 500 by 250 requested has halves 1000 and 500. At 1,
	 * 1000>500 and 500>250, so the size doubles to 2. At 2, 500 is not greater than 500, so the
	 * result is 2.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight, int inSampleSize) {
		// Passing false for filter gives nearest-neighbour scaling. The source is recycled only
		// when a new bitmap was produced, because createScaledBitmap can return the same instance
		// when the size already matches.
		Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
		if (src != dst) {
			src.recycle();
		}
		return dst;
	}

	private static Bitmap decodeSampledBitmapFromFile(File file) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds false, the full pixel data is decoded at its original size, and
		// decodeFile returns null when the file cannot be decoded.
		options.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(file.getPath(), options);
		return src;
	}
}
