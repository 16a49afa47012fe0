/*
 * Animates decoded GIF frames on the main looper: one runnable shows the current frame, advances
 * the index modulo the frame count, and reposts itself after that frame's delay, so the loop keeps
 * going until its callbacks are removed.
 */
package com.bradania.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bradania.utils.GifHelper.GifFrame;

/**
 * 在ImageView上循环播放GIF各帧，每帧显示其延时，直到stopTask
 */
public class PlayGifTask {

	private ImageView mImageView;
	private GifFrame[] mFrames;
	private int mIndex;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			GifFrame frame = mFrames[mIndex];
			mImageView.setImageBitmap(frame.image);
			mIndex = (mIndex + 1) % mFrames.length;
			mHandler.postDelayed(this, frame.delay);
		}
	};

	public PlayGifTask(ImageView imageView, GifFrame[] frames) {
		mImageView = imageView;
		mFrames = frames;
	}

	/**
	 * 立即显示当前帧并开始循环（须在主线程调用）
	 */
	public void startTask() {
		if (mFrames == null || mFrames.length == 0) {
			return;
		}
		// Removing first keeps a repeated start from running two loops at double speed.
		mHandler.removeCallbacks(mNextFrame);
		mNextFrame.run();
	}

	public void stopTask() {
		mHandler.removeCallbacks(mNextFrame);
	}
}
