/*
 * The update prompt that ConverUtil.UpdateApk fills: it names the new version, and its Update
 * button downloads ApkUrl into the cache directory off the UI thread, checks the file's MD5
 * against ApkMD5 and hands a matching file to the package installer. A failed download or a
 * mismatch deletes the file and tells the user; a forced update then asks again.
 */
package com.caldario.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.caldario.sys.WGLog;
import com.yj.wyxzbt.quick.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateMgr {

	static final String APK_TYPE = "application/vnd.android.package-archive";
	private static final String tag = "UpdateMgr";

	public String ApkUrl;
	public String ApkMD5;
	public String ApkName = "update.apk";
	public String updateDescription = "";
	public String ApkMsg = "";
	public boolean forceUpdate = false;
	public boolean clearCache = false;

	private final Activity activity;

	public UpdateMgr(Activity activity) {
		this.activity = activity;
	}

	public void showNoticeDialog(final String version) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_title, version))
				.setMessage(ApkMsg + "\n" + updateDescription)
				.setCancelable(!forceUpdate)
				.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version);
					}
				});
		if (!forceUpdate)
			builder.setNegativeButton(R.string.update_later, null);
		builder.show();
	}

	private void download(final String version) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String dir = FileTool.externalCacheDir();
				if (clearCache)
					FileTool.delDirectory(dir);
				final File file = new File(dir + ApkName);
				final boolean ok = ApkMD5.equalsIgnoreCase(save(file));
				if (!ok)
					FileTool.delFile(file.getPath());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							install(file);
							return;
						}
						Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_LONG).show();
						if (forceUpdate)
							showNoticeDialog(version);
					}
				});
			}
		}).start();
	}

	/**
	 * Saves ApkUrl into file and returns the MD5 of what was saved, in hex; null when it failed.
	 */
	private String save(File file) {
		try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ApkUrl).build()).execute()) {
			if (!response.isSuccessful()) {
				WGLog.error(tag, "download " + ApkUrl + ": HTTP " + response.code());
				return null;
			}
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
				final byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
					md5.update(buffer, 0, length);
				}
			}
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (IOException | NoSuchAlgorithmException | IllegalArgumentException e) {
			WGLog.error(tag, "download " + ApkUrl + ": " + e.getMessage());
			return null;
		}
	}

	private void install(File file) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setDataAndType(ApkFileProvider.getUri(activity, file), APK_TYPE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
