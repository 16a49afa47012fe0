/*
 * Shows search results for a keyword passed in the starting intent, fetched from the server ten
 * rows at a time. Each request runs on a worker thread that builds an XML query from the keyword,
 * group id and start offset, posts it, and parses one page of rows. The page is appended to
 * cacheConList on the UI thread. The handler then closes the progress dialog and either shows a
 * failure toast or refreshes the list and scrolls to the first new row. The footer button asks for
 * the next page by setting the offset to the number of rows already cached, so the one displayed
 * list keeps growing across pages.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.utils.CommonUtils;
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
 * 功能：实现首页搜索内容的显示
 */
public class HomeSearchActivity extends Activity {
    /**
     * Replaced on every request, first by the raw reply rows and then by the parsed page; the list
     * view does not display it.
     */
    private List<Map<String, String>> searConList ;//存放搜索内容列表
    /**
     * All pages fetched so far, in order. The adapter holds this same list, so rows appended here
     * appear after notifyDataSetChanged.
     */
    private List<Map<String, String>> cacheConList ;//仓存搜索内容列表
    private Map<String, String> searConMap;//存放搜索内容信息列表

    private Button btn_moreSearchResult;//点击以获取更多搜索结果

    private MySearConAdapter adapter;//搜索内容列表的适配器

    private Message msg;
    private Bundle bundle;
    private Dialog dialog;

    private LayoutInflater inflater; //布局加载器
    private TextView tv_searchKey; //上个页面传过来的搜索关键字
    private String searchKey;
    private String comGroupId;//用于标识网站，公司
    /**
     * Kept as a string for the XML builder; the handler parses it back to scroll to the new rows.
     */
    private String start;//从第几条开始查
    private static final String SIZE = "10" ;//每次请求的条数
    private ListView lv_searchContent;
    private View lv_bottomBtn;//刷新更多的按键

    private String result_code;//远程请求返回的状态码
    private String responseStr;//其返回的详细链接

