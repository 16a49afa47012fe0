/*
 * Shows a paged list of entries fetched from a server as XML, ten at a time, and lets the user
 * open an entry or drill into its children. onCreate builds the first request and starts one
 * loader thread. That thread posts the request, parses the reply into lists_item, then has the UI
 * thread append it to lists_more and rebind the list, and parks until load() wakes it. The footer
 * button and row taps rewrite start, requestStr and ACTION on the UI thread, then call
 * loadMoreData(). Those fields are shared with the loader, so each must be set before the loader
 * is woken.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.bean.InfoListItem;
import com.bradania.utils.AsyncImageLoader;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InfoThirdActivity extends Activity {

	private Button btn_return;
	private Button btn;
	private TextView tv;
	private View view;
	private ListView lv;
	private String title;
	private String listId;
	private String classId;
	private String itemId;
	private ProgressDialog pd;
	private ProgressDialog pd1;
	private LayoutInflater inflater;
	/**
	 * Holds only the page from the latest fetch and is replaced, or set to null, on every call;
	 * lists_more gathers every page and is what the adapter and row clicks index.
	 */
	private List<InfoListItem> lists_item;// 获取子栏目信息
	private List<InfoListItem> lists_more;// 填充listview数据
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Offset sent with each request. For example, after two footer taps start is 20, so rows 20 to
	 * 29 are asked for.
	 */
	private int start = 0;// 当前页面第一条数据的位置
	private int size = 10;// 一页滚动个数

	/**
	 * Read once in init and used only by getView to pick the image size.
	 */
	private int pixel_heigth;
	private int pixel_width;

	/**
	 * Created on the first loadMoreData() call and reused after that; later loads wake it instead
	 * of starting a new thread.
	 */
	private MyThread myThread;
	private Thread thread_1;
	/** 网站信息平台服务器地址 */
	private String urlPath;
	/**
	 * Request body and action name read by the loader thread on each fetch.
	 */
	private String requestStr;
	/**
	 * Static, so it is shared by every instance of this activity, and the last value set decides
	 * the action sent.
	 */
	private static String ACTION;
	private String comGroupId;
	/**
	 * Parent ids for child-list requests, set from the intent in onCreate or from a tapped row.
	 */
	private String pageClassId;
	private String pageListId;
	private String pageItemId;
	private InfoListItem infoListItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_third_activity);
		// Must run before the request is built, because it fills comGroupId, classId and listId.
		init();

		pd = new ProgressDialog(this);
		pd.setTitle("\u63d0\u793a:");
		pd.setMessage("\u6b63\u5728\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...");
		pd.show();

		// An extra of "0" reads the parent ids from the intent and asks for a child list. "1", a
		// missing extra or any other value asks for an item list with the classId and listId read
		// in init.
		Intent intent = getIntent();
		String itemIsEnd = intent.getStringExtra("itemIsEnd");
		if (itemIsEnd != null && "1".equals(itemIsEnd)) {
			requestStr = XMLBuilder.createInfoXML3(comGroupId, classId, listId,
					"" + start, "" + size);
			ACTION = "getItemList";
		} else if (itemIsEnd != null && "0".equals(itemIsEnd)) {
			pageClassId = intent.getStringExtra("classId");
			pageListId = intent.getStringExtra("listId");
			pageItemId = intent.getStringExtra("itemId");
			requestStr = XMLBuilder.createInfoXML4(comGroupId, pageClassId,
					pageListId, pageItemId, "" + start, "" + size);
			ACTION = "getItemChildList";
		} else {
			requestStr = XMLBuilder.createInfoXML3(comGroupId, classId, listId,
					"" + start, "" + size);
			ACTION = "getItemList";
		}

		// The first call starts the loader thread, which fetches at once without waiting.
		loadMoreData();

	}

	@Override
	protected void onDestroy() {
		// Wakes the parked loader thread so its loop ends, and closes a dialog a request left open.
		myThread.interrupt();
		pd.dismiss();
		if (pd1 != null) {
			pd1.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * A call made while a fetch is running does nothing, because load() acts only when the thread
	 * is parked.
	 */
	public void loadMoreData() {
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		} else {

			System.out.println("--------------------");
			myThread.load();
		}

	}

	/**
	 * 初始化
	 */
	public void init() {
		// 获取配置参数
		urlPath = getResources().getString(R.string.host_url);
		comGroupId = getResources().getString(R.string.comGroupId);

		// The footer button is made in code and shares listener1 with the return button, which
		// tells them apart by identity.
		btn = new Button(InfoThirdActivity.this);
		btn.setOnClickListener(listener1);
		btn.setText("\u70b9\u51fb\u67e5\u770b\u66f4\u591a");
		btn.setFocusable(true);
		lv = (ListView) findViewById(R.id.lv);
		lv.addFooterView(btn);
		tv = (TextView) findViewById(R.id.tv_title);

		// These extras are null when the launching intent lacks them.
		title = getIntent().getStringExtra("title");
		classId = getIntent().getStringExtra("classId");
		listId = getIntent().getStringExtra("listId");
		lists_more = new ArrayList<InfoListItem>();

		lists_item = new ArrayList<InfoListItem>();
		inflater = LayoutInflater.from(this);
		btn_return = (Button) findViewById(R.id.btn_return);

		asyncImageLoader = new AsyncImageLoader();

		// 获取屏幕分辨率，用于适配图片大小
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		pixel_width = display.getWidth();
		pixel_heigth = display.getHeight();
		System.out.println("\u5bbd\uff1a" + pixel_width + " \u9ad8\uff1a" + pixel_heigth);
		btn_return.setOnClickListener(listener1);
		lv.setOnItemClickListener(listener);
		System.out.println("title" + title);
		tv.setText(title);

	}

	/**
	 * 接口方法，获取栏目信息
	 */
	public void getInfoThird(String start, String size, String requestStr) {
		// Any exception is only printed, and lists_item is then null, so no page from an earlier
		// call is shown again.
		try {
			// Runs on the loader thread. The body is encoded as UTF-8 and read back through a
			// stream into the byte array that is sent.
			InputStream is = new ByteArrayInputStream(requestStr
					.getBytes("UTF-8"));
			byte[] data = HttpUtil.readStream(is);
			String sf = HttpUtil.sendXMLData(urlPath, data, ACTION, "UTF-8");
			// An XML declaration is put before the reply so XMLUtil gets a full document.
			String responseStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ sf;
			System.out.println("===============" + responseStr);
			lists_item = XMLUtil.getInfoThirdLists(responseStr);
			System.out.println("\u957f\u5ea6\u4e3a11\uff1a" + lists_item.size());

		} catch (Exception e) {
			e.printStackTrace();
			lists_item = null;
		}
	}

	/**
	 * 加载图片
	 */
	private void loadImage(String url, final ImageView iv) {
		// A cached drawable is shown at once. Otherwise the default image stays until the callback
		// sets the loaded one.
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv.setImageDrawable(imageDrawable);
						iv.setVisibility(View.VISIBLE);
					}
				});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setImageResource(R.drawable.bg_default);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs a fetch loop while holding SYN_OBJECT. mIsWait true means a fetch is due, and it is set
	 * to false just before waiting so load() can tell the thread is parked.
	 */
	class MyThread extends Thread {

		private boolean mIsWait = true;
		private final Object SYN_OBJECT = new Object();

		@Override
		public void run() {
			synchronized (SYN_OBJECT) {
				while (mIsWait) {
					System.out.println("\u52a0\u8f7d\u7ebf\u7a0b\u542f\u52a8...");
					System.out.println("start---->" + start + " size--->" + size);
					getInfoThird("" + start, "" + size, requestStr);
					// Views may only be touched on the main thread, so the list update is posted
					// there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A non-empty page is appended to the rows already shown; a null or
							// empty page leaves them unchanged and start goes back to the page
							// before, so the next tap asks for the same page again. Both dialogs
							// are closed on either path.
							if (lists_item != null && lists_item.size() > 0) {
								lists_more.addAll(lists_item); // 添加数据
								System.out.println("{}" + lists_more.size());
								pd.dismiss();
								if (pd1 != null) {
									pd1.dismiss();
								}
								// A new adapter is bound each time, and setSelection(start)
								// scrolls to the first row of the new page. For example, start 10
								// shows row 10 at the top.
								lv.setAdapter(new MyAdapter());
								lv.setSelection(start);
							} else {
								// For example, an empty reply at start 20 sets start to 10. On a
								// failed first page, max keeps it at 0.
								start = Math.max(0, start - size);
								if (pd1 != null) {
									pd1.dismiss();
								}
								pd.dismiss();
								Toast.makeText(InfoThirdActivity.this,
										"\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u6216\u8005\u6ca1\u6709\u66f4\u591a\u6570\u636e\uff01", 500).show();
							}
						}

					});

					try {
						mIsWait = false;
						// wait() releases SYN_OBJECT so load() can take it and notify. Once woken,
						// the loop sees mIsWait true and fetches again with the current
						// requestStr.
						SYN_OBJECT.wait();
						System.out.println("\u7ebf\u7a0b\u5df2\u6302\u8d77...");
					} catch (InterruptedException e) {
						// Interrupted by onDestroy: mIsWait is still false, so the loop ends.
						e.printStackTrace();
					}
				}
			}
			// Reached only after the loop ends. With no Runnable given, Thread.run does nothing
			// here.
			super.run();
		}

		/**
		 * Sets mIsWait under the lock before notify, so the woken loop runs one more fetch.
		 */
		public void load() {
			System.out.println("\u5f00\u59cb\u52a0\u8f7d\u6570\u636e ...");
			if (!mIsWait) {
				System.out.println("\u7ebf\u7a0b\u5df2\u6302\u8d77\uff0c\u6ee1\u8db3\u6761\u4ef6...");
				synchronized (SYN_OBJECT) {
					System.out.println("\u5f00\u59cb\u5524\u9192...");
					mIsWait = true;
					SYN_OBJECT.notify();
				}
			}
		}
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener listener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn) {
				// Each footer tap replaces pd with a new dialog, which the loader's UI callback
				// dismisses.
				pd = new ProgressDialog(InfoThirdActivity.this);
				pd.setTitle("\u63d0\u793a:");
				pd.setMessage("\u6b63\u5728\u83b7\u53d6\u66f4\u591a\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...");
				pd.show();
				// With no rows loaded yet, the request already built (start 0) is sent again.
				if (lists_more.isEmpty()) {
					loadMoreData();
					return;
				}
				// 调用加载数据方法
				start = start + size;
				// The request type follows the kind of rows shown; if both flags are set, the
				// child-list request is built last and wins.
				if (lists_more.get(0).getItemIsEnd() != null) {
					ACTION = "getItemList";
					requestStr = XMLBuilder.createInfoXML3(comGroupId, classId,
							listId, "" + start, "" + size);
				}
				if (lists_more.get(0).getPageIsEnd() != null) {
					ACTION = "getItemChildList";
					requestStr = XMLBuilder.createInfoXML4(comGroupId,
							pageClassId, pageListId, pageItemId, "" + start,
							"" + size);
				}

				loadMoreData();

			} else if (v == btn_return) {
				InfoThirdActivity.this.finish();
			}
		}
	};

	/**
	 * A row flagged "1" opens ContentInfoActivity, and a row flagged "0" loads its children into
	 * this same list. A row with neither flag does nothing.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ((lists_more.get(position).getItemIsEnd() != null && "1"
					.equals(lists_more.get(position).getItemIsEnd()))
					|| (lists_more.get(position).getPageIsEnd() != null && "1"
							.equals(lists_more.get(position).getPageIsEnd()))) {
				Intent intent = new Intent(InfoThirdActivity.this,
						ContentInfoActivity.class);
				// Rows with a classId pass item extras, and otherwise rows with a pageId pass page
				// extras. A row with neither starts the activity with no extras.
				if (lists_more.get(position).getClassId() != null) {
					intent.putExtra("classId", lists_more.get(position).getClassId());
					System.out.println("size--->"
							+ lists_more.get(position).getClassId());
					intent.putExtra("listId", lists_more.get(position).getListId());
					intent.putExtra("itemId", lists_more.get(position).getItemId());
					intent.putExtra("itemIsEnd", lists_more.get(position)
							.getItemIsEnd());
				} else if (lists_more.get(position).getPageId() != null) {
					intent.putExtra("pageClassId", lists_more.get(position)
							.getPageClassId());
					intent.putExtra("pageListId", lists_more.get(position)
							.getPageListId());
					intent.putExtra("pageIsEnd", lists_more.get(position)
							.getPageIsEnd());
					intent.putExtra("pageId", lists_more.get(position).getPageId());
					intent.putExtra("pageItemId", lists_more.get(position)
							.getPageItemId());
				}

				InfoThirdActivity.this.startActivity(intent);
			} else if ((lists_more.get(position).getItemIsEnd() != null && "0"
					.equals(lists_more.get(position).getItemIsEnd()))
					|| (lists_more.get(position).getPageIsEnd() != null && "0"
							.equals(lists_more.get(position).getPageIsEnd()))) {
				// The tapped row's ids become the parent for this request and for later footer
				// pages.
				pageClassId = lists_more.get(position).getClassId();
				pageListId = lists_more.get(position).getListId();
				pageItemId = lists_more.get(position).getItemId();
				// The old rows are cleared and start is reset before the request is built, so the
				// child list begins at offset 0 and replaces what was shown.
				lists_more.clear();
				start = 0;

				requestStr = XMLBuilder.createInfoXML4(comGroupId, pageClassId,
						pageListId, pageItemId, "" + start, "" + size);
				ACTION = "getItemChildList";
				InfoThirdActivity.this.pd1 = new ProgressDialog(
						InfoThirdActivity.this);
				pd1.setTitle("\u6e29\u99a8\u63d0\u793a\uff01");
				pd1.setMessage("\u6b63\u5728\u8bf7\u6c42\u6570\u636e...");
				pd1.show();
				loadMoreData();
				// An empty adapter is bound at once, so the old rows disappear before the reply
				// arrives.
				lv.setAdapter(new MyAdapter());
			}
		}
	};

	/**
	 * Reads lists_more live. Each rebind shows every page loaded so far.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return lists_more.size();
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
			// 从布局文件获取列表项视图，并找到其中的控件然后更新
			view = InfoThirdActivity.this.inflater.inflate(
					R.layout.info_third_item, null);
			// 单数行显示以及偶数行显示方式不同
			if (position % 2 == 0) {
				view.setBackgroundResource(R.drawable.public_item_small_white);
			} else {
				view.setBackgroundResource(R.drawable.public_item_small_blue);
			}

			// 为图片设置布局参数
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			// 根据手机分辨率来适配图片，高度大于854时保持布局默认大小
			if (pixel_heigth <= 320) {
				iv.setLayoutParams(new LinearLayout.LayoutParams(80, 60));
			} else if (pixel_heigth <= 480) {
				iv.setLayoutParams(new LinearLayout.LayoutParams(100, 75));
			} else if (pixel_heigth <= 800) {
				iv.setLayoutParams(new LinearLayout.LayoutParams(150, 110));
			} else if (pixel_heigth <= 854) {
				iv.setLayoutParams(new LinearLayout.LayoutParams(160, 120));
			}

			TextView tv = (TextView) view.findViewById(R.id.tv);

			// Item fields take precedence over page fields. A row with neither keeps the layout's
			// default text and image.
			if (lists_more.get(position).getItemName() != null) {
				// 加载图片
				loadImage(lists_more.get(position).getItemImage(), iv);
				// Every ideographic space (U+3000) and plain space is removed, so the words run
				// together.
				String title = lists_more.get(position).getItemName().replaceAll("\u3000", "").replaceAll(" ", "").replaceAll(" ", "");
				tv.setText(title);// 设置名字
			} else if (lists_more.get(position).getPageName() != null) {
				loadImage(lists_more.get(position).getPageImage(), iv);
				String title = lists_more.get(position).getPageName().replaceAll("\u3000", "").replaceAll(" ", "").replaceAll(" ", "");
				tv.setText(title);
			}

			// 内容简介
			if (lists_more.get(position).getItemContent() != null) {
				TextView tv_content = (TextView) view
						.findViewById(R.id.tv_itemContent);
				String content = lists_more.get(position).getItemContent().replaceAll("\u3000", "").replaceAll(" ", "").replaceAll(" ", "");
				tv_content.setText(content);
			} else if (lists_more.get(position).getPageContent() != null) {
				TextView tv_content = (TextView) view
						.findViewById(R.id.tv_itemContent);
				String content = lists_more.get(position).getPageContent().replaceAll("\u3000", "").replaceAll(" ", "").replaceAll(" ", "");
				tv_content.setText(content);
			}

			return view;
		}

	}
}
