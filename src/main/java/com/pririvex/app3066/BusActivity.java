/*
 * Shows a paged list of business opportunity items of one of two kinds, supply ("0") or purchase
 * ("1"), chosen by two tab text views. Each load calls showBusResult, which starts a worker thread
 * that runs getBusByType to post an XML request and parse the reply. The parsed page then goes to
 * handler on the main thread, which dismisses the loading dialog, appends the rows to cacheList
 * and refreshes MyAdapter. The footer button raises START by SIZE to fetch the next page, while a
 * tab switch clears cacheList and resets START to "0" before loading. Tapping a row opens
 * BusInfoActivity with that row's ids, and the release button opens BusinessReleaseActivity only
 * when a user name is stored in preferences.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.bean.BusItem;
import com.bradania.utils.AsyncImageLoader;
import com.bradania.utils.CommonUtils;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//商机页	
public class BusActivity extends Activity{
	/**
	 * Set in init from getParent(); onBackPressed forwards to it.
	 */
	private MainActivity parent;
	private Dialog dialog;
	private ListView lv;
	private Button btn;
	
	private TextView tv_gongying;
	private TextView tv_qiugou;

	private boolean flag = true;

	/**
	 * Every row shown so far for the current type. MyAdapter reads it and item clicks index into
	 * it, and it is changed only on the main thread (init, handler and the tab listener).
	 */
	private  List<BusItem> cacheList;
	//供应的商机："0" ，求购的商机："1" 。 默认为供应
	private  String busType = "0";
	/**
	 * The paging offset of this page. It grows by SIZE on each "more" click and goes back to "0"
	 * on a tab switch.
	 */
	private  String START = "0";
	/**
	 * Page size sent with each request and also parsed as an int to advance START, so START goes
	 * "0", "10", "20".
	 */
	private static final String SIZE = "10";

	private Bundle bundle;
	//加载图片的类
	private AsyncImageLoader asyncImageLoader;
	//共享文件的对象
	private SharedPreferences userInfoSP;
	/**
	 * Written by getBusByType on the worker thread and read by that same thread right after,
	 * inside the synchronized block.
	 */
	private String resultCode;
	private String comGroupId;
	private String urlPath;
	/**
	 * Holds only the latest fetched page. Its reference is passed to handler as msg.obj, and the
	 * next request assigns a fresh list rather than clearing this one, so a page already posted
	 * stays intact.
	 */
	private List<BusItem> list = new ArrayList<BusItem>();

	private MyAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity);
		init();
		// The default supply page loads only when a connection is present; otherwise the network
		// dialog shows and the list stays empty until a tab or footer click.
		if (CommonUtils.checkWebCon(this)) {
			//显示请求中的动态图片
			LayoutInflater inflater = getLayoutInflater();
			InputStream is = getResources().openRawResource(R.drawable.requesting_data);
			dialog = CommonUtils.showDialogWithGif(this, inflater, dialog, is);
			showBusResult();
		} else {
			CommonUtils.showWebDialog(BusActivity.this);
		}
	}
	
	public void init() {
		
		asyncImageLoader = new AsyncImageLoader();
		// 所在的ActivityGroup，返回键交给它处理
		parent = (MainActivity)getParent();
		
		lv = (ListView) findViewById(R.id.lv);
		tv_gongying = (TextView) findViewById(R.id.tv_gongying);

		tv_gongying.setSelected(true);
		tv_qiugou = (TextView) findViewById(R.id.tv_qiugou);
		btn = new Button(this);
		btn.setText("点击查看更多");
		btn.setFocusable(true);
		
		tv_gongying.setOnClickListener(listener);
		tv_qiugou.setOnClickListener(listener);
		btn.setOnClickListener(listener);
		// The footer is added here, before handler first calls setAdapter, so the button sits
		// below the last row.
		lv.addFooterView(btn);
		//lv加载商机列表项的监听器
		lv.setOnItemClickListener(listener2);


		comGroupId = this.getResources().getString(R.string.comGroupId);
		urlPath = this.getResources().getString(R.string.host_url1);

		// Read by click to decide whether a user name has been stored.
		userInfoSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);	
		cacheList = new ArrayList<BusItem>();
		
		// Attached to lv in handler each time a page arrives successfully.
		adapter = new MyAdapter();
        
	}
	
	/**
	 * Called on the worker thread from showBusResult. It blocks on the network and sets list
	 * and resultCode for the caller to read afterwards.
	 */
	public void getBusByType(String busType, String start) {
		// 每次请求前清空上次的结果
		resultCode = null;
		list = new ArrayList<BusItem>();
		// Builds the request XML for one page from the group id, the type, the offset and SIZE.
		String requestStr = XMLBuilder.createGetBusByType(comGroupId, busType, start, SIZE);
		try {
			//创建输入流
			InputStream is = new ByteArrayInputStream(requestStr.getBytes("UTF-8"));
			//创建字节数组
			byte[] data = HttpUtil.readStream(is);
			//根据存放的xml数据，请求服务器，获取结果
			List<Map<String,String>> busList = HttpUtil.sendXMLData2(urlPath, data, "getBusinessList", "UTF-8");
			//获取响应数据字符串
			String busXml = busList.get(0).get("responseStr");
			//获取结果码，1表示获取商机列表成功
			resultCode = busList.get(0).get("result_code");
		
			System.out.println("商机列表：" +busXml);
			// The parser receives the body with an XML declaration added in front of it.
			String responseStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + busXml ;
			// A null or empty body leaves list empty. Otherwise the parsed page is handed to the
			// handler, which appends it after the rows already loaded on the main thread.
			if (busXml != null && !"".equals(busXml)) {
				list = XMLUtil.getBusLists(responseStr);
				System.out.println("------------"+list.size());
				for (int i = 0; i < list.size(); i++) {
					System.out.println(list.get(i).getBusinessTitle());
					
					
				}
				
								
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showBusResult() {
		// 请求的类型在主线程取得，切换类型后旧请求的数据不再显示
		final String type = busType;
		new Thread(new Runnable(){
			public void run() {
				// 一次只处理一个请求，结果字段不会被同时进行的另一个请求改写
				synchronized (BusActivity.this) {
		            getBusByType(type, START);
		            // Result code "1" sends the page's rows. Any other code, including null when the
		            // request threw, sends the failure message, so the dialog is always dismissed.
		            if ("1".equals(resultCode)) {
		            	msg = new Message();
		            	bundle = new Bundle();
		            	bundle.putString("successOrFail", "获得商机成功成功");
		            	// The request's type travels with the message so handler can drop a page
		            	// whose type no longer matches busType; for example, a supply page that
		            	// arrives after the purchase tab was tapped is ignored.
		            	bundle.putString("busType", type);
		            	msg.setData(bundle);
		            	msg.obj = list;
		            	handler.sendMessage(msg);
		            }else {
		            	msg = new Message();
		            	bundle = new Bundle();
		            	bundle.putString("successOrFail", "获得商机成功失败");
		            	msg.setData(bundle);
		            	handler.sendMessage(msg);
		            }
	            
				}
			}
		}).start();
		
		
		
	}
	
	
	
	// 页面销毁时关闭对话框，之后到达的结果不再关闭已失效的窗口
	@Override
	protected void onDestroy() {
		// dialog stays null if no load was ever started, for example when there was no connection
		// at creation.
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private Message msg;
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Dismissed first for every message, success or failure.
			dialog.dismiss();
			String resultStr = msg.getData().getString("successOrFail");
			if ("获得商机成功失败".equals(resultStr.trim())) {
				Toast.makeText(BusActivity.this, "获得商机成功失败", Toast.LENGTH_LONG).show();
			}
			if ("获得商机成功成功".equals(resultStr.trim())
					&& busType.equals(msg.getData().getString("busType"))) {
				// Appends rather than replaces, so "more" pages accumulate. The tab listener has
				// already cleared cacheList before a new type's first page arrives.
				cacheList.addAll((List<BusItem>) msg.obj);
				// Setting the adapter again resets the scroll position, so the selection below
				// scrolls to the first row of the new page: with START "10" that is row 10, the
				// first appended row.
				lv.setAdapter(adapter);
				//刷新适配器
				adapter.notifyDataSetChanged();
				//从刷新的地方自动将展示列表移动到该处
				lv.setSelection(Integer.parseInt(START));
			}
		}
		
	};

	//点击查看更多及供应/求购切换的监听器
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v == btn) {
				
				System.out.println("点击查看更多");
				if (CommonUtils.checkWebCon(BusActivity.this)) {
					// The offset advances before the request is started, so "0" plus "10" gives
					// "10" for the next page.
					START = String.valueOf(Integer.parseInt(START) + Integer.parseInt(SIZE));
        			//显示请求中的动态图片
        			LayoutInflater inflater = getLayoutInflater();
        			InputStream is = getResources().openRawResource(R.drawable.requesting_data);
        			dialog = CommonUtils.showDialogWithGif(BusActivity.this, inflater, dialog, is);
        			showBusResult();
        		} else {
        			CommonUtils.showWebDialog(BusActivity.this);
        		}

			} else if (v == tv_gongying) {
				System.out.println("1");
				//显示供应商机
				System.out.println("2");
				// Rows are cleared at once so the list is empty while the new type loads.
				cacheList.clear();
				adapter.notifyDataSetChanged();
				busType = "0";
				// A new type always starts from the first page.
				START = "0";
				if (CommonUtils.checkWebCon(BusActivity.this)) {
        			//显示请求中的动态图片
					LayoutInflater inflater = getLayoutInflater();
        			InputStream is = getResources().openRawResource(R.drawable.requesting_data);
        			dialog = CommonUtils.showDialogWithGif(BusActivity.this, inflater, dialog, is);
        			showBusResult();
        		} else {
        			CommonUtils.showWebDialog(BusActivity.this);
        		}
				flag = false;
			} else if (v == tv_qiugou) {
				System.out.println("3");
				//显示求购商机
				busType = "1";
				cacheList.clear();
				adapter.notifyDataSetChanged();
				// Same reset as the supply tab, for the purchase type.
				START = "0";
				if (CommonUtils.checkWebCon(BusActivity.this)) {
        			//显示请求中的动态图片
					LayoutInflater inflater = getLayoutInflater();
        			InputStream is = getResources().openRawResource(R.drawable.requesting_data);
        			dialog = CommonUtils.showDialogWithGif(BusActivity.this, inflater, dialog, is);
        			showBusResult();
        		} else {
        			CommonUtils.showWebDialog(BusActivity.this);
        		}
				

				
				flag = true;
			}
		}
		
	};
	
	
	private AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts rows of cacheList in order; the footer button handles its own clicks
			// through listener.
			String busId = cacheList.get(position).getBusinessId();
			String comGroupId = cacheList.get(position).getComGroupId();

			Intent intent = new Intent();
			intent.setClass(BusActivity.this, BusInfoActivity.class);
			intent.putExtra("businessId", busId);
			intent.putExtra("comGroupId", comGroupId);
			BusActivity.this.startActivity(intent);
			
		}
		
	};
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows cacheList; the footer is added by ListView and is not counted
			// here.
			return cacheList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new row view is inflated on every call and convertView is not reused, so each row
			// starts with a fresh ImageView.
			view = LayoutInflater.from(BusActivity.this).inflate(R.layout.bus_item, null);
			final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			final TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			final ImageView iv_Pic = (ImageView) view.findViewById(R.id.iv_busPic);
			
			tv_title.setText(cacheList.get(position).getBusinessTitle());
			tv_date.setText(cacheList.get(position).getBusinessTime());
			
			// The image is set either right away from cache or later through the callback, as
			// loadImage does.
			loadImage(cacheList.get(position).getBusinessImg(), iv_Pic);
			
			return view;
		}
		
	}
	

	
	/**
	 * Applies the drawable on one of two paths: at once when loadDrawable returns a cached one, or
	 * in imageLoaded when a first load finishes. Both paths set it as the background and make the
	 * view visible.
	 */
	private void loadImage(final String url, final ImageView iv) {
		//异步加载指定url的图片
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
			// 请参见实现：如果第一次加载url时下面方法会执行
			public void imageLoaded(Drawable imageDrawable) {
				iv.setBackgroundDrawable(imageDrawable);
				iv.setVisibility(View.VISIBLE);

			}
		});
		//如果缓存过就会直接返回图片
		if (cacheImage != null) {
			iv.setBackgroundDrawable(cacheImage);
			iv.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 单击事件
	 * @param v
	 */
	public void click(View v){
		// Only the release button id is handled; any other id falls through the switch with no
		// effect.
		switch (v.getId()){
		case R.id.btn_iwantrelease:
			// The empty default stands for "not logged in" when no user name was ever saved.
			String userName = userInfoSP.getString("userName", "");
			if ("".equals(userName.trim()) || null == userName ) {
				//还未登陆，请点击登陆

				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("提示：")
				.setMessage("您还未登陆，请点击登陆进行发布。");
				builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//发送广播,接受广播的页面
						Intent intent = new Intent("com.bradania.broadcast");
						// Sends a broadcast with that action for whichever receiver handles login;
						// this activity does nothing more itself.
						BusActivity.this.sendBroadcast(intent);
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
				builder.show();
				
			} else {
				
				// With a user name present, the release form opens directly.
				Intent iwantReleaseIntent = 
					new Intent(BusActivity.this, BusinessReleaseActivity.class);
				startActivity(iwantReleaseIntent);
			}

			break;
		
		}
	}
	
	@Override
	public void onBackPressed() {
		System.out.println("HomeActivity");
		// super.onBackPressed is not called, so this activity does not finish itself and the host
		// decides what back does.
		parent.onBackPressed();
	}

	
}
