package com.example.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.classes.AppData;
import com.example.proxy.ProxyService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Self-update. checkUpdate reads the server's version info, <address>/version.xml with the
 * elements version (the versionCode), name (the apk's name) and url (where the apk is), off the
 * main thread. When that versionCode is higher than the app's it sets AppData.haveNewVersion and
 * offers the download; the apk goes to <external>/download/<name>.apk and is handed to the
 * installer. installApk first asks for the right to install packages where Android needs it
 * (request 2018; LoginActivity then calls installApk again).
 */
public class UpdateManager {
	private static final String VERSION_URL = "%s/version.xml";
	private static final int REQ_INSTALL = 2018;

	private Context mContext;
	private String address;
	private AppData appData;
	private Handler handler;
	private HashMap<String, String> versionInfo = new HashMap<String, String>();
	private ProgressDialog progressDialog;
	private boolean cancelUpdate;

	public UpdateManager(Context context, String address, AppData appData, Handler handler) {
		this.mContext = context;
		this.address = address;
		this.appData = appData;
		this.handler = handler;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, String> info = new ProxyService().getVersionInfo(String.format(VERSION_URL, address));
				final boolean newer = info.get("version") != null
						&& Integer.parseInt(info.get("version").trim()) > getVersionCode();
				handler.post(new Runnable() {
					@Override
					public void run() {
						versionInfo = info;
						appData.setHaveNewVersion(newer);
						if (newer) {
							showNoticeDialog();
						}
					}
				});
			}
		}).start();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private File getApkFile() {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/download", versionInfo.get("name") + ".apk");
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("检测到新版本，请更新后使用！")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		cancelUpdate = false;
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在更新");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true;
			}
		});
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	/** Runs on a worker thread; progress and the end are posted to the handler. */
	private void downloadApk() {
		File file = getApkFile();
		boolean done = false;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(versionInfo.get("url")).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count = 0;
			int lastProgress = -1;
			int read;
			while (!cancelUpdate && (read = is.read(buffer)) > 0) {
				fos.write(buffer, 0, read);
				count += read;
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.setProgress(progress);
						}
					});
				}
			}
			fos.close();
			is.close();
			done = !cancelUpdate;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!done) {
			file.delete();
		}
		final boolean downloaded = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				if (downloaded) {
					installApk();
				} else if (!cancelUpdate) {
					Toast.makeText(mContext, "下载更新失败！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** Opens the installer on the downloaded apk. */
	public void installApk() {
		File file = getApkFile();
		if (!file.exists()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mContext.getPackageManager().canRequestPackageInstalls()) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + mContext.getPackageName()));
			((Activity) mContext).startActivityForResult(intent, REQ_INSTALL);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// from Android 7 a file:// Uri may not leave the app; the installer reads the apk through the FileProvider
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
