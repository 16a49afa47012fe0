/*
 * Drives the app's home screen. It loads a paged item list, category columns, an ad link, push
 * notices and a version check over XML-over-HTTP on background threads, and each thread hands its
 * result to handler1 on the main thread. handler1 then updates the shared lists, adapters and
 * dialogs. init must run before getColFromDB and before any request, because it creates the views,
 * the DAO, the lists, the host address and the group id that they read. A newer version can be
 * downloaded to external storage. It is installed only when its package name and signatures match
 * the running app.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.adapter.HomeDataAdapter;
import com.bradania.bean.AdImage;
import com.bradania.bean.HomeClass;
import com.bradania.bean.HomeDataBean;
import com.bradania.bean.HomeListItem;
import com.bradania.bean.HomeRecommend;
import com.bradania.bean.HomeRecommendItem;
import com.bradania.dao.AddColDao;
import com.bradania.utils.AsyncImageLoader;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.PlayGifTask;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends Activity {
	private Gallery hlvCol;
	private String searchKey;
	private EditText et_searchKey;
	private Button ib_search;
	private ImageView iv_adImgLink;
	private String adimageLinkStr;
	/**
	 * Holds only the most recent page parsed by getHomeList; the list view itself shows
	 * cacheHomeList, which handler1 grows page by page.
	 */
	private List<HomeDataBean> homeList;
	private List<HomeDataBean> cacheHomeList;
	private ListView lvHome;
	private HomeDataAdapter adapter;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Read from string resources in init; every request method sends to this address except
	 * getClassList, which uses host_url1.
	 */
	private String hostUrl;
	private String comGroupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters below: init builds colAdapter and dao, which getColFromDB uses, and the
		// network calls further down read hostUrl and comGroupId set by init.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		init();

		getColFromDB();

		// Replaces the dialog created in init, so this titled dialog is the one that getHomeList
		// and downNewApk show and handler1 dismisses.
		pd = new ProgressDialog(HomeActivity.this);
		pd.setTitle("提示:");
		pd.setMessage("正在获取数据，请稍后...");
		pd.show();

		// The thread's looper runs only an empty task; onDestroy quits it.
		HandlerThread handlerThread = new HandlerThread("threadone");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		mRunnable = new Runnable() { // set the runnable task
			public void run() {
			}
		};
		handler.postDelayed(mRunnable, 0);
		iv_adImgLink.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The ad view hides on every tap, but navigation happens only once getAdImg's
				// thread has stored a non-blank link; a tap before then just hides it.
				iv_adImgLink.setVisibility(View.GONE);
				if (adimageLinkStr != null
						&& !"".equals(adimageLinkStr.trim())) {
					Intent intent = new Intent();
					intent.putExtra("adLink", adimageLinkStr);
					intent.setClass(HomeActivity.this, AdContentActivity.class);
					startActivity(intent);
				}
			}
		});

		ib_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intentSearch = new Intent();
				searchKey = et_searchKey.getText().toString();
				// A blank or whitespace-only key shows a toast instead of opening the search
				// screen.
				if (searchKey != null && !"".equals(searchKey.trim())) {
					intentSearch.putExtra("searchKey", searchKey);
					intentSearch.setClass(HomeActivity.this,
							HomeSearchActivity.class);
					startActivity(intentSearch);
				} else {
					Toast.makeText(HomeActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
				}
			}
		});

		// getPushData does network I/O directly, so it runs on its own thread; it reaches the UI
		// only through handler1.
		new Thread(new Runnable() {

			public void run() {
				getPushData();
			}
		}).start();

		// Each of these four calls starts its own worker thread and returns at once; results
		// arrive later as handler1 messages in no fixed order.
		getClassList();
		
		getHomeList();

		getAdImg();

		Intent intent = new Intent();
		intent.setClass(this, PushDataService.class);
		startService(intent);

		checkNewApk();
		// 设置适配器
		adapter = new HomeDataAdapter(cacheHomeList, this);
		lvHome.setAdapter(adapter);
	}

	/**
	 * Passed as the position argument of the ad request in getAdImg.
	 */
	private static final String TAGPOSITION = "4";

	// 获取广告链接，点击广告时打开
	private void getAdImg() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only the first entry's "adLink" is kept; an empty list or any exception
					// leaves adimageLinkStr unchanged.
					String requestStr = XMLBuilder.createAdImg(comGroupId, TAGPOSITION);
					String sf = HttpUtil.sendXMLData(hostUrl,
							requestStr.getBytes("UTF-8"), "getAdImg", "UTF-8");
					List<Map<String, String>> adList = XMLUtil.getAdImgURL(sf);
					if (adList != null && adList.size() > 0) {
						adimageLinkStr = adList.get(0).get("adLink");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Creates the views, lists, DAO, dialogs and config values that the rest of the activity
	 * reads; onCreate calls it first.
	 */
	public void init() {
		asyncImageLoader = new AsyncImageLoader();
		homeList = new ArrayList<HomeDataBean>();
		cacheHomeList = new ArrayList<HomeDataBean>();
		lvHome = (ListView) findViewById(R.id.lv_home);

		pd = new ProgressDialog(HomeActivity.this);
		pd.setMessage("正在下载apk");

		hostUrl = this.getString(R.string.host_url);
		comGroupId = this.getString(R.string.comGroupId);

		// get version message
		PackageManager pm = HomeActivity.this.getPackageManager();
		PackageInfo pkInfo = null;
		try {
			// versionName is parsed as a number so handler1 can compare it with the server's
			// version by subtraction; only NameNotFoundException is caught here.
			pkInfo = pm.getPackageInfo(HomeActivity.this.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionId = Double.parseDouble(pkInfo.versionName);
			versionCode = pkInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Stores the last push text under "content" so getPushData shows each distinct notice
		// once.
		sp = getSharedPreferences("pushData", Context.MODE_WORLD_READABLE);
		ed = sp.edit();
		dao = new AddColDao(HomeActivity.this);
		colList = new ArrayList<Map<String, String>>();
		cacheColList = new ArrayList<Map<String, String>>();

		iv_adImgLink = (ImageView) findViewById(R.id.iv_ad);
		hlvCol = (Gallery) findViewById(R.id.gl_myCol);
		View footerView;

		inflater = getLayoutInflater();
		footerView = inflater.inflate(R.layout.footer_view, null);
		lvHome.addFooterView(footerView);
		Button btnMore = (Button) footerView.findViewById(R.id.btn_moreData);
		btnMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Paging by offset: with start 1 and size 10, the first tap requests from 11, the
				// next from 21; the new page is appended, not replacing the old ones.
				start = start + size;
				getHomeList();
			}
		});
		cacheColList.clear();
		// The adapter holds this same list object, so later clear/add calls on cacheColList show
		// after notifyDataSetChanged.
		colAdapter = new MyGlColAdapter(cacheColList, inflater);
		hlvCol.setAdapter(colAdapter);

		ib_search = (Button) findViewById(R.id.ib_search);
		et_searchKey = (EditText) findViewById(R.id.et);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		// Back presses are forwarded to this hosting activity, so the cast assumes HomeActivity
		// runs inside MainActivity.
		parent = (MainActivity) getParent();

		iv_4 = (ImageView) findViewById(R.id.iv_4);
		// iv_4 starts Home_addActivity for a result; the chosen column comes back through
		// onActivityResult.
		iv_4.setOnClickListener(listener2);
	}

	/**
	 * If the loader already has the drawable it returns it and it is set at once; otherwise it
	 * returns null and the callback sets the image when loading finishes.
	 */
	private void loadImage(String url, final ImageView iv) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面方法会执行
					public void imageLoaded(Drawable imageDrawable) {
						iv.setImageDrawable(imageDrawable);
						iv.setVisibility(View.VISIBLE);
					}
				});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
			iv.setVisibility(View.VISIBLE);
		}
	}

	private int start = 1;
	private int size = 10;

	/**
	 * Shows the progress dialog, then fetches the page at the current start/size on a worker
	 * thread; both outcomes send GETHOMELISTOK so the dialog is always dismissed.
	 */
	private void getHomeList() {
		pd.show();
		// 开启线程访问网络
		new Thread(new Runnable() {

			@Override
			public void run() {
				String request = XMLBuilder.createHomeRequest(comGroupId,
						start + "", size + "");
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				byte[] data = request.getBytes();
				try {
					result = HttpUtil.sendXMLData2(hostUrl, data,
							"getItemListShowIndex", "UTF-8");
					// The response text is taken from the first map's "responseStr"; an empty
					// result list throws here and takes the failure path.
					String resultStr = (String) result.get(0).get("responseStr");
					homeList = XMLUtil.getHomeData(resultStr);
					// handler1 appends the page on the main thread, where the list reads it.
					Message msg = new Message();
					msg.what = GETHOMELISTOK;
					msg.obj = homeList;
					handler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// 请求失败时发送空的一页，让handler1关闭进度框
					Message msg = new Message();
					msg.what = GETHOMELISTOK;
					msg.obj = new ArrayList<HomeDataBean>();
					handler1.sendMessage(msg);
				}
			}
		}).start();
	}

	private PlayGifTask mGifTask;

	/**
	 * Streams the file into a folder on external storage, checks its signature, then reports
	 * DOWNNEWAPKOK with the file or DOWNNEWAPKFAILED; every path sends one of the two so pd is
	 * dismissed.
	 */
	private void downNewApk(final String url) {
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 判断sd卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdcard = Environment.getExternalStorageDirectory()
							+ "/";
					String filepath = sdcard + "bradaniaPririvexDownLoad/";
					try {
						URL fileUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) fileUrl
								.openConnection();
						InputStream is = conn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);
						// The file name is the URL's last segment, for example ".../files/app.apk"
						// gives "app.apk"; an existing file of that name is overwritten.
						String fileName = url
								.substring(url.lastIndexOf("/") + 1);
						File dir = new File(filepath);
						if (!dir.exists()) {
							dir.mkdir();
						}
						File file = new File(filepath, fileName);
						file.createNewFile();
						FileOutputStream output = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = bis.read(buffer)) != -1) {
							output.write(buffer, 0, len);
						}
						output.flush();
						output.close();
						is.close();
						// The install step is reached only if the archive carries this app's
						// package name and signatures; otherwise the file is deleted.
						if (!hasOwnSignature(file)) {
							file.delete();
							Message msg = new Message();
							msg.what = DOWNNEWAPKFAILED;
							handler1.sendMessage(msg);
							return;
						}
						Message msg = new Message();
						msg.what = DOWNNEWAPKOK;
						Bundle data = new Bundle();
						// File is Serializable, so it can travel in the message bundle to
						// handler1.
						data.putSerializable("file", file);
						msg.setData(data);
						handler1.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = DOWNNEWAPKFAILED;
						handler1.sendMessage(msg);
					}
				} else {
					// 没有sd卡时同样关闭进度框并提示下载失败
					Message msg = new Message();
					msg.what = DOWNNEWAPKFAILED;
					handler1.sendMessage(msg);
				}
			}
		}).start();
	}

	private ProgressDialog pd;

	private SharedPreferences sp;
	private SharedPreferences.Editor ed;

	private int versionCode;
	private String newApkUrl;
	/**
	 * versionId is the installed version from init and newVersionId the server's from checkNewApk;
	 * handler1 compares the two.
	 */
	private Double versionId;
	private Double newVersionId;
	/**
	 * Update notes from checkNewApk, shown by showAd.
	 */
	private String content;
	private String content1;
	private int tag = 0;

	/**
	 * Message codes for handler1; it also handles the literals 1 (push dialog) and 8 (columns),
	 * and has no case for CHECKNEWEXCEPTION or CHECKNEWWRONG.
	 */
	private static final int GETHOMELISTOK = 0x07;
	private static final int CHECKNEWOK = 0x06;
	private static final int CHECKNEWEXCEPTION = 0x05;
	private static final int CHECKNEWWRONG = 0x04;
	private static final int DOWNNEWAPKFAILED = 0x03;
	private static final int DOWNNEWAPKOK = 0x02;

	/**
	 * Returns true only when the archive parses, names this package and has a signature array
	 * equal element by element to the installed app's; any other case gives false.
	 */
	private boolean hasOwnSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the file with the package-archive MIME type, which hands it to the system installer
	 * for the user to confirm.
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Shows the update notes from checkNewApk; confirming starts downNewApk with the URL found by
	 * that same check.
	 */
	private void showAd() {
		AlertDialog.Builder bd = new AlertDialog.Builder(HomeActivity.this)
				.setTitle("温馨提示").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 下载apk
						downNewApk(newApkUrl);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		bd.create().show();
	}

	/**
	 * The request is built on the calling thread from versionId and versionCode; only the send and
	 * the parsing run on the worker.
	 */
	private void checkNewApk() {
		String request = XMLBuilder.createCheckNewApk(comGroupId, versionId
				+ "", versionCode + "");
		System.out.println(request);
		final byte[] data = request.getBytes();
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				String resultStr;
				try {
					result = HttpUtil.sendXMLData2(hostUrl, data, "doCheckVer",
							"UTF-8");
					resultStr = (String) result.get(0).get("responseStr");
					if (resultStr != null && !"".equals(resultStr)) {
						Map<String, String> resultMap = XMLUtil
								.getNewApkData(resultStr);
						newApkUrl = resultMap.get("responseApkUrl");
						// A missing or non-numeric "responseVersion" throws, which sends
						// CHECKNEWEXCEPTION and skips CHECKNEWOK.
						newVersionId = Double.parseDouble(resultMap
								.get("responseVersion"));
						content = resultMap.get("responseContent");
						Message msg = new Message();
						msg.what = CHECKNEWOK;
						handler1.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = CHECKNEWWRONG;
						handler1.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = CHECKNEWEXCEPTION;
					handler1.sendMessage(msg);
				}
			}
		}).start();
	}

	private LayoutInflater inflater;
	/**
	 * Runs on the worker thread started in onCreate. A new notice is saved to preferences before
	 * it is shown, so the same text is not shown again on a later launch.
	 */
	private void getPushData() {
		String requestStr = XMLBuilder.createGetPushData(HomeActivity.this
				.getString(R.string.comGroupId));
		List<Map<String, Object>> responseList = new ArrayList<Map<String, Object>>();
		byte[] data = requestStr.getBytes();
		String resultStr = null;
		try {
			responseList = HttpUtil.sendXMLData2(
					HomeActivity.this.getString(R.string.host_url), data,
					"getPush", "UTF-8");
			resultStr = (String) responseList.get(0).get("responseStr");
			if (resultStr != null && !"".equals(resultStr.trim())) {
				Map<String, String> resultMap = XMLUtil.getPushData(resultStr);
				String content1 = sp.getString("content", "");
				// A local: checkNewApk's thread writes the content field at the same time.
				String content = resultMap.get("content");
				// Only text that differs from the saved one triggers the dialog; null or an
				// unchanged notice does nothing.
				if (content != null && !content.equals(content1)) {
					ed.putString("content", content);
					ed.commit();
					if (resultMap != null) {
						// The builder is only prepared here; handler1 case 1 shows it on the main
						// thread.
						bd = new AlertDialog.Builder(HomeActivity.this)
								.setTitle("亲，数据更新了哦~~~~").setMessage(content)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						Message msg = new Message();
						msg.what = 1;
						handler1.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during field initialization on the main thread, so it is bound to the main looper
	 * and every UI change from the workers goes through here.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bd.create().show();
				break;

			case CHECKNEWOK:
				// A positive difference means the server is newer, for example 1.3 against 1.2
				// gives 0.1 and prompts; equal or older versions do nothing.
				if (newVersionId - versionId > 0) {
					showAd();
				}
				break;

			case DOWNNEWAPKFAILED:
				pd.dismiss();
				Toast.makeText(HomeActivity.this, "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
				break;

			case DOWNNEWAPKOK:
				pd.dismiss();
				File newAPk = (File) msg.getData().get("file");
				installApk(newAPk);
				break;

			case GETHOMELISTOK:
				pd.dismiss();
				// Appends the page, so "more" grows the list; the failure path's empty list only
				// closes the dialog.
				for (HomeDataBean bean : (List<HomeDataBean>) msg.obj) {
					cacheHomeList.add(bean);
				}
				adapter.notifyDataSetChanged();
				break;

			// Builds up to three default columns. Slot 0 of list2 holds the classes and slot 1 the
			// class-to-items maps; a column is added only when both hold more than i entries.
			case 8:
				cacheColList.clear();
				for (int i = 0; i < 3; i++) {
					if (list2 != null && list2.size() > 0
							&& list2.get(1) != null && list2.get(1).size() > i
							&& list2.get(0) != null && list2.get(0).size() > i) {
						HomeClass homeclass = (HomeClass) list2.get(0).get(i);

						colMap = new HashMap<String, String>();
						colMap.put("colTitle", homeclass.getClassName());
						colMap.put("classId", homeclass.getClassId());
						colMap.put("listId", homeclass.getListId());

						map2 = (HashMap<HomeClass, List<HomeListItem>>) list2
								.get(1).get(i);
						lists_item2 = map2.get(list2.get(
								0).get(i));
						cacheColList.add(colMap);
					}

					// This ad load is inside the loop, so it runs on each of the three passes
					// whenever ad images exist.
					if (lists_adImage != null && lists_adImage.size() > 0) {
						AdImage adImage = lists_adImage.get(0);
						System.out.println("广告图片地址--->" + adImage.getAdImage());
						loadImage(adImage.getAdImage(), iv_ad);
					}
					
				}
				// The saved columns (read by getColFromDB) follow the three default columns.
				cacheColList.addAll(colList);
				hlvCol.setSelection(1);
				colAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	private AlertDialog.Builder bd;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String colTitle = null;
			String classId = null;
			String listId = null;
			colTitle = data.getStringExtra("colTitle");
			classId = data.getStringExtra("classId");
			listId = data.getStringExtra("listId");

			colMap = new HashMap<String, String>();
			colMap.put("colTitle", colTitle);
			colMap.put("classId", classId);
			colMap.put("listId", listId);

			cacheColList.add(colMap);
			colAdapter.notifyDataSetChanged();
			hlvCol.setSelection(cacheColList.size());
		}
	}

	private AddColDao dao;
	private View view;
	private Map<String, String> colMap;
	private List<Map<String, String>> colList;
	private List<Map<String, String>> cacheColList;

	/**
	 * Reads every saved column into colList and also copies them into cacheColList so they show
	 * before the network columns arrive. Each call appends again, so a second call would duplicate
	 * entries.
	 */
	public List<Map<String, String>> getColFromDB() {
		Cursor cursor = dao.findAllMyCol();
		while (cursor.moveToNext()) {
			colMap = new HashMap<String, String>();
			String colTitle = cursor.getString(cursor
					.getColumnIndex("colTitle"));
			String classId = cursor.getString(cursor.getColumnIndex("classId"));
			String listId = cursor.getString(cursor.getColumnIndex("listId"));
			colMap.put("colTitle", colTitle);
			colMap.put("classId", classId);
			colMap.put("listId", listId);
			colList.add(colMap);
		}
		cursor.close();
		for (int i = 0; i < colList.size(); i++) {
			cacheColList.add(colList.get(i));
		}
		colAdapter.notifyDataSetChanged();
		return colList;
	}

	private Handler handler;
	private Runnable mRunnable;
	private ImageView iv;
	private MainActivity parent;
	private ImageView iv_1, iv_2, iv_3, iv_4;
	private ImageView iv_ad;

	// 结束为空任务启动的线程
	@Override
	protected void onDestroy() {
		// Stops the HandlerThread started in onCreate; without this its thread would outlive the
		// activity.
		handler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		System.out.println("HomeActivity");
		parent.onBackPressed();
	}

	/**
	 * With itemIsEnd "1", the last child opens the "more" screen, any other child except the first
	 * opens its content, and the first child does nothing. With "0", the child opens
	 * InfoThirdActivity. Returning false leaves default click handling in place.
	 */
	private ExpandableListView.OnChildClickListener listener1 = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			System.out.println(childPosition);

			lists_item = lists_all.get(groupPosition).get(
					lists_class.get(groupPosition));
			String itemIsEnd = lists_item.get(childPosition).getItemIsEnd();
			if (itemIsEnd != null && "1".equals(itemIsEnd)) {
				if (childPosition == lists_item.size() - 1) { // 跳转到更多界面
					Intent intent = new Intent(HomeActivity.this,
							InfoThirdActivity.class);
					intent.putExtra("title", lists_class.get(groupPosition)
							.getClassName());
					intent.putExtra("listId", lists_item.get(childPosition)
							.getItemListId());
					intent.putExtra("classId", lists_item.get(childPosition)
							.getItemClassId());
					startActivity(intent);
				} else if (childPosition != 0) {
					Intent intent = new Intent(HomeActivity.this,
							ContentInfoActivity.class);
					intent.putExtra("classId", lists_class.get(groupPosition)
							.getClassId());
					System.out.println("size--->" + lists_item.size());
					intent.putExtra("listId", lists_item.get(childPosition)
							.getItemListId());
					intent.putExtra("itemId",
							lists_item.get(childPosition).getItemId());
					intent.putExtra("itemIsEnd",
							lists_item.get(childPosition).getItemIsEnd());
					startActivity(intent);
				}
			} else if (itemIsEnd != null && "0".equals(itemIsEnd)) {
				Intent intent = new Intent(HomeActivity.this,
						InfoThirdActivity.class);
				intent.putExtra("itemIsEnd", itemIsEnd);
				intent.putExtra("classId",
						lists_item.get(childPosition).getItemClassId());
				intent.putExtra("listId",
						lists_item.get(childPosition).getItemListId());
				intent.putExtra("itemId",
						lists_item.get(childPosition).getItemId());
				startActivity(intent);
			}
			return false;
		}
	};
	// 获取数据
	private ArrayList<List> list = new ArrayList<List>();
	private List<HashMap<HomeRecommend, List<HomeRecommendItem>>> lists_all = new ArrayList<HashMap<HomeRecommend, List<HomeRecommendItem>>>();
	private HashMap<HomeRecommend, List<HomeRecommendItem>> map = new HashMap<HomeRecommend, List<HomeRecommendItem>>();
	private List<HomeRecommendItem> lists_item = new ArrayList<HomeRecommendItem>();
	private List<HomeRecommend> lists_class = new ArrayList<HomeRecommend>();

	/**
	 * Filled by getClassList: slot 0 holds the classes, slot 1 the class-to-items maps and slot 2
	 * the ad images; handler1 case 8 reads it.
	 */
	ArrayList<List> list2 = new ArrayList<List>();
	List<HashMap<HomeClass, List<HomeListItem>>> lists_all2 = new ArrayList<HashMap<HomeClass, List<HomeListItem>>>();
	HashMap<HomeClass, List<HomeListItem>> map2 = null;
	List<HomeListItem> lists_item2 = null;
	List<HomeClass> lists_class2 = null;
	private List<AdImage> lists_adImage = null;

	// 获取分类和填充
	public void getClassList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urlPath = getResources().getString(R.string.host_url1);
					String requestStr = XMLBuilder.createInfoXML1(
							getResources().getString(R.string.comGroupId));
					InputStream is = new ByteArrayInputStream(requestStr
							.getBytes("UTF-8"));
					byte[] data = HttpUtil.readStream(is);
					String sf1 = HttpUtil.sendXMLData(urlPath, data,
							"getClassList", "UTF-8");
					System.out.println("getClassList-->" + sf1);
					String responseStr2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ sf1;

					list2 = XMLUtil.getHomeLists(responseStr2);
					lists_class2 = list2.get(0);
					lists_all2 = list2.get(1);
					lists_adImage = list2.get(2);
					System.out.println("+++++++++++++++++++++++++++++++++++++"
							+ lists_adImage.size());

					// 通知handler刷新栏目
					Message msg = new Message();
					msg.what = 8;
					handler1.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private MyGlColAdapter colAdapter;

	/**
	 * Shows the column list in the gallery; it reads the list passed in, which is cacheColList, so
	 * changes appear after notifyDataSetChanged.
	 */
	class MyGlColAdapter extends BaseAdapter {

		private List<Map<String, String>> colList;
		private LayoutInflater inflater;

		public MyGlColAdapter(List<Map<String, String>> colList,
				LayoutInflater inflater) {
			this.colList = colList;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return colList.size();
		}

		@Override
		public Object getItem(int position) {
			return colList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.mycol_gallery_item,
						null);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_gl);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_gl);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv.setText(colList.get(position).get("colTitle"));

			// Only the first three positions get fixed icons, matching the three default columns
			// built in handler1.
			if (position == 0) {
				vh.iv.setBackgroundResource(R.drawable.main_class_news);
			}
			if (position == 1) {
				vh.iv.setBackgroundResource(R.drawable.main_class_food);
			}
			if (position == 2) {
				vh.iv.setBackgroundResource(R.drawable.main_class_supply);
			}
			// Tapping a column's icon opens InfoThirdActivity with that column's title, classId
			// and listId.
			vh.iv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, InfoThirdActivity.class);
					intent.putExtra("title",
							colList.get(position).get("colTitle"));
					intent.putExtra("classId",
							colList.get(position).get("classId"));
					intent.putExtra("listId", colList.get(position).get("listId"));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	private View.OnClickListener listener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Missing category data only shows a toast; the add screen below still opens for iv_4.
			if (lists_item2 == null || lists_item2.size() < 0
					|| lists_class2 == null || lists_class2.size() <= 0) {
				Toast.makeText(HomeActivity.this, "获取数据失败！", 500).show();
			}
			if (v == iv_4) {
				Intent intent = new Intent(HomeActivity.this,
						Home_addActivity.class);
				startActivityForResult(intent, 100);
			}
		}

	};
}
