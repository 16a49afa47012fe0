/*
 * Small helpers for screens: checkWebCon asks the connectivity service whether an active network
 * is connected, showWebDialog shows a one-button alert that the network is unavailable, and
 * showDialogWithGif replaces a previous loading dialog with a new untitled one that plays a GIF.
 * Each dialog's dismiss listener stops its own animation task.
 */
package com.bradania.utils;

import java.io.InputStream;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pririvex.app3066.R;

public class CommonUtils {

	/**
	 * 判断当前是否联网
	 */
	public static boolean checkWebCon(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 提示网络不可用
	 */
	public static void showWebDialog(Context context) {
		new AlertDialog.Builder(context)
			.setTitle("网络异常")
			.setMessage("当前网络不可用，请检查网络设置")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}

	/**
	 * 显示播放GIF的加载对话框并返回它；传入的是上一次的对话框（可为null），仍显示时先关闭。
	 * 对话框关闭时停止播放。
	 */
	public static Dialog showDialogWithGif(Context context, LayoutInflater inflater, Dialog dialog, InputStream is) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		View view = inflater.inflate(R.layout.dialog_download_data, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_download);
		final PlayGifTask task = new PlayGifTask(iv, GifUtil.getGif(is));

		Dialog newDialog = new Dialog(context);
		newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		newDialog.setContentView(view);
		newDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				task.stopTask();
			}
		});
		newDialog.show();
		// startTask draws the first frame straight into the view, so this method must run on the
		// main thread.
		task.startTask();
		return newDialog;
	}
}
