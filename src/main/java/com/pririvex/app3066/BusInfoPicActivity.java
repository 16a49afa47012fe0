/*
 * Displays one picture full screen by decoding the PNG bytes that BusInfoActivity puts in the
 * busInfoPic extra and setting them as the view's background.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class BusInfoPicActivity extends Activity {
	private ImageView iv_businInfoPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businfo_pic_activity);
		iv_businInfoPic = (ImageView) findViewById(R.id.iv_busInfoPicItem);
		byte[] imgByte = this.getIntent().getByteArrayExtra("busInfoPic");
		// Decodes the whole byte array.
		Bitmap bm = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
		BitmapDrawable bdb = new BitmapDrawable(bm);
		iv_businInfoPic.setBackgroundDrawable(bdb);
	}
}
