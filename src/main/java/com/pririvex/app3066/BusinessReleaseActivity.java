/*
 * Collects a supply-or-buy business post (type, title, price, quantity, description) and up to
 * three picked images, then uploads them as a form. A tap on the release button checks the network
 * and the fields, asks for confirmation, shows a GIF progress dialog and starts a worker thread.
 * That thread builds an XML request from the values checkData stored, uploads it with the image
 * paths, and posts a result message to the handler. The handler closes the dialog and toasts the
 * outcome on the UI thread. Image picks arrive through onActivityResult, keyed by request codes 1
 * to 3.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bradania.utils.CommonUtils;
import com.bradania.utils.HttpFormUtil;
import com.bradania.utils.XMLBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessReleaseActivity extends Activity {

	/**
	 * Set only by the radio group listener, so it stays null until the user picks one, and
	 * checkData rejects null or blank.
	 */
	private String busType;// 0 为供应 1 为求购
	/**
	 * busTitle through busDes are copied from the edit texts by checkData on the UI thread and
	 * read later by the upload thread, so they hold the values as they were at the release tap.
	 */
	private String busTitle;// 商机标题
	private String busPrice;// 价格
	private String busCount;// 数量
	private String busDes;// 详细信息
	private EditText et_bus_title;
	private EditText et_bus_price;
	private EditText et_bus_count;
	private EditText et_bus_des;
	/**
	 * One path is kept for each slot, in pick order (a new pick for a slot replaces its path), and
	 * all of them are sent under the form field "headPic".
	 */
	private List<String> photoPath;  //用来存放本地图片路径
	private List<Map<String,String>> dataList;
	/**
	 * Progress dialog shown before each upload; the handler dismisses it when the result arrives,
	 * and onDestroy dismisses it if it is still set.
	 */
	private Dialog dialog;
	private String userName;
	/**
	 * Written by the worker thread in businessRelease and read by the same thread right after, so
	 * the UI thread never reads them.
	 */
	private String resultCode,responseStr;
	private Message msg;
	private Bundle bundle;
	private Map<String,String> busInfoMap;
	private SharedPreferences userInfoSP;
	private RadioButton rb_bus_supply,rb_bus_buy;
	private RadioGroup rg_bus_supOrBuy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.business_release_activity);
		initData();
	}
	
	//初始化数据
	private void initData(){
		et_bus_title=(EditText) findViewById(R.id.et_bus_title);
		et_bus_price=(EditText) findViewById(R.id.et_bus_price);
		et_bus_count=(EditText) findViewById(R.id.et_bus_count);
		et_bus_des=(EditText) findViewById(R.id.et_bus_Des);
		photoPath=new ArrayList<String>();
		userInfoSP = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		rb_bus_supply=(RadioButton) findViewById(R.id.rb_bus_supply);
		rb_bus_buy=(RadioButton) findViewById(R.id.rb_bus_buy);
		rg_bus_supOrBuy=(RadioGroup) findViewById(R.id.rg_bus_supOrBuy);
		// The listener reads both buttons rather than checkedId; if neither is checked, busType
		// keeps its previous value.
		rg_bus_supOrBuy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rb_bus_supply.isChecked()){
					busType="0";
				}else if(rb_bus_buy.isChecked()){
					busType="1";
				}
			}
		});
	}
	
	//控件单击事件
	public void click(View view){
		// Dispatches on the clicked view's id; each photo view starts an image picker with its own
		// request code (1, 2, 3), which onActivityResult uses to tell which slot to fill.
		int btnId=view.getId();
		switch(btnId){
		case R.id.ibtn_back:       //返回按钮
			finish();
			break;
		case R.id.btn_businessRelease:  //发布商机
			// Fields are validated only when online; offline, nothing is read and a network dialog
			// is shown instead.
			if(CommonUtils.checkWebCon(BusinessReleaseActivity.this)){    //判断是否联网
				if(checkData()){
					AlertDialog.Builder b=new AlertDialog.Builder(this)
						.setTitle("提示！！").setMessage("您确定发布这条商机吗？")
						.setPositiveButton("确定", 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										LayoutInflater inflater=getLayoutInflater();
										InputStream is=getResources().openRawResource(R.drawable.requesting_data);
										// The dialog must be stored in the field before showResult
										// starts the thread, because the handler dismisses this
										// same field when the result comes back.
										dialog=CommonUtils.showDialogWithGif(BusinessReleaseActivity.this, inflater, dialog, is);
										showResult();
									}
								})
						.setNegativeButton("取消", 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
								}
							});
					b.create();
					b.show();
				}
			}else{
				CommonUtils.showWebDialog(this);
			}
			break;
		case R.id.iv_showPhoto1:       //选择第一张图片
			Intent intent1=new Intent();
			intent1.setType("image/*");//选择图片
			intent1.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent1,1);
			break;
		case R.id.iv_showPhoto2:       //选择第二张图片
			Intent intent2=new Intent();
			intent2.setType("image/*");//选择图片
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent2,2);
			break;
		case R.id.iv_showPhoto3:       //选择第三张图片
			Intent intent3=new Intent();
			intent3.setType("image/*");//选择图片
			intent3.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent3,3);
			break;
		}
	}
	
	//判断数据
	private boolean checkData(){
		// For the four texts, toString() on the editable gives a non-null string, so a value that
		// is blank after trim is what fails; only the first failing check shows a toast, in the
		// order type, title, price, count, description.
		busTitle=et_bus_title.getText().toString();
		busPrice=et_bus_price.getText().toString();
		busCount=et_bus_count.getText().toString();
		busDes=et_bus_des.getText().toString();
		boolean flag=true;
		if(busType==null||"".equals(busType.trim())){
			Toast.makeText(BusinessReleaseActivity.this, "供应/求购必选一项", Toast.LENGTH_LONG).show();
			flag=false;
		}else if(busTitle==null||"".equals(busTitle.trim())){
			Toast.makeText(BusinessReleaseActivity.this, "商机标题不能为空", Toast.LENGTH_LONG).show();
			flag=false;
		}else if(busPrice==null||"".equals(busPrice.trim())){
			Toast.makeText(BusinessReleaseActivity.this, "价格不能为空", Toast.LENGTH_LONG).show();
			flag=false;
		}else if(busCount==null||"".equals(busCount.trim())){
			Toast.makeText(BusinessReleaseActivity.this, "数量不能为空号", Toast.LENGTH_LONG).show();
			flag=false;
		}else if(busDes==null||"".equals(busDes.trim())){
			Toast.makeText(BusinessReleaseActivity.this, "详细信息不能为空", Toast.LENGTH_LONG).show();
			flag=false;
		}
		return flag;
	}
	
	//发布商机
	private void businessRelease(){
		// Runs on the worker thread started by showResult, so it must not touch views. resultCode
		// is cleared first, so it stays null if the upload throws.
		resultCode=null;
		// A missing userName preference yields an empty string, which is sent as is.
		userName=userInfoSP.getString("userName", "");       //从本地获取用户名
		String urlPath=getResources().getString(R.string.host_url1);
		String comGroupId=getResources().getString(R.string.comGroupId);
		String requestStr=XMLBuilder.createBusinessRelease(comGroupId, busType,
				busTitle, busCount, busPrice, 
				busDes, 
				userName, 
				"2",
				"fead"
				);
		System.out.println(requestStr);
		// Keeps only the text after the last "?>", which strips a leading XML declaration; e.g.
		// "<?xml version=\"1.0\"?><r/>" becomes "<r/>".
		requestStr=requestStr.substring(requestStr.lastIndexOf("?>")+2,requestStr.length());
		System.out.println("requestStr>>>>>>>>>>>>>"+requestStr);
		try {
			// HashMap.put stores the photoPath list itself under the field name "headPic", so the
			// upload sees whatever paths the list holds when this thread runs.
			Map<String,List<String>> filePath=new HashMap<String, List<String>>();    //用来存放用于提交的文件路径集合
			filePath.put("headPic", photoPath);
			dataList=HttpFormUtil.UploadPic(urlPath, 
					"doPubBusiness", 
					requestStr, filePath);
			// Only the first map of the returned list is read; an empty list or any other
			// exception lands in the catch and leaves resultCode null, so showResult reports
			// failure.
			resultCode=dataList.get(0).get("result_code");
			responseStr=dataList.get(0).get("responseStr");
			Log.i("businessRelease", resultCode+","+responseStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//显示发布商机结果
	private void showResult(){
		// The network call runs off the UI thread; handler was created with the default
		// constructor while the activity was being built on the main thread, so its dismiss and
		// toast run there.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				businessRelease();
				// "3001" means published and awaiting review. Any other code, including null when
				// the upload threw, posts the failure message.
				if("3001".equals(resultCode)){
					busInfoMap=new HashMap<String, String>();
					busInfoMap.put("title", busTitle);
					busInfoMap.put("price", busPrice);
					busInfoMap.put("number", busCount);
					busInfoMap.put("des", busDes);
					// A fresh Message and Bundle are built for each result, and the text under
					// "successOrFail" is the only payload the handler reads.
					msg=new Message();
					bundle=new Bundle();
					bundle.putString("successOrFail", "发布商机成功，等待审核中！");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else{
					msg=new Message();
					bundle=new Bundle();
					bundle.putString("successOrFail", "发布商机失败");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	//点击选取接受事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path="";
		// A cancelled or failed pick (also one from a provider with no DATA column or no cursor) is
		// only logged and leaves photoPath unchanged.
		if (resultCode!=RESULT_OK){
			Log.e("Other", "ActivityResult resultCode error");
		}else{
			ContentResolver resolver=this.getContentResolver();   
			Uri originalUri=null;
			Bitmap bm=null;
			// Each request code maps to one image slot; the three branches differ only in the view
			// id.
			if(requestCode==1){    //判断是否为iv_showPhoto的点击事件
				try {
					originalUri=data.getData();
					// Decodes the full image to show as the slot's background, then queries the
					// DATA column of the same uri for the file path that is uploaded.
					bm=MediaStore.Images.Media.getBitmap(resolver, originalUri);//生成bitmap对象
					String[] proj = {MediaStore.Images.Media.DATA};
			        Cursor cursor = managedQuery(originalUri,proj,null,null,null);
			        int column_index = cursor
			                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        // If the cursor is empty, getString throws, and the catch leaves photoPath,
			        // the tag and the slot's picture unchanged.
			        cursor.moveToFirst();
			        path = cursor.getString(column_index);
			        // 换图时先去掉该位置原来的图片路径
			        photoPath.remove(findViewById(R.id.iv_showPhoto1).getTag());
			        photoPath.add(path);
			        // Tagging the view with the new path lets the next pick for this slot find and
			        // drop it; e.g. picking image a and then image b for slot 1 leaves only b's
			        // path for that slot.
			        findViewById(R.id.iv_showPhoto1).setTag(path);
			        System.out.println(path);
					ImageView iv_showPhoto=(ImageView) findViewById(R.id.iv_showPhoto1);
					iv_showPhoto.setBackgroundDrawable(new BitmapDrawable(bm));
				} catch (Exception e) {
					Log.e("Other", e.toString());
				}
			}else if(requestCode==2){    //判断是否为iv_showPhoto的点击事件
				try {
					originalUri=data.getData();
					bm=MediaStore.Images.Media.getBitmap(resolver, originalUri);//生成bitmap对象
					String[] proj = {MediaStore.Images.Media.DATA};
			        Cursor cursor = managedQuery(originalUri,proj,null,null,null);
			        int column_index = cursor
			                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        cursor.moveToFirst();
			        path = cursor.getString(column_index);
			        // 换图时先去掉该位置原来的图片路径
			        photoPath.remove(findViewById(R.id.iv_showPhoto2).getTag());
			        photoPath.add(path);
			        findViewById(R.id.iv_showPhoto2).setTag(path);
			        System.out.println(path);
					ImageView iv_showPhoto=(ImageView) findViewById(R.id.iv_showPhoto2);
					iv_showPhoto.setBackgroundDrawable(new BitmapDrawable(bm));
				} catch (Exception e) {
					Log.e("Other", e.toString());
				}
			}else if(requestCode==3){    //判断是否为iv_showPhoto的点击事件
				try {
					originalUri=data.getData();
					bm=MediaStore.Images.Media.getBitmap(resolver, originalUri);//生成bitmap对象
					String[] proj = {MediaStore.Images.Media.DATA};
			        Cursor cursor = managedQuery(originalUri,proj,null,null,null);
			        int column_index = cursor
			                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        cursor.moveToFirst();
			        path = cursor.getString(column_index);
			        // 换图时先去掉该位置原来的图片路径
			        photoPath.remove(findViewById(R.id.iv_showPhoto3).getTag());
			        photoPath.add(path);
			        findViewById(R.id.iv_showPhoto3).setTag(path);
			        System.out.println(path);
					ImageView iv_showPhoto=(ImageView) findViewById(R.id.iv_showPhoto3);
					iv_showPhoto.setBackgroundDrawable(new BitmapDrawable(bm));
				} catch (Exception e) {
					Log.e("Other", e.toString());
				}
			}
			for(int i=0;i<photoPath.size();i++){
				System.out.println(photoPath.get(i));
			}
			System.out.println(photoPath.size());
		}
	}

	// 页面销毁时关闭对话框，之后到达的结果不再关闭已失效的窗口
	@Override
	protected void onDestroy() {
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	//用来显示发布商机结果
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the progress dialog that was set before the thread started, then toasts the
			// text carried in the message.
			dialog.dismiss();
			String resultStr=msg.getData().getString("successOrFail");
			Toast.makeText(BusinessReleaseActivity.this, resultStr, Toast.LENGTH_LONG).show();		
		}
	};
	
}
