/*
 * Checks a server for a newer app version, then downloads, verifies and hands the update to the
 * system installer, moving between a worker thread and the activity's UI thread at each step. The
 * installed versionCode is appended to the check URL. On a worker thread the JSON reply is read,
 * and if it reports a new version with a non-empty file URL, a confirm dialog is posted to the UI
 * thread. Confirming starts a second worker that saves the package in the cache with a progress
 * dialog and checks that its package name and signatures match this app. Only then is the
 * installer started through a FileProvider content URI. The activity, the check URL and the
 * reusable loading dialog are the state shared by these steps.
 */
package com.brivetor.main.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brivetor.main.R;
import com.brivetor.main.util.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataUtils {
	/**
	 * The activity owns every dialog and toast, receives the runOnUiThread posts, and supplies the
	 * package manager and cache directory.
	 */
	private Activity context;
	/**
	 * This stays 0 if the package lookup fails, so the check URL then ends in 0.
	 */
	private int oldVersion = 0;
	private String url = null;
	private Dialog dialog;

	public UpdataUtils(Activity context, String url) {
		this.context = context;
		try {
			// 获取应用版本
			oldVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version is appended as plain text. For example, a base ending in "v=" with
		// versionCode 12 gives a URL ending in "v=12".
		this.url = url + oldVersion;
	}

	/**
	 * The dialog is built on the first call and kept, so later calls only show it again.
	 */
	private void showWaitingDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.custom_dialog_transparent) {
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					// setContentView runs before the first show, so the message view already
					// exists when onCreate fills it in.
					super.onCreate(savedInstanceState);
					((TextView) dialog.findViewById(R.id.tv_msg)).setText("加载中...");
				};
			};
			dialog.setContentView(R.layout.lay_pro_loading_dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, so the check can call
	 * it whether or not a loading dialog was shown.
	 */
	private void stopWaitingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void checkUpdate(final boolean isShowLoadingDialog) {
		if (isShowLoadingDialog) {
			showWaitingDialog();
		}
		new Thread(new Runnable() {// 耗时操作，放到子线程中
					@Override
					public void run() {
						// The network call runs on this worker thread, not on the UI thread.
						final NetUtils.NetResponse response = NetUtils.httpGet(url);
						// The loading dialog is closed before the reply is examined, so it also
						// disappears when the check fails or finds nothing.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopWaitingDialog();
							}
						});
						// A failed request ends the check silently, with no message to the user.
						if (response.isError()) {
							return;
						}
						String responseJson = response.getData();
						JSONObject jo = null;
						try {
							jo = new JSONObject(responseJson);
							// If HasNew is missing, getInt throws and the catch below leaves jo
							// set, so the code still goes on to read ClientVersionDto.
							int hasNew = jo.getInt("HasNew");// 0没有  1有新版本
							if (hasNew == 0) {// 没有新版本
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// jo is null only when the reply text could not be parsed as a JSON
						// object.
						if (jo == null) {// 没有获取服务器新版本信息
							return;
						}
						try {
							JSONObject dto = jo.getJSONObject("ClientVersionDto");
							// A forced update stops the confirm dialog from being closed through
							// its cancel button.
							final boolean isMust = dto.getBoolean("qingzhigengxin");
							final String fileUrl = dto.getString("url");
							if (TextUtils.isEmpty(fileUrl)) {
								return;
							}
							// 运行到这里是有新的版本可下载
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateConfirmDialog(fileUrl, isMust);// ui界面
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	/**
	 * The back key can't close this dialog. Cancel either shows a toast (forced update) or closes
	 * it, and confirm closes it and starts the download.
	 */
	private void updateConfirmDialog(final String fileUrl,
			final boolean isMust) {
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_app_updata, null);
		view.findViewById(R.id.iv_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isMust) {
							Toast.makeText(context, "抱歉，最新版本需要强制升级！",
									Toast.LENGTH_LONG).show();
						} else {
							mDialog.dismiss();
						}
					}
				});
		view.findViewById(R.id.iv_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						downLoadApk(fileUrl);
					}
				});
		mDialog.show();
		// The custom view is set after show(), so it replaces the layout the AlertDialog builds
		// for itself when first shown.
		mDialog.setContentView(view);
	}

	/**
	 * Shows a progress dialog that can't be cancelled, then downloads on a new thread and reports
	 * the outcome back on the UI thread.
	 */
	private void downLoadApk(final String fileUrl) {
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_update_layout, null);
		final SpringProgressView pb = view.findViewById(R.id.pd);
		final TextView percent = view.findViewById(R.id.percent);
		final TextView tvCurrent = view.findViewById(R.id.current);
		final TextView total = view.findViewById(R.id.total);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setContentView(view);
		// 在子线程中下载
		new Thread() {
			@Override
			public void run() {
				// The saved file name is whatever follows the last "/" in the URL; an existing
				// file with that name is deleted before writing. It stays in the app's own cache,
				// where no other app can replace it between the check and the install.
				String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
				final File file = new File(context.getCacheDir(), fileName);
				// Because of the &&, the signature check runs only after a completed download, and
				// that check deletes the file itself when it doesn't match.
				if (downFile(fileUrl, file.getAbsolutePath(),
						new DownFileCallback() {
							@Override
							public void callback(final int allLength,
									final int loadLength) {
								// Progress needs the total size; getContentLength returns -1 when
								// the server sends none, and 0 would divide by zero, so then no
								// progress is shown. Example: 512000 of 1024000 bytes gives 50%.
								if (allLength > 0) {
									// long arithmetic, so large archives don't overflow
									final int progress = (int) (loadLength * 100L
											/ allLength);
									// Progress arrives on the download thread, so the views are
									// updated through the UI thread.
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											tvCurrent.setText(String
													.valueOf(loadLength));
											total.setText(String
													.valueOf(allLength));
											percent.setText(progress + "%");
											// The bar's maximum is set again on every update to
											// the same total, with the loaded byte count as its
											// current value.
											pb.setMaxCount(allLength);
											pb.setCurrentCount(loadLength);
										}
									});
								}
							}
						}) && isSignedLikeThisApp(file)) {
					// 下载成功 安装apk
					mDialog.dismiss();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The installer intent is started from the UI thread.
							installApk(file, context);
						}
					});
				} else {
					// 下载失败
					mDialog.dismiss();
					// This branch covers a non-200 response, an IOException during the download,
					// and a package that fails the signature check.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "下载失败", Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			};
		}.start();
	}

	/**
	 * 下载apk文件
	 * 
	 * @param urlString
	 *            下载路径
	 * @param filePath
	 *            安装包地址
	 * @param callback
	 *            下载进度
	 * @return 下载成功返回true
	 */
	private boolean downFile(String urlString, String filePath,
			DownFileCallback callback) {
		// Stays false unless a 200 response was read to the end and written out.
		boolean result = false;// 定义返回结果
		try {
			// 创建远程连接 GET方式请求
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			// Both connect and read are limited to 60 seconds. A timeout surfaces as an
			// IOException, is caught below, and leaves the result false.
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.connect();
			// Any other status returns false without creating the file.
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				InputStream is = connection.getInputStream();
				// 资源大小（文件总长度）
				int allLength = connection.getContentLength();

				// 已经下载好的文件长度
				int loadLength = 0;
				byte[] buffer = new byte[1024];
				int length = 0;

				// 创建输出流
				File file = new File(filePath);
				// Any earlier file with the same name is removed before writing begins.
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream os = new FileOutputStream(file);
				// 从输入流读取数据
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
					// The running total is reported after each chunk. Each callback receives the
					// header length, which can be -1, together with the bytes written so far.
					loadLength += length;
					if (callback != null) {
						// 回调下载进度
						callback.callback(allLength, loadLength);
					}
				}
				os.flush();
				// 关闭流
				os.close();
				is.close();
				// 如果是下载成功了 那么就返回true
				result = true;
			}
			// 关闭连接
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断安装包的包名与签名是否与当前应用一致
	 * 
	 * @param file
	 *            安装包
	 * @return 一致返回true
	 */
	private boolean isSignedLikeThisApp(File file) {
		// Reads the archive's own package info with signatures. It requires a non-empty signature
		// list and the same package name as this app, then compares both signature sets. A
		// mismatch, or an archive that can't be parsed, deletes the file and returns false.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		boolean matches = false;
		// getPackageArchiveInfo returns null when the file is not a readable package archive.
		if (archive != null && archive.signatures != null
				&& archive.signatures.length > 0
				&& context.getPackageName().equals(archive.packageName)) {
			try {
				PackageInfo installed = pm.getPackageInfo(
						context.getPackageName(), PackageManager.GET_SIGNATURES);
				// The arrays are compared as sets, so order doesn't matter. For example, installed
				// {A} and archive {A} match, but archive {A, B} does not.
				matches = installed.signatures != null
						&& new HashSet<Signature>(Arrays.asList(installed.signatures))
								.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!matches) {
			file.delete();
		}
		return matches;
	}

	/**
	 * 安装程序
	 * 
	 * @param file
	 * @param activity
	 */
	private static void installApk(File file, Activity activity) {
		// FLAG_ACTIVITY_NEW_TASK starts the installer in a task of its own.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The archive is in the app's private cache; the installer reads it through a
		// content URI that this intent grants it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
		// throws IllegalArgumentException if the cache file is not under a path configured for
		// that provider.
		intent.setDataAndType(FileProvider.getUriForFile(activity,
				activity.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 网络下载文件的进度回调
	 */
	private interface DownFileCallback {
		/**
		 * Called on the download thread after each chunk, with the total length first and the
		 * bytes loaded so far second.
		 */
		public void callback(int allLength, int loadLength);
	}
}
