/*
 * Lets the user pick one category from a server list and save it as a new home column. On create,
 * a progress dialog is shown while a worker thread posts an XML request for the class list and
 * parses the reply. Back on the UI thread, the list gets an adapter of radio rows, or a failure
 * toast appears if no classes came back. Checking a row stores its title, class id and list id in
 * colInfo and unchecks the previously checked row when that view can be found. The footer's add
 * button saves the choice through the DAO unless the title is already stored or is a built-in one,
 * returns it with result code 100, and closes the page.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.bean.HomeClass;
import com.bradania.bean.HomeListItem;
import com.bradania.dao.AddColDao;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：添加新栏目
 */
public class Home_addActivity extends Activity {
	/**
	 * Parsed reply lists; the first entry becomes lists_class, the classes shown in the list.
	 */
	private ArrayList<List> list = new ArrayList<List>();
	/**
	 * Starts empty, so a failed request leaves size 0 and the UI thread shows the failure toast.
	 */
	private List<HomeClass> lists_class = new ArrayList<HomeClass>();
	private List<HashMap<HomeClass, List<HomeListItem>>> lists_all = new ArrayList<HashMap<HomeClass, List<HomeListItem>>>();
	private HashMap<HomeClass, List<HomeListItem>> map = new HashMap<HomeClass, List<HomeListItem>>();

	private ListView lv_addCol;
	private LayoutInflater inflater;
	private ImageView iv;
	private Button btn_add, btn_cancle;

	private MainActivity parent;
	private ProgressDialog pd;

