/*
 * Shows a two-level list of classes and their items fetched from a server, plus a register/login
 * button. On creation a progress dialog appears while a background thread posts an XML request for
 * the class list, then one request per class for its items. The results are stored in lists_class
 * and map. Back on the UI thread an adapter reading those two fields is attached, or a failure
 * toast is shown. Login state comes from the "login" preferences and from broadcasts caught by
 * MyReceiver, and tapping an item opens InfoThirdActivity.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.bean.HomeClass;
import com.bradania.bean.HomeListItem;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoActivity extends Activity{

	/**
	 * Holds the parsed getClassList response; only its first element is used, as the class list.
	 */
	private ArrayList<List> list=new ArrayList<List>();
	private List<HashMap<HomeClass, List<HomeListItem>>> lists_all=new ArrayList<HashMap<HomeClass,List<HomeListItem>>>();
	/**
	 * Maps each class object to its item list. It is filled on the background thread before the
	 * adapter exists, then read by the adapter and the child click listener.
	 */
	private HashMap<HomeClass, List<HomeListItem>> map=new HashMap<HomeClass, List<HomeListItem>>();
	private List<HomeListItem> lists_item=new ArrayList<HomeListItem>();
	private List<HomeClass> lists_class=new ArrayList<HomeClass>();
	private ExpandableListView elv_2;
	private MainActivity parent;
	private Button btn_register;
	private SharedPreferences login;
	private ProgressDialog pd;
	private MyReceiver receiver;
	
	/**
	 * Refreshes the button text each time the activity returns to the foreground. Any stored value
	 * other than "yes" or "no", including a missing key read as "test", leaves the text as it was.
	 */
	protected void onResume() {
		login = getSharedPreferences("login", MODE_PRIVATE);// 自动登录
		System.out.println("onRestart");
		if (login.getString("islogin", "test").equals("yes")) {
			btn_register.setText("已登录");
		} else if (login.getString("islogin", "test").equals("no")) {
			btn_register.setText("注册/登陆");
		}
		super.onResume();
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		init();

		pd = new ProgressDialog(this);
		pd.setTitle("提示:");
		pd.setMessage("正在获取数据，请稍后...");
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				getInfoFirst();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The adapter is attached only when at least one class was parsed; items
						// may still be empty for some or all classes.
						if (list != null && list.size() > 0
								&& lists_item != null && lists_class != null
								&& lists_class.size() > 0) {
							pd.dismiss();
							elv_2.setAdapter(new MyExpandableListAdapter());
						} else {
							pd.dismiss();
							Toast.makeText(InfoActivity.this, "获取数据失败！", 500)
									.show();
						}
					}
				});
			}
		}).start();

		// login was already loaded by init(), so the preference can be read here before onResume
		// runs.
		btn_register = (Button) findViewById(R.id.btn_register);
		if (login.getString("islogin", "test").equals("yes")) {
			btn_register.setText("已登录");
		} else if (login.getString("islogin", "test").equals("no")) {
			btn_register.setText("注册/登陆");
		}
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity's receiver does not listen for this action; it only sends it.
				Intent broadcastIntent = new Intent("com.bradania.broadcast");// 定义一个意图(Intent)广播出去
				sendBroadcast(broadcastIntent);
			}
		});
		// Registered here and unregistered in onDestroy, so it lives as long as the activity.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.bradania.broadcast.infologin");
		filter.addAction("com.bradania.broadcast.vipActivity");
		filter.addAction("com.bradania.broadcast.loginSuccess");
		registerReceiver(receiver, filter);
	}

	/**
	 * Builds the request XML from comGroupId, turns it into UTF-8 bytes and posts it as
	 * "getClassList". Item requests follow only if a non-empty class list comes back. Any
	 * exception is printed, and list keeps its earlier contents, which the UI callback then
	 * reports as a failure.
	 */
	public void getInfoFirst() {
		String urlPath = getResources().getString(R.string.host_url);
		String requestStr = XMLBuilder.createInfoXML1(getResources().getString(
				R.string.comGroupId));
		try {
			InputStream is = new ByteArrayInputStream(
					requestStr.getBytes("UTF-8"));
			// 将数据流转化为字节
			byte[] data = HttpUtil.readStream(is);
			String sf = HttpUtil.sendXMLData(urlPath, data, "getClassList",
					"UTF-8");
			// An XML declaration is put in front of the response before parsing.
			list = XMLUtil.getHomeLists("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ sf);
			if (list != null && list.size() > 0) {
				lists_class = list.get(0);
				if (lists_class != null && lists_class.size() > 0) {
					getInfoSecond();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// A request still running leaves the dialog showing; its later dismiss then does nothing.
		pd.dismiss();
		super.onDestroy();
	}

	/**
	 * Runs on the background thread right after getInfoFirst, and uses the same host URL and group
	 * id.
	 */
	public void getInfoSecond() {
		String urlPath = getResources().getString(R.string.host_url);
		String comGroupId = getResources().getString(R.string.comGroupId);
		// This sends one request per class. A failure for one class is printed and skipped, and
		// that class then has no list in map (shown with no children) while the loop goes on to
		// the rest.
		for (int i = 0; i < lists_class.size(); i++) {
			try {
				// Each request carries the group id together with that class's id.
				String requestStr = XMLBuilder.createInfoXML2(comGroupId,
						lists_class.get(i).getClassId());
				InputStream is = new ByteArrayInputStream(
						requestStr.getBytes("UTF-8"));

				// 将数据流转化为字节
				byte[] data = HttpUtil.readStream(is);
				String sf = HttpUtil.sendXMLData(urlPath, data, "getLists",
						"UTF-8");
				lists_item = XMLUtil
						.getInfoChildLists("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
								+ sf);
				// Keys are the same objects stored in lists_class, so later lookups by
				// lists_class.get(groupPosition) find them.
				map.put(lists_class.get(i), lists_item);
				System.out.println("-----" + i + "-----" + lists_item.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getInfoThird() {

	}

	
	private ExpandableListView.OnChildClickListener onChildClickListener=new ExpandableListView.OnChildClickListener() {   //子节点点击监听
		
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			String className = lists_class.get(groupPosition).getClassName();
			// The child's item is read straight from map for the tapped group; getChild is not
			// used.
			String title = map.get(lists_class.get(groupPosition)).get(childPosition).getListName();
			String classId = map.get(lists_class.get(groupPosition)).get(childPosition).getClassId();
			String listId = map.get(lists_class.get(groupPosition)).get(childPosition).getListId();
			Intent i=new Intent(InfoActivity.this,InfoThirdActivity.class);	
			i.putExtra("title", title);
			i.putExtra("classId", classId);
			i.putExtra("listId", listId);
	        startActivity(i);
			// Returning false reports the click as not consumed.
			return false;
		}
	};
	
	
	// 初始化组件
	public void init() {
		// Assumes this activity is embedded in a MainActivity, which receives back presses.
		parent = (MainActivity) getParent();
		login = getSharedPreferences("login", MODE_PRIVATE);// 自动登录
		elv_2 = (ExpandableListView) findViewById(R.id.elv_2);
		// Removes the default expand/collapse arrow from group rows.
		elv_2.setGroupIndicator(null);
		elv_2.setOnChildClickListener(onChildClickListener);
	}
	
	
	
	/**
	 * 重写返回方法
	 */
	@Override
	public void onBackPressed() {
		System.out.println("HomeActivity");
		// Back is handed to the host activity instead of closing this one.
		parent.onBackPressed();
	}
	
	
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("收到广播！");
			final String action = intent.getAction();
			// All three actions mark the user as logged in. Only the button text changes; the
			// preference is not written.
			if ("com.bradania.broadcast.infologin".equals(action)|| "com.bradania.broadcast.vipActivity".equals(action) || "com.bradania.broadcast.loginSuccess".equals(action)) {
				System.out.println("%%%%%%%%%%%%%%%%%%%");
				btn_register.setText("已登录");
			
			}
		}
	}


	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null; the views and the click listener read data from lists_class and map
			// directly.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions within the group.
			return childPosition;
		}

		// 返回每组中有多少小组
		@Override
		public int getChildrenCount(int groupPosition) {
			// A class whose request failed has no list in map and shows no children.
			List<HomeListItem> children = map.get(lists_class.get(groupPosition));
			return children == null ? 0 : children.size();
		}

		// 返回每个具体的小组
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(InfoActivity.this).inflate(
					R.layout.elv_child_item_2, null);
			TextView textView1 = (TextView) view.findViewById(R.id.tv_1);
			// Shows the name of the item at childPosition in this group's list.
			textView1.setText(map.get(lists_class.get(groupPosition))
					.get(childPosition).getListName());
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		// 返回父自己有多个少组

		@Override
		public int getGroupCount() {
			// One group per class parsed in getInfoFirst.
			return lists_class.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 返回组自己

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(InfoActivity.this).inflate(
					R.layout.elv_item_2, null);
			TextView textView_1 = (TextView) view.findViewById(R.id.tv_1);
			System.out.println(lists_class.get(groupPosition));
			// When the class has no name, the row keeps the layout's own text.
			if (lists_class.get(groupPosition).getClassName() != null) {
				textView_1.setText(lists_class.get(groupPosition)
						.getClassName());
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

}
