/*
 * Downloads one file over HTTP onto external storage on a worker thread and reports the outcome to
 * an Android Handler. The constructor normalises the relative path. run calls Down, which builds
 * the URL from address, a fixed "/Tmp/" segment, the path and the file name, copies the body into
 * FOLDER under the storage root, and posts what 1 with the saved path under the FULLPATH key. I/O
 * errors and any exception escaping Down are posted as what 0 through sendError. When storage is
 * not mounted, nothing is posted.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件
 * 
 */
public class DownloadFileThread implements Runnable {
	/**
	 * Appended directly to the external storage directory, so it needs both its leading and
	 * trailing slash; the saved file is this folder plus the file name.
	 */
	public static String FOLDER = "/tmp/";

	/**
	 * Bundle key under which the success message carries the absolute path of the saved file.
	 */
	public static String FULLPATH = "FullPath";
	private String address = "";
	private String path;
	private String fileName;
	private Handler handler;

	public DownloadFileThread(String address, String path, String fileName,
			Handler handler) {
		// Backslashes become forward slashes, so a path such as "a\b" yields the URL segment
		// "a/b".
		this.path = path.replace('\\', '/');
		this.address = address;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Catches anything thrown out of Down, such as a runtime exception, and reports it the
		// same way as an I/O failure.
		try {
			Down();
		} catch (Exception e) {
			e.printStackTrace();
			sendError(e);
		}
	}

	/** Tells the handler of a failure: what 0 with the text under "result". */
	private void sendError(Exception e) {
		Bundle b = new Bundle();
		b.putString("result", "\u51fa\u73b0\u5f02\u5e38\uff1a" + e.getMessage());
		Message ms = handler.obtainMessage();
		ms.what = 0;
		ms.setData(b);
		handler.sendMessage(ms);
	}

	public void Down() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String url = address + "/Tmp/" + path;
				if (url.endsWith("/")) {
					url = url + this.fileName;
				} else {
					url = url + "/" + this.fileName;
				}
				Log.i("\u6587\u4ef6\u4e0b\u8f7d\u5730\u5740", url);

				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				// Only the connect phase is bounded, at five seconds; reads use the connection's
				// default timeout.
				conn.setConnectTimeout(5 * 1000);
				conn.connect();

				// 获得文件的长度
				conn.getContentLength();

				// 获得输入流
				InputStream is = conn.getInputStream();
				String sdRootPath = Environment.getExternalStorageDirectory()
						+ FOLDER;

				// 判断文件目录是否存在
				File file1 = new File(sdRootPath);
				// mkdir creates only the last directory level and its result is not checked, so a
				// failure shows up when the output stream is opened.
				if (!file1.exists()) {
					file1.mkdir();
				}

				String fullPath = sdRootPath + this.fileName;
				File file2 = new File(fullPath);
				// Opening the stream replaces any earlier file with the same name.
				FileOutputStream fos = new FileOutputStream(file2);

				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks; read returns -1 at end of stream, and a zero-length read
				// also ends the loop.
				while (true) {
					int readOnce = is.read(buffer);
					if (readOnce <= 0) {
						break;
					}

					fos.write(buffer, 0, readOnce);
				}

				// Success is posted before either stream is closed.
				Bundle b = new Bundle();
				b.putString(FULLPATH, fullPath);
				Message ms = handler.obtainMessage();
				ms.what = 1;
				ms.setData(b);
				handler.sendMessage(ms);

				// 关闭文件
				fos.close();
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			sendError(e);
		}
	}
}