	// 挑选出来的添加栏目的信息
	private Map<String, String> colInfo;
	private AddColDao dao;
	// 用于将该分类所对应的comGroupId存入数据库
	private String comGroupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_add_activity);
		// 初始化数据
		init();

		// Shown before the worker starts; both UI-thread branches dismiss it.
		pd = new ProgressDialog(Home_addActivity.this);
		pd.setTitle("提示:");
		pd.setMessage("正在获取数据，请稍后...");
		pd.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				getInfoFirst();// 获取网络上的数据
				// The adapter has to be set on the UI thread, so the worker hands the outcome back
				// through runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (lists_class != null && lists_class.size() > 0) {
							pd.dismiss();
							lv_addCol.setAdapter(new MyColAdapter());
						} else {
							pd.dismiss();
							Toast.makeText(Home_addActivity.this, "获取数据失败！",
									500).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 向服务器请求数据
	 */
	public void getInfoFirst() {
		// Uses host_url with sendXMLData, which returns the raw reply string, while the feedback
		// and search pages use host_url1 with sendXMLData2.
		String urlPath = getResources().getString(R.string.host_url);
		String requestInfo = "getClassList";

		String requestStr = XMLBuilder.createInfoXML1(getResources().getString(R.string.comGroupId));
		try {
			// 用于发送的输入流
			InputStream inputStream = new ByteArrayInputStream(
					requestStr.getBytes("UTF-8"));
			// 用于提交的xml信息
			byte[] data = HttpUtil.readStream(inputStream);
			// 发送请求并获取服务器返回的字符串
			String sf = HttpUtil.sendXMLData(urlPath, data,
					requestInfo, "UTF-8");

			// The XML declaration is prepended to the raw reply before it is parsed.
			list = XMLUtil.getHomeLists("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sf);
			// An exception anywhere above skips this assignment, leaving lists_class empty on
			// first load.
			lists_class = list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面显示
	 */
	public void init() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lv_footView = inflater.inflate(R.layout.home_add_footer, null);
		comGroupId = getResources().getString(R.string.comGroupId);
		lv_addCol = (ListView) findViewById(R.id.lv_addCol);
		lv_addCol.addFooterView(lv_footView);

		// 用户选择的栏目信息
		colInfo = new HashMap<String, String>();
		dao = new AddColDao(Home_addActivity.this);
		parent = (MainActivity) getParent();

		btn_add = (Button) lv_footView.findViewById(R.id.btn_add);
		btn_cancle = (Button) lv_footView.findViewById(R.id.btn_cancle);

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home_addActivity.this.finish();
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing chosen, colInfo has no "colTitle", so the button only warns and
				// then closes the page as on every path.
				if (colInfo.get("colTitle") == null
						|| "".equals(colInfo.get("colTitle").trim())) {
					Toast.makeText(Home_addActivity.this, "您未选择任何栏目", Toast.LENGTH_LONG)
							.show();
				} else {
					// 栏目不在数据库中且不是默认栏目时才添加
					Cursor cursor = dao.getColByTitle(colInfo.get("colTitle"));
					// True when at least one stored column has this title; the cursor is closed
					// right after the check.
					boolean saved = cursor.moveToNext();
					cursor.close();
					// The three built-in titles are refused even when they are not stored, so none
					// of them gets a database row from this button.
					if (!saved
							&& !"推荐企业".equals(colInfo.get("colTitle"))
							&& !"最新加盟".equals(colInfo.get("colTitle"))
							&& !"行业新闻".equals(colInfo.get("colTitle"))) {
						dao.insert(comGroupId, colInfo.get("colTitle"),
								colInfo.get("classId"), colInfo.get("listId"));

						Toast.makeText(Home_addActivity.this,
								"添加分类【" + colInfo.get("colTitle") + "】成功", Toast.LENGTH_LONG)
								.show();
						// 将添加的分类数据传回
						Intent intent = getIntent();
						intent.putExtra("colTitle", colInfo.get("colTitle"));
						intent.putExtra("classId", colInfo.get("classId"));
						intent.putExtra("listId", colInfo.get("listId"));
						// The caller receives result code 100 with the title, class id and list id
						// only when a new column was saved; on other paths no result is set.
						setResult(100, intent);
					} else {
						Toast.makeText(Home_addActivity.this,
								"分类【" + colInfo.get("colTitle") + "】已存在，无需添加",
								Toast.LENGTH_LONG).show();
					}
				}
				Home_addActivity.this.finish();
			}
		});
	}

	/**
	 * 功能 : 栏目分类
	 */
	class MyColAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Row position of the checked radio button, or -1 when none is checked.
		 */
		private int temp = -1;

		public MyColAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return lists_class.size();
		}

		@Override
		public Object getItem(int position) {
			return lists_class.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_add_item_activity,
						null);
				holder.tv_addCol = (TextView) convertView
						.findViewById(R.id.tv_addColTitle);
				holder.rb_addCol = (RadioButton) convertView
						.findViewById(R.id.rb_addCol);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_addCol.setText(lists_class.get(position).getClassName());

			// The row position doubles as the button's view id, so temp can locate the previous
			// button with findViewById.
			holder.rb_addCol.setId(position);
			holder.rb_addCol
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// 只保存当前选中栏目的信息
								colInfo.clear();
								colInfo.put("colTitle", lists_class
										.get(position).getClassName());
								colInfo.put("classId", lists_class.get(position)
										.getClassId());
								colInfo.put("listId", lists_class.get(position)
										.getListId());

								// 取消上一个选中的按钮（重建选中行时不取消它自己）
								if (temp != -1 && temp != buttonView.getId()) {
									// findViewById finds nothing when that row's view is off
									// screen or was rebound to another position, hence the null
									// check.
									RadioButton tempButton = (RadioButton) findViewById(temp);
									if (tempButton != null)
										tempButton.setChecked(false);
								}
								temp = buttonView.getId();
							}
						}
					});
			// Re-checks the selected row whenever its view is rebuilt; a recycled view of any other
			// row is unchecked.
			holder.rb_addCol.setChecked(temp == position);

			return convertView;
		}

		class ViewHolder {
			TextView tv_addCol;
			RadioButton rb_addCol;
		}
	}
}