    //请求的url
    private String urlPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.search_content_activity);

	//初始化
	init();

	btn_moreSearchResult.setOnClickListener(new View.OnClickListener(){
	    @Override
	    public void onClick(View v) {
	    	//每一次点击，从已缓存的条数处继续请求
	    	start = cacheConList.size()+"";
	    	if(CommonUtils.checkWebCon(HomeSearchActivity.this)){
	    		LayoutInflater inflater = getLayoutInflater();
	    		InputStream in = getResources().openRawResource(R.drawable.requesting_data);
	    		dialog = CommonUtils.showDialogWithGif(HomeSearchActivity.this, inflater, dialog, in);
	    		showSearchResult();
	    	}else{
	    		CommonUtils.showWebDialog(HomeSearchActivity.this);
	    	}  
	    }
	});

	// The first page is requested as soon as the page opens, with start still "0" from init.
	if(CommonUtils.checkWebCon(this)){
		LayoutInflater inflater = getLayoutInflater();
		InputStream in = getResources().openRawResource(R.drawable.requesting_data);
		dialog = CommonUtils.showDialogWithGif(this, inflater, dialog, in);
		showSearchResult();
	}else{
		CommonUtils.showWebDialog(HomeSearchActivity.this);
	}

    }


    //点击事件处理
    public void click(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ibtn_back:
		    this.finish();
		    break;
		// Sends the "com.bradania.broadcast" action, then closes this page.
		case R.id.btn_register:// 注册
		    Intent intent1 = new Intent(
			    "com.bradania.broadcast");
		    sendBroadcast(intent1);
		    finish();
		    break;
		}
    }

    
    //初始化所有数据及组件 
    private void init() {
	inflater = getLayoutInflater();
	Intent intent = getIntent();
	// The starting intent must carry a "searchKey" extra.
	searchKey = intent.getExtras().getString("searchKey");
	comGroupId = getResources().getString(R.string.comGroupId);
	start = "0";
	
	urlPath = getResources().getString(R.string.host_url1);
	lv_searchContent = (ListView) findViewById(R.id.lv_searchContent);
	tv_searchKey = (TextView) findViewById(R.id.tv_searchKey);
	tv_searchKey.setText(searchKey);
	searConList = new ArrayList<Map<String, String>>();
	cacheConList = new ArrayList<Map<String, String>>();
	
	searConMap = new HashMap<String, String>();
	// The adapter stores a reference to cacheConList itself rather than a copy, which is why
	// appending to that list updates the view.
	adapter = new MySearConAdapter(cacheConList, inflater);

	lv_bottomBtn = inflater.inflate(
		R.layout.lv_bottom_btn_activity, null);
	btn_moreSearchResult = (Button) lv_bottomBtn
		.findViewById(R.id.btn_moreSearchResult);
	// The footer is added here, before the handler first calls setAdapter.
	lv_searchContent.addFooterView(lv_bottomBtn);
    }

    private void showSearchResult(){
    	new Thread(new Runnable() {
			public void run() {
				getSearchContent();
				// "1" means success. Any other code, including null after an exception, posts the
				// failure text.
				if ("1".equals(result_code)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "搜索成功");
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "搜索失败");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
    	}).start();
    }
    
	// 页面销毁时关闭对话框，之后到达的结果不再关闭已失效的窗口
	@Override
	protected void onDestroy() {
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

    private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String resultStr = msg.getData().getString("successOrFail");
			// Only the exact failure text takes this branch; any other text is treated as success.
			if("搜索失败".equals(resultStr)){
				Toast.makeText(HomeSearchActivity.this, resultStr, Toast.LENGTH_LONG).show();
			}else{
				if(adapter == null){
					adapter = new MySearConAdapter(cacheConList, inflater);
				}
				// The same adapter object is set on each success, and notifyDataSetChanged makes
				// the list reread cacheConList. setSelection(start) then scrolls to the first row
				// of the newest page, for example row 10 after the second page arrives.
				lv_searchContent.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				//更新之后跳转到更新部分。
				lv_searchContent.setSelection(Integer.parseInt(start));;
			}
		};
	};

    // BaseAdapter 中有 notifyDataSetChanged()方法， 就更新函数，而且getCount（）方法每次都会调用
    class MySearConAdapter extends BaseAdapter {
	/**
	 * Holds the activity's cacheConList passed to the constructor, and shadows the outer
	 * searConList field of the same name.
	 */
	List<Map<String, String>> searConList;
	LayoutInflater inflater;

	public MySearConAdapter(
		List<Map<String, String>> searConList,
		LayoutInflater inflater) {
	    this.searConList = searConList;
	    this.inflater = inflater;
	}

	@Override
	public int getCount() {
	    return searConList.size();
	}

	@Override
	public Object getItem(int position) {
	    return searConList.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    ViewHolder holder;
	    // The holder caches the title view, so findViewById runs only when a row view is first
	    // inflated; reused views take it from the tag.
	    if (convertView == null) {
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.search_item_activity, null);
		holder.tv_searConTitle = (TextView) convertView
			.findViewById(R.id.tv_searchItemTitle);

		convertView.setTag(holder);

	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }

	    // A new click listener is set on every bind, so a reused view opens the row it now shows,
	    // not the row it was built for.
	    holder.tv_searConTitle.setText(searConList.get(position).get("itemName"));
	    
	    //点击标题进入详细内容页面
	    holder.tv_searConTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The detail page gets the group id plus the row's class, list and item ids and
				// its end flag, all read from the keys parsed from the reply.
				Intent intent = new Intent();
				intent.putExtra("comGroupId", comGroupId);
				intent.putExtra("classId", searConList.get(position).get("itemClassId"));
				intent.putExtra("listId", searConList.get(position).get("itemListId"));
				intent.putExtra("itemId", searConList.get(position).get("itemId"));
				intent.putExtra("itemIsEnd", searConList.get(position).get("itemIsEnd"));
				
				intent.setClass(HomeSearchActivity.this,
						ContentInfoActivity.class);

				startActivity(intent);
			}
	    });
	    
	    // 隔行换颜色
	    if (position % 2 == 0)
		convertView
			.setBackgroundResource(R.drawable.public_blue_selbg);
	    else
		convertView
			.setBackgroundResource(R.drawable.public_white_selbg);
	    // Both colour branches are set on every bind, so a recycled view never keeps the stripe of
	    // its old position.
	    return convertView;
	}

	class ViewHolder {
	    TextView tv_searConTitle; // 内容标题
	}
    }

    /**
     * 功能：根据搜索关键字通过网络的形式获得反馈结果
     */
    private void getSearchContent(){
    	// The request carries start and SIZE, so each call asks for at most ten rows from the
    	// current offset.
    	String requestStr = XMLBuilder.createHomeSerch(comGroupId, searchKey, start, SIZE);

    	// 清除上次请求的状态码，请求失败时不沿用旧的结果
    	result_code = null;
    	try {
    		InputStream is = new ByteArrayInputStream(requestStr.getBytes());
    		byte[] data = HttpUtil.readStream(is);
    		searConList = HttpUtil.sendXMLData2(urlPath, data, "getItemListSearch", "UTF-8");
    		// The first reply row holds the status code and the response text. An empty reply
    		// throws and is caught, leaving result_code null, which posts the failure text.
    		result_code = searConList.get(0).get("result_code");
    		responseStr = searConList.get(0).get("responseStr");
    		
    		// searConList now holds only this page. Appending it to cacheConList keeps earlier
    		// pages visible; the list view reads cacheConList, so the rows are added on the UI
    		// thread, before the handler's message that follows.
    		final List<Map<String, String>> page = XMLUtil.getSearContList(responseStr);
    		// page is final so the posted Runnable reads this request's rows even after a later
    		// request replaces searConList.
    		searConList = page;
    		runOnUiThread(new Runnable() {
    			public void run() {
    				for(int i=0; i<page.size(); i++){
    					cacheConList.add(page.get(i));
    				}
    			}
    		});
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
