/*
 * Shows one business listing fetched from a server and lets the user act on it. onCreate binds the
 * views and reads the ids. A worker thread then posts an XML request, parses the reply into
 * busInfoMap and signals the Handler. The Handler fills the text views, keeps the phone number and
 * description, starts the image loads and enables the subscribe button. click dispatches each
 * view's action by id, and loadImage shows each picture and opens it full size when tapped.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.dao.MyFeedBackDao;
import com.bradania.utils.AsyncImageLoader;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class BusInfoActivity extends Activity {
	private TextView tv_busInfoMsgContent, tv_busInfoPhoneNo, tv_busInfoTitle,
			tv_busInfoPrice, tv_busInfoCount, tv_busInfoProTime,
			tv_busInfoUserName, tv_busInfoTime, tv_busInfoQQ;
	private ImageView iv_busInfoPic0, iv_busInfoPic1, iv_busInfoPic2;
	private Button btn_feedBack;
	// 发送短信所需要的
	private String msgContent, photo0, photo1, photo2;
	private String phoneNo;
	private String urlPath;
	/**
	 * comGroupId comes from a string resource and businessId from the launching intent; both go
	 * into the request and into the subscription record.
	 */
	private String comGroupId, businessId;
	// 异步加载图片
	private AsyncImageLoader asyncImageLoader;
	/**
	 * These response fields are written on the worker thread and read on the main thread only
	 * after the Handler message arrives.
	 */
	private List<Map<String, String>> resBusInfoData;
	private String resultCode, responseStr;
	private Map<String, String> busInfoMap;
	private MyFeedBackDao dao;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businfo_activity);
		// initData must run first, because the thread started by getBusInfo uses urlPath,
		// comGroupId, businessId and handler.
		initData();
		getBusInfo();
	}

	// 初始化控件
	private void initData() {
		asyncImageLoader = new AsyncImageLoader();
		tv_busInfoPhoneNo = (TextView) findViewById(R.id.tv_busInfoPhone);
		tv_busInfoMsgContent = (TextView) findViewById(R.id.tv_bus_des);
		tv_busInfoTitle = (TextView) findViewById(R.id.tv_busInfoTitle);
		tv_busInfoPrice = (TextView) findViewById(R.id.tv_busInfoPrice);
		tv_busInfoCount = (TextView) findViewById(R.id.tv_busInfoCount);
		tv_busInfoProTime = (TextView) findViewById(R.id.tv_busInfoProTime);
		tv_busInfoQQ = (TextView) findViewById(R.id.tv_busInfoQQ);
		tv_busInfoTime = (TextView) findViewById(R.id.tv_busInfoTime);
		tv_busInfoUserName = (TextView) findViewById(R.id.tv_busInfoUser);
		iv_busInfoPic0 = (ImageView) findViewById(R.id.iv_busInfoPic0);
		iv_busInfoPic1 = (ImageView) findViewById(R.id.iv_busInfoPic1);
		iv_busInfoPic2 = (ImageView) findViewById(R.id.iv_busInfoPic2);
		btn_feedBack = (Button) findViewById(R.id.btn_bus_RssTheBus);
		// The button stays unclickable until handleMessage confirms that busInfoMap has been
		// filled.
		btn_feedBack.setClickable(false);
		urlPath = getResources().getString(R.string.host_url1);
		comGroupId = getResources().getString(R.string.comGroupId);
		businessId = this.getIntent().getStringExtra("businessId");
		dao = new MyFeedBackDao(BusInfoActivity.this);
		// The Handler is created on the main thread, so handleMessage runs there and can touch
		// views; it ignores msg.what because only one kind of message is sent.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				tv_busInfoPhoneNo.setText(busInfoMap.get("userMobile"));
				tv_busInfoMsgContent.setText(busInfoMap.get("businessDesc"));
				tv_busInfoTitle.setText(busInfoMap.get("businessTitle"));
				tv_busInfoPrice.setText(busInfoMap.get("productPrice"));
				tv_busInfoCount.setText(busInfoMap.get("productNum"));
				tv_busInfoProTime.setText(busInfoMap.get("productTime"));
				tv_busInfoQQ.setText(busInfoMap.get("userQQorMsn"));
				tv_busInfoTime.setText(busInfoMap.get("businessTime"));
				tv_busInfoUserName.setText(busInfoMap.get("userName"));

				// Reading back from the views gives the values as shown, so a missing map key
				// becomes an empty string rather than null.
				msgContent = tv_busInfoMsgContent.getText().toString();
				phoneNo = tv_busInfoPhoneNo.getText().toString();
				// Each of the three picture slots loads only when its key is present and not
				// blank.
				if (busInfoMap.get("businessImg0") != null
						&& !"".equals(busInfoMap.get("businessImg0").trim())) {
					loadImage(busInfoMap.get("businessImg0"), iv_busInfoPic0);
				}
				if (busInfoMap.get("businessImg1") != null
						&& !"".equals(busInfoMap.get("businessImg1").trim())) {
					loadImage(busInfoMap.get("businessImg1"), iv_busInfoPic1);
				}
				if (busInfoMap.get("businessImg2") != null
						&& !"".equals(busInfoMap.get("businessImg2").trim())) {
					loadImage(busInfoMap.get("businessImg2"), iv_busInfoPic2);
				}
				btn_feedBack.setClickable(true);
			}
		};
	}

	// 获取商机
	public void getBusInfo() {
		// The request runs off the main thread, and its results reach the UI only through handler.
		new Thread(new Runnable() {
			public void run() {
				String requestStr = XMLBuilder.createGetBusInfo(businessId,
						comGroupId, "1");
				Log.i("getBusInfoXML", requestStr);
				try {
					// The request string is wrapped in a stream only so HttpUtil.readStream can
					// return it as bytes; getBytes() uses the platform default charset.
					InputStream is = new ByteArrayInputStream(
							requestStr.getBytes());
					byte[] data = HttpUtil.readStream(is);
					resBusInfoData = HttpUtil.sendXMLData2(urlPath, data,
							"getBusinessInfo", "UTF-8");
					// Only the first map of the reply is read; an empty list throws here and lands
					// in the catch.
					resultCode = resBusInfoData.get(0).get("result_code");
					responseStr = resBusInfoData.get(0).get("responseStr");
					busInfoMap = XMLUtil.getBusInfoMap(responseStr);
					Log.i("Other", responseStr);
					// The message is sent only after busInfoMap is assigned, so any exception
					// above leaves the screen unfilled and the button unclickable.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 不同控件的点击事件
	public void click(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ibtn_back:
			this.finish();
			break;
		case R.id.iv_busInfoSendEmail:
			AlertDialog.Builder sendmsgBuilder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("是否直接给发布者发短信？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An smsto URI with the number opens the messaging app addressed to
							// the poster, with no body.
							Uri smsToUri = Uri.parse("smsto:" + phoneNo);
							Intent intent = new Intent(
									Intent.ACTION_SENDTO, smsToUri);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			// A number that is missing or blank shows a toast instead of the dialog.
			if (phoneNo == null || "".equals(phoneNo.trim())) {
				Toast.makeText(this, "号码为空，不能发送短信", Toast.LENGTH_LONG).show();
			} else {
				sendmsgBuilder.create().show();
			}
			break;
		case R.id.iv_busInfo_callPhone:
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage("是否直接给发布者打电话？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials at once instead of opening the dialer; with no
							// number this case does nothing and shows no toast.
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + phoneNo));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			if (phoneNo != null && !"".equals(phoneNo.trim())) {
				b.create().show();
			}
			break;
		case R.id.btn_bus_RssTheBus:
			// Stores a subscription using the loaded title, so it relies on busInfoMap having been
			// filled.
			dao.insert(comGroupId, businessId, busInfoMap.get("businessTitle"),
					"1");
			Toast.makeText(BusInfoActivity.this, "订阅商机成功", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_bus_Msg:
			AlertDialog.Builder msgBuilder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("是否转发此商机？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// No recipient is given, so the user picks one, and the listing
							// description is prefilled as the body.
							Uri smsToUri = Uri.parse("smsto:");
							Intent mIntent = new Intent(
									Intent.ACTION_SENDTO, smsToUri);
							mIntent.putExtra("sms_body", msgContent);
							startActivity(mIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			// The forward dialog is offered only when a poster number was loaded, even though that
			// number is not used in the message.
			if (phoneNo == null || "".equals(phoneNo.trim())) {
				Toast.makeText(this, "号码为空，不能发送短信", Toast.LENGTH_LONG).show();
			} else {
				msgBuilder.create().show();
			}
			break;
		}
	}

	// 异步加载图片
	private void loadImage(String url, final ImageView iv) {
		// A non-null return is treated as an image ready now; otherwise the callback supplies the
		// image later.
		final Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					public void imageLoaded(final Drawable imageDrawable) {
						// 加载失败时保留默认图片，不设点击（没有可查看的图片）
						if (imageDrawable == null) {
							return;
						}
						iv.setBackgroundDrawable(imageDrawable);
						iv.setVisibility(View.VISIBLE);
						iv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The cast assumes the loader yields a BitmapDrawable. PNG is
								// lossless, so the quality value 100 has no effect, and the
								// encoded bytes travel in the intent extra.
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								Bitmap bm = bd.getBitmap();
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
								Intent intentPic = new Intent(BusInfoActivity.this, BusInfoPicActivity.class);
								intentPic.putExtra("busInfoPic", baos.toByteArray());
								startActivity(intentPic);
							}
						});
					}
				});
		// The cached path repeats the callback's setup, so both paths end with the same visible,
		// clickable image.
		if (cacheImage != null) {
			iv.setBackgroundDrawable(cacheImage);
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BitmapDrawable bd = (BitmapDrawable) cacheImage;
					Bitmap bm = bd.getBitmap();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
					Intent intentPic = new Intent(BusInfoActivity.this, BusInfoPicActivity.class);
					intentPic.putExtra("busInfoPic", baos.toByteArray());
					startActivity(intentPic);
				}
			});
		} else {
			// 默认图片也作为背景，加载完成后由回调替换
			iv.setBackgroundResource(R.drawable.public_default_img);
			iv.setVisibility(View.VISIBLE);
		}
	}
}
