/*
 * Shows the signed-in user's published business listings in a paged ListView, loading twelve rows
 * at a time from an XML web service, and lets the user open or delete an entry. onCreate reads
 * settings, shows a loading dialog and requests the first page at offset 0. Each request runs on a
 * worker thread that leaves its result code and rows in fields, then posts a Message whose
 * "successOrFail" string tells the main-thread handler what to do. The handler dismisses the
 * dialog, appends pages to busListCache, which the adapter reads directly, and removes a deleted
 * row at delPosition. Scrolling to the end asks for the next page, and a long press confirms and
 * sends a delete by business ID.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 产商商机发布列表
 */
public class BusIReleaseListActivity extends Activity {

	/**
	 * Preferences file "userInfo", read once in initData for the user name sent with every
	 * request.
	 */
	private SharedPreferences userInfoSP;
	private String urlPath;
	private String comGroupID;
	private String userName;
	private ListView lv;

	private AsyncImageLoader asyncImageLoader;
	/**
	 * Parsed reply of the latest request, written by both list and delete threads; element 0
	 * carries result_code and responseStr.
	 */
	private List<Map<String, String>> resMyBusData;
	private String resultCode;
	private String responseStr;
	/**
	 * Rows of the page just fetched, assigned on the worker thread and handed to the handler as
	 * msg.obj.
	 */
	private List<Map<String, String>> busList;
	/**
	 * Every row loaded so far, in display order; the adapter holds this same list, so changes to
	 * it show after notifyDataSetChanged.
	 */
	private List<Map<String, String>> busListCache;
	private Map<String, String> busMap;
	/**
	 * Created in initData on the main thread, so handleMessage runs there and may touch the views
	 * and busListCache.
	 */
	private Handler handler;
	/**
	 * Shared by both worker threads; each send builds a fresh Message and Bundle before handing it
	 * over.
	 */
	private Message msg;
	private Bundle bundle;
	private LayoutInflater inflater;
	/**
	 * Current loading dialog, replaced by each showDialogWithGif call; the handler dismisses
	 * whichever one is current.
	 */
	private Dialog dialog;
	private MyBusList myBusListAdapter;
	/**
	 * Offset of the next page, set by onScroll to the row count when the last row is visible;
	 * after a first page of 12 rows it becomes 12.
	 */
	private int start;
	/**
	 * Page size sent as a string with every list request.
	 */
	private static final String SIZE = "12";
	/**
	 * Result code of the latest delete; only "3004" counts as success, and null is left when the
	 * request throws.
	 */
	private String delResultCode;
	private String delResponseStr;
	private List<Map<String, String>> delBusInfo;
	private List<Map<String, String>> afterDelBusList;
	/**
	 * Index of the last long-pressed row, used by the handler to remove that row from busListCache
	 * after a successful delete.
	 */
	private int delPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_irel_list_activity);

		// Must run before the request, since it creates the handler, the list view and
		// busListCache and reads userName used by getMyBus.
		initData();

		// Without a connection no request is made and no loading dialog appears, so the list stays
		// empty.
		if (CommonUtils.checkWebCon(this)) {
			inflater = this.getLayoutInflater();
			InputStream is = getResources().openRawResource(
					R.drawable.requesting_data);
			dialog = CommonUtils.showDialogWithGif(BusIReleaseListActivity.this, inflater, dialog, is);
			// Offset "0" asks for the first page, which the handler appends because
			// busListCache.size() is 0 at this point.
			showGetMyBusResult("0");
		} else {
			CommonUtils.showWebDialog(this);
		}
	}

	private void initData() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before the branches, so every result, success or failure, ends the
				// loading dialog.
				dialog.dismiss();
				String successOrFail = msg.getData().getString("successOrFail");
				if ("服务器移民金星了。。。".equals(successOrFail)) {
					Toast.makeText(BusIReleaseListActivity.this,
							successOrFail, Toast.LENGTH_LONG).show();
				}else if ("删除商机成功".equals(successOrFail)) {
					// The removed index is the one stored at long-press time.
					busListCache.remove(delPosition);
					myBusListAdapter.notifyDataSetChanged();
					Toast.makeText(BusIReleaseListActivity.this,
							successOrFail, Toast.LENGTH_LONG).show();
				}else if ("删除商机失败".equals(successOrFail)) {
					Toast.makeText(BusIReleaseListActivity.this,
							successOrFail, Toast.LENGTH_LONG).show();
				}else if ("获取我的商机成功".equals(successOrFail)) {
					// The page is appended here on the main thread, and only when it starts where
					// the list ends, so a page asked for twice is not added twice.
					if (Integer.parseInt(msg.getData().getString("start")) == busListCache.size()) {
						busListCache.addAll((List<Map<String, String>>) msg.obj);
					}
					// The adapter is built once over busListCache; later pages only notify it, so
					// the list keeps its scroll position.
					if (myBusListAdapter == null) {
						myBusListAdapter = new MyBusList(
								BusIReleaseListActivity.this, busListCache,
								inflater);
						lv.setAdapter(myBusListAdapter);
					}
					myBusListAdapter.notifyDataSetChanged();
				}
			}
		};
		asyncImageLoader = new AsyncImageLoader();
		lv = (ListView) this.findViewById(R.id.lv_busIrelease);
		userInfoSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		urlPath = getResources().getString(R.string.host_url1);
		comGroupID = getResources().getString(R.string.comGroupId);
		// An empty string is used when no user name has been stored.
		userName = userInfoSP.getString("userName", "");
		busListCache = new ArrayList<Map<String, String>>();
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// True while the last row is in view; onScroll sets it and onScrollStateChanged reads
			// it once scrolling stops.
			boolean isRefreshFoot;

			// 当列表		的状态发生改变时，会调用该方法
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The next page is requested only when the list comes to rest with its last row
				// visible, not on every scroll frame.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot) {
					Toast.makeText(BusIReleaseListActivity.this, "请稍等...",
							Toast.LENGTH_LONG).show();
					System.out.println("调用之前" + busListCache.size());
					// Requests the page beginning at the offset taken in onScroll. Rows are appended
					// later by the handler, which notifies the adapter itself.
					showGetMyBusResult(start + "");
					myBusListAdapter.notifyDataSetChanged();
					System.out.println("调用之后" + busListCache.size());
				}
			}

			// firstVisableItem:是当前第一个可见的列表项的序数
			// visableItemCount:是当前可见的列表项个数
			// totalItemCount:就是它本身了
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 12 rows, first visible index 5 and 7 rows visible gives 5 + 7 = 12, so
				// the end is reached and start becomes 12.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {

					isRefreshFoot = true;
					start = firstVisibleItem + visibleItemCount;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BusIReleaseListActivity.this,
						BusInfoActivity.class);
				// position indexes busListCache directly, the same list the adapter displays, so
				// it maps to the tapped row.
				intent.putExtra("businessId", busListCache.get(position)
						.get("businessId"));
				startActivity(intent);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				delPosition = position;
				//拿到商机标题
				TextView tv_busTitle = (TextView) view.findViewById(R.id.tv_busTitle);
				final String busTitle = tv_busTitle.getText().toString();
				//拿到商机id
				TextView tv_busId = (TextView) view.findViewById(R.id.tv_busID);
				final String busID = tv_busId.getText().toString();
				//弹出对话框
				AlertDialog.Builder b = new AlertDialog.Builder(BusIReleaseListActivity.this)
						.setTitle("提示！！！")
						.setMessage("您确定要删除【"+busTitle+"】这条商机吗？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// The parameter is named dialogInterface, so dialog below
										// refers to the activity's loading-dialog field, which the
										// handler later dismisses.
										if (CommonUtils.checkWebCon(BusIReleaseListActivity.this)) {
											inflater = getLayoutInflater();
											InputStream is = getResources().openRawResource(
													R.drawable.requesting_data);
											dialog = CommonUtils.showDialogWithGif(BusIReleaseListActivity.this, inflater, dialog, is);
											// The delete runs on a worker thread, and its outcome
											// reaches the handler as a success or failure message.
											showDelMyBusResult(busID);
										} else {
											CommonUtils.showWebDialog(BusIReleaseListActivity.this);
										}
									}
								});
				b.create().show();
				// Returning true consumes the long press, so the item click that opens the detail
				// screen does not also fire.
				return true;
			}
		});
	}

	// 页面销毁时关闭对话框，之后到达的结果不再关闭已失效的窗口
	@Override
	protected void onDestroy() {
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Handles clicks by view ID; only the back button acts, finishing the activity.
	 */
	public void click(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	private void showDelMyBusResult(final String businessId){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Runs synchronously on this worker thread and leaves its outcome in
				// delResultCode, which is read right after.
				delMyBus(businessId);
				// "3004" means the delete succeeded. Any other code, including null when the request
				// threw, posts the failure message.
				if ("3004".equals(delResultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "删除商机成功");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "删除商机失败");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}}).start();
	}
	
	// 根据businessId删产生一个对应的XML
	private void delMyBus(String businessId) {
		// The request XML identifies the group, the user and the business to delete.
		String requestStr = XMLBuilder.createDelMyBus(comGroupID, userName,
				businessId, "0");
		Log.i("DELMYBUSBYID",requestStr);
		// 每次请求前清空上次的结果码
		delResultCode = null;
		try {
			String method = "delBusiness";
			InputStream is = new ByteArrayInputStream(requestStr.getBytes());
			byte[] data = HttpUtil.readStream(is);
			// The request bytes are posted to urlPath under the "delBusiness" method, and the
			// reply is parsed into a list of maps.
			resMyBusData = HttpUtil.sendXMLData2(urlPath, data, method, "UTF-8");
			delResultCode = resMyBusData.get(0).get("result_code");
			delResponseStr = resMyBusData.get(0).get("responseStr");
			Log.i("Other", delResultCode + "=====" + delResponseStr);
			delBusInfo = XMLUtil.getMyBusList(delResponseStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取商机列表
	private void showGetMyBusResult(final String start) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until the request finishes, leaving resultCode and
				// busList in fields read below.
				getMyBus(start);
				// Code "1" posts the page's rows. Any other code, including null when the request
				// threw, posts the server failure message, so the dialog is always dismissed.
				if ("1".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "获取我的商机成功");
					// The requested offset travels with the result so the handler can check the
					// page lands at the end of the cache.
					bundle.putString("start", start);
					msg.setData(bundle);
					msg.obj = busList;
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "服务器移民金星了。。。");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	// 根据userName取查我的商机
	private void getMyBus(String start) {
		// Asks for SIZE rows beginning at offset start for this user and group.
		String requestStr = XMLBuilder.createGetMyBus(comGroupID, userName,
				start, SIZE);
		// 每次请求前清空上次的结果
		resultCode = null;
		// Reset to an empty list so a failed request hands over no rows from an earlier page.
		busList = new ArrayList<Map<String, String>>();
		try {
			String method = "getUserBusinessList";
			InputStream is = new ByteArrayInputStream(requestStr.getBytes());
			byte[] data = HttpUtil.readStream(is);
			resMyBusData = HttpUtil
					.sendXMLData2(urlPath, data, method, "UTF-8");
			resultCode = resMyBusData.get(0).get("result_code");
			responseStr = resMyBusData.get(0).get("responseStr");
			Log.i("Other", resultCode + "=====" + responseStr);
			// The page is handed to the handler, which appends it to busListCache rather than
			// replacing it, so the cache holds every page loaded so far.
			busList = XMLUtil.getMyBusList(responseStr);
			// An empty page makes get(0) throw, which is caught below; resultCode is already "1"
			// and busList is empty, so the handler appends nothing.
			Log.i("busTItle", busList.get(0).get("businessTitle"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the image at url in iv, using the drawable loadDrawable returns at once when it is
	 * non-null.
	 */
	private void loadImage(String url, final ImageView iv) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面的方法会执行
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv.setImageDrawable(imageDrawable);
						iv.setVisibility(ImageView.VISIBLE);
					}
				});
		// A cached image is set as the image content. Otherwise bg_default is shown, and the
		// callback later replaces it with the loaded image.
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
			iv.setVisibility(ImageView.VISIBLE);
		} else {
			iv.setImageResource(R.drawable.bg_default);
			iv.setVisibility(ImageView.VISIBLE);
		}
	}

	/**
	 * Adapter over the list passed in, kept by reference; getCount follows that list's size as
	 * rows are appended or removed.
	 */
	class MyBusList extends BaseAdapter {

		Context context;
		List<Map<String, String>> busInfoList;
		LayoutInflater inflater;

		public MyBusList(Context context,
				List<Map<String, String>> busInfoList, LayoutInflater inflater) {
			super();
			this.context = context;
			this.busInfoList = busInfoList;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return busInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; the click listeners read rows from
			// busListCache instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its child views cached in the tag; recycled rows
			// reuse those lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.bus_irel_item, null);
				holder.iv_busIRelPic = (ImageView) convertView
						.findViewById(R.id.iv_busIrelPic);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_busTitle);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_busCount);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_busPrice);
				holder.tv_busID = (TextView) convertView.findViewById(R.id.tv_busID);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(busInfoList.get(position).get(
					"businessTitle"));
			holder.tv_count.setText(busInfoList.get(position).get("businessNum"));
			holder.tv_price.setText(busInfoList.get(position).get(
					"businessPrice"));
			holder.tv_busID.setText(busInfoList.get(position).get("businessId"));
			// Kept hidden; the long-press handler reads the business ID from it.
			holder.tv_busID.setVisibility(View.GONE);

			// Only a non-null, non-empty businessImg triggers a load; otherwise a reused row gets
			// bg_default back.
			if (busInfoList.get(position).get("businessImg") != null
					&& !"".equals(busInfoList.get(position).get("businessImg"))) {
				loadImage(busInfoList.get(position).get("businessImg"),
						holder.iv_busIRelPic);
			} else {
				holder.iv_busIRelPic.setImageResource(R.drawable.bg_default);
			}

			// Rows alternate backgrounds by index: rows 0 and 2 get the blue one, rows 1 and 3 the
			// white one.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.public_blue_selbg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.public_white_selbg);
			}
			return convertView;
		}

		/**
		 * Holds one row's child views so getView can refill a recycled row without searching its
		 * layout again.
		 */
		class ViewHolder {

			ImageView iv_busIRelPic;
			TextView tv_title;
			TextView tv_count;
			TextView tv_price;
			TextView tv_busID;

		}
	}
}
