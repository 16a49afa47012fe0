/*
 * Shows one content entry fetched from a server, with up to three pictures, a list of related
 * entries, a comment list and a comment form. onCreate wires the views in init, then a background
 * thread runs getContentInfo, which builds an XML request from the launching Intent's extras,
 * posts it and parses the reply into contentInfo and its picture and related-item lists; the UI
 * thread then fills the views from those fields. One shared click listener handles back, SMS
 * forwarding, saving through MyCollectionDao, loading comments and posting a comment, each network
 * call on its own thread with results posted back through runOnUiThread. Tapping a related entry
 * opens a new instance of this activity with that entry's ids.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.bean.AboutListItem;
import com.bradania.bean.ContentInfo;
import com.bradania.bean.ContentPic;
import com.bradania.bean.PingLun;
import com.bradania.dao.MyCollectionDao;
import com.bradania.utils.AsyncImageLoader;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ContentInfoActivity extends Activity {

	/**
	 * Operation name sent with the content request; being static, one value is shared by every
	 * instance, and getContentInfo assigns it just before reading it.
	 */
	private  static  String ACTION;
	/**
	 * Constant passed as the end flag when btn_shoucang saves the entry through the dao.
	 */
	private  static final String ITEMISEND = "1";
	/**
	 * Server address, set at the start of getContentInfo and reused by both comment requests.
	 */
	private String urlPath;
	private String pageId;
	// 页面是否有结束标志
	private String pageIsEnd;
	/**
	 * Chosen in getContentInfo from the classId or pageClassId extra; it stays unset when both
	 * extras are present.
	 */
	private String pageClassId; 
	/**
	 * Page ids read from the Intent and forwarded unchanged to the activity opened from the
	 * related list.
	 */
	private String pageListId;
	private String pageItemId;
	/**
	 * Group id from string resources, used as the first argument of the dao insert.
	 */
	private String comGroupId;
	private MyCollectionDao dao;
	/**
	 * Reply of the addComment request; only the first map's result_code entry is read.
	 */
	private List<Map<String, String>> list;
	private AsyncImageLoader asyncImageLoader;
	private ListView lv_comments;
	private TextView time;
	private TextView content;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView ibtn_back;
	private ListView lv;
	private TextView title;
	private Button btn_shoucang;
	private Button btn_zhuanfa;
	private TextView tv_more;
	private TextView tv_pinglun;
	/**
	 * Parsed server reply; stays null when the request or parsing fails, and the click handlers
	 * test it before using ids from it.
	 */
	private ContentInfo contentInfo;
	/**
	 * Pictures and related entries taken from contentInfo; they are assigned only together with
	 * it, so they stay null whenever it does.
	 */
	private List<ContentPic> lists_contentPic = null;
	private List<AboutListItem> lists_aboutListItem = null;
	/**
	 * Comments from the latest getCommentList reply, replaced on each tv_more click that gets a
	 * non-empty reply.
	 */
	private List<PingLun> list_comments = null;
	private ProgressDialog pd;
	/**
	 * Progress dialog for the comment request; recreated on each tv_more click, so onDestroy only
	 * reaches the newest one.
	 */
	private ProgressDialog pd2;
	private Button btn_cancle;
	private Button btn_queding;
	private EditText et_pinglun;
	
	/**
	 * Login state (islogin) and stored user name, read when a comment is posted to pick its
	 * author.
	 */
	private SharedPreferences login;
	private SharedPreferences userInfoSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.content_info_activity);
		
		// init must run before the thread starts, because the UI block posted later writes to the
		// views init looks up.
		init();
		pd = new ProgressDialog(this);
		pd.setTitle("提示:");
		pd.setMessage("正在获取数据，请稍后...");
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// getContentInfo() does the network work on this background thread. The UI fields it fills
				// are read only inside the runOnUiThread block that follows.
				getContentInfo();// 获取的数据
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Entries with item content use the item fields; otherwise the page fields
						// are used if a page name exists, and with neither the text views keep
						// their layout defaults.
						if (contentInfo != null) {
							pd.dismiss();
							if (contentInfo.getItemContent() != null) {
								time.setText(contentInfo.getItemTime());
								content.setText(contentInfo.getItemContent());
								title.setText(contentInfo.getItemName());
							} else if (contentInfo.getPageName() != null) {
								time.setText(contentInfo.getPageTime());
								content.setText(contentInfo.getPageContent());
								title.setText(contentInfo.getPageName());
							}
							// At most three pictures are shown, in list order, in iv_1 to iv_3;
							// with five pictures the last two are ignored.
							if (lists_contentPic != null&& lists_contentPic.size() > 0) {
								System.out.println(lists_contentPic.size());
								for (int i = 0; i < lists_contentPic.size(); i++) {
									if (i == 0) {
										loadImage(lists_contentPic.get(i).getContentPicUrl(), iv_1);
									} else if (i == 1) {
										loadImage(lists_contentPic.get(i).getContentPicUrl(), iv_2);
									} else if (i == 2) {
										loadImage(lists_contentPic.get(i).getContentPicUrl(), iv_3);
									}
								}
							}
						} else {
							pd.dismiss();
							Toast.makeText(ContentInfoActivity.this, "获取数据失败！",500).show();
						}

						// The related list is filled and then sized to its full content height so
						// all its rows show inside the page.
						if (lists_aboutListItem != null && lists_aboutListItem.size() > 0) {
							lv.setAdapter(new MyAdapter());
							new Utility().setListViewHeightBasedOnChildren(lv);
						}

					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// A request still running leaves its dialog showing; its later dismiss then does nothing.
		pd.dismiss();
		// pd2 exists only after tv_more has been tapped.
		if (pd2 != null) {
			pd2.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Looks up the views, opens the dao and both preference files, and attaches listener2 to every
	 * clickable view and listener to the related list; the comment input and its two buttons are
	 * shown and hidden later by listener2.
	 */
	public void init() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		ibtn_back.setOnClickListener(listener2);

		dao = new MyCollectionDao(this);
		comGroupId = getResources().getString(R.string.comGroupId);
		
		login = getSharedPreferences("login", Context.MODE_PRIVATE);
		userInfoSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		title = (TextView) findViewById(R.id.tv_title);
		time = (TextView) findViewById(R.id.tv_time);
		content = (TextView) findViewById(R.id.tv_content);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		lv = (ListView) findViewById(R.id.lv);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		asyncImageLoader = new AsyncImageLoader();

		lv.setOnItemClickListener(listener);

		btn_shoucang = (Button) findViewById(R.id.btn_shoucang);
		btn_zhuanfa = (Button) findViewById(R.id.btn_zhuanfa);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_queding  = (Button) findViewById(R.id.btn_queding);
		
		tv_pinglun.setOnClickListener(listener2);
		btn_zhuanfa.setOnClickListener(listener2);
		btn_cancle.setOnClickListener(listener2);
		
		btn_shoucang.setOnClickListener(listener2);
		tv_more.setOnClickListener(listener2);
		btn_queding.setOnClickListener(listener2);

		iv_1.setOnClickListener(listener2);
		iv_2.setOnClickListener(listener2);
		iv_3.setOnClickListener(listener2);
	}

	/**
	 * A drawable the loader returns straight away is shown at once; otherwise bg_default is shown
	 * until the callback hands over the loaded image.
	 */
	private void loadImage(String url, final ImageView iv) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
		} else {
			iv.setImageResource(R.drawable.bg_default);
		}
	}

	/**
	 * Renders each related entry as a single-line, end-ellipsized black TextView, using the item
	 * name if present and the page name otherwise; even positions get the white background and odd
	 * ones the blue. getItem and getItemId return placeholders because the click listener reads
	 * lists_aboutListItem by position directly.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return lists_aboutListItem.size();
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

			// A new view is made on every call, including the calls Utility makes only to measure
			// rows.
			TextView tv = new TextView(ContentInfoActivity.this);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			if (lists_aboutListItem.get(position).getItemName() != null) {
				System.out.println("!!!!!"+lists_aboutListItem.get(position).getItemName());
				tv.setText(lists_aboutListItem.get(position).getItemName());
			} else if (lists_aboutListItem.get(position).getPageName() != null) {
				tv.setText(lists_aboutListItem.get(position).getPageName());
			}

			tv.setTextColor(Color.BLACK);
			if (position%2 == 0) {
				tv.setBackgroundResource(R.drawable.public_item_small_white);
			} else {
				tv.setBackgroundResource(R.drawable.public_item_small_blue);

			}
			return tv;
		}
	}
	
	/**
	 * Shows each comment's text as a plain black TextView; the count comes from list_comments, so
	 * it must be non-null whenever this adapter is attached.
	 */
	class MyAdapter_comments extends BaseAdapter {

		@Override
		public int getCount() {
			
			return list_comments.size();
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
			
			TextView tv = new TextView(ContentInfoActivity.this);
			
			tv.setText(list_comments.get(position).getCommentContent());
			tv.setTextColor(Color.BLACK);
			
			return tv;
		}
	}

	// 将Drawable绘制为Bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Renders the drawable at its intrinsic size into a new bitmap: non-opaque drawables get
		// ARGB_8888 to keep alpha, opaque ones the smaller RGB_565. createBitmap rejects a width
		// or height below 1, so a drawable with no intrinsic size (reporting -1) throws here.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(w, h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);
		// Bounds match the bitmap so the drawable fills it exactly.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	// 页面中各控件的点击处理
	private View.OnClickListener listener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Each branch compares the clicked view against a field by identity, so only views
			// registered in init reach a branch.
			if (v == iv_1) {

			} else if (v == ibtn_back) {
				finish();
			} else if (v == iv_2) {

			} else if (v == iv_3) {

			} else if (v == tv_pinglun) {
				// Shows the comment input with its two buttons; btn_cancle, or a reply to the
				// addComment request, hides them again.
				et_pinglun.setVisibility(View.VISIBLE);
				btn_cancle.setVisibility(View.VISIBLE);
				btn_queding.setVisibility(View.VISIBLE);
			} else if (v == btn_zhuanfa) {
				
				// Hands the displayed content text to an SMS app as the message body, with no
				// recipient in the smsto: URI.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:"));
				intent.putExtra("sms_body", content.getText().toString());
				startActivity(intent);
			} else if (v == btn_shoucang) {
				// Nothing to save or comment on while the content has not loaded.
				if (contentInfo == null) {
					Toast.makeText(ContentInfoActivity.this, "获取数据失败！", 500).show();
					return;
				}
				// Stores the class, list and item ids plus the item name, with ITEMISEND as the
				// end flag; the toast shows once insert returns.
				dao.insert(comGroupId, 
						contentInfo.getClassId(), 
						contentInfo.getListId(),
						contentInfo.getItemId(),
						ITEMISEND,
						contentInfo.getItemName());
				
				Toast.makeText(ContentInfoActivity.this, "收藏成功",
						Toast.LENGTH_LONG).show();
			} else if (v == tv_more) {
				if (contentInfo == null) {
					Toast.makeText(ContentInfoActivity.this, "获取数据失败！", 500).show();
					return;
				}
				pd2 = new ProgressDialog(ContentInfoActivity.this);
				pd2.setTitle("提示:");
				pd2.setMessage("正在获取评论，请稍后...");
				pd2.show();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Asks for the first page of comments for the current item: start 0, size
						// 10.
						String comGroupId = getResources().getString(R.string.comGroupId);
						String itemId = contentInfo.getItemId();
						// 默认每页最多10条评论
						String start = "0";
						String size = "10";
						try {
							String requestStr = XMLBuilder.createGetComments(itemId, comGroupId, start, size);
							InputStream is = new ByteArrayInputStream(requestStr.getBytes("UTF-8"));
							byte[] data = HttpUtil.readStream(is);
							String responseStr = HttpUtil.sendXMLData(urlPath, data, "getCommentList", "UTF-8"); 
							System.out.println("服务器返回更多评论=====>"+responseStr);
							
							// An empty or null reply leaves list_comments as it was, and the UI
							// step below then reuses that earlier list.
							if (responseStr != null && responseStr.length() > 0) {
								list_comments = XMLUtil.getComments(responseStr);
								System.out.println("2----->"+list_comments.size());
							}
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									// The list is shown only when at least one comment was parsed;
									// pd2 is dismissed either way.
									if (list_comments != null && list_comments.size() > 0) {
										lv_comments.setAdapter(new MyAdapter_comments());
										// Sizing runs after the adapter is set, since Utility
										// reads the adapter from the ListView and returns early
										// without one.
										new Utility().setListViewHeightBasedOnChildren(lv_comments);
									}
									pd2.dismiss();
									
								}
							});
							
						} catch (Exception e) {
							
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									pd2.dismiss();
									Toast.makeText(ContentInfoActivity.this, "获取数据失败！", 500).show();
								}
							});
						}
						
						
					}
				}).start();
			} else if (v == btn_cancle) {
				// 隐藏控件
				System.out.println("come in-----");
				et_pinglun.setVisibility(View.GONE);
				btn_cancle.setVisibility(View.GONE);
				btn_queding.setVisibility(View.GONE);
			} else if (v == btn_queding) {
				if (contentInfo == null) {
					Toast.makeText(ContentInfoActivity.this, "获取数据失败！", 500).show();
					return;
				}
				// TODO 发送评论的时候的默认参数
				String comGroupId = getResources().getString(R.string.comGroupId);
				String classId = contentInfo.getClassId();
				String listId = contentInfo.getListId();
				String itemId = contentInfo.getItemId();
				// 评论人
				String commentUser = "";
				// Author is the stored userName (or the literal fallback) when islogin is yes,
				// that same literal when it is no, and an empty string for any other value,
				// including the test default when no login state was saved.
				if (login.getString("islogin", "test").equals("yes")) {
					commentUser = userInfoSP.getString("userName", "匿名");
				} else if (login.getString("islogin", "test").equals("no")) {
					commentUser = "匿名";
				}
				// 获取评论内容
				String commentContent = et_pinglun.getText().toString();
				// The request is built on the UI thread from the current input text before the
				// sending thread starts.
				final String requestStr = XMLBuilder.createAddComment(comGroupId, classId, listId, itemId, commentUser, commentContent);
				// The request is sent on its own thread; the reply is shown on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try { 
							byte[] data = HttpUtil.readStream(new ByteArrayInputStream(requestStr.getBytes("UTF-8")));
							//通过http发送信息给服务器
							list = HttpUtil.sendXMLData2(urlPath, data, "addComment", "UTF-8");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Code 4001 shows the pending-review toast and 4000 the
									// failure toast; other codes show nothing, yet the input is
									// hidden whenever a reply map arrived. An empty or null reply
									// leaves the input visible for another try.
									if (list != null && list.size() > 0) {
										String feedBackCode = list.get(0).get("result_code");
										System.out.println("返回码==========>"+feedBackCode);
										if (feedBackCode.equals("4001")) {
											Toast.makeText(ContentInfoActivity.this, "添加评论成功，等待审核中！",
													500).show();
										} else if (feedBackCode.equals("4000")) {
											Toast.makeText(ContentInfoActivity.this, "添加评论失败！",
													500).show();
										}
										
										et_pinglun.setVisibility(View.GONE);
										btn_cancle.setVisibility(View.GONE);
										btn_queding.setVisibility(View.GONE);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ContentInfoActivity.this, "添加评论失败！", 500).show();
								}
							});
						}
					}
				}).start();
				
			}
		}
	};

	/**
	 * Opens the tapped related entry in a new instance of this activity, passing its class, list,
	 * item and page ids and its item end flag, plus this page's pageListId, pageIsEnd and
	 * pageItemId. No pageClassId extra is sent, so the new instance takes pageClassId from
	 * classId.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent intent = new Intent(ContentInfoActivity.this,
					ContentInfoActivity.class);
			intent.putExtra("classId", lists_aboutListItem.get(position).getClassId());
			intent.putExtra("listId", lists_aboutListItem.get(position).getListId());
			intent.putExtra("itemId", lists_aboutListItem.get(position).getItemId());
			intent.putExtra("itemIsEnd", lists_aboutListItem.get(position).getItemIsEnd());
			intent.putExtra("pageListId", pageListId);
			intent.putExtra("pageId", lists_aboutListItem.get(position).getPageId());
			intent.putExtra("pageIsEnd", pageIsEnd);
			intent.putExtra("pageItemId", pageItemId);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ContentInfoActivity.this.startActivity(intent);
		}
	};

	// 从服务器获取内容数据
	public void getContentInfo() {

		// urlPath is set first, so it holds a value for the comment requests whenever contentInfo
		// ends up non-null.
		urlPath = getResources().getString(R.string.host_url1);
		String requestStr = null;
		// TODO 信息获取时候的默认参数
		String comGroupId = getResources().getString(R.string.comGroupId);
		// 以下客户端显示信息获取时客户端传的参数

		String classId = getIntent().getStringExtra("classId");
		String listId = getIntent().getStringExtra("listId");
		String itemId = getIntent().getStringExtra("itemId");
		String itemIsEnd = getIntent().getStringExtra("itemIsEnd");
		pageListId = getIntent().getStringExtra("pageListId");
		// Example: classId=A with no pageClassId gives pageClassId=A; pageClassId=B with no
		// classId gives B; with both present neither branch runs.
		if (getIntent().getStringExtra("pageClassId") == null) {
			pageClassId = getIntent().getStringExtra("classId");
		} else if (getIntent().getStringExtra("classId") == null) {
			pageClassId = getIntent().getStringExtra("pageClassId");
		}
		pageId = getIntent().getStringExtra("pageId");
		pageIsEnd = getIntent().getStringExtra("pageIsEnd");
		pageItemId = getIntent().getStringExtra("pageItemId");

		System.out.println(classId+"-1-"+listId+"-2-"+itemId+"-3-"+itemIsEnd);
		
		// An item request needs all four item extras; otherwise a page request is sent if pageId
		// exists. With neither, requestStr stays null, getBytes throws inside the try, the
		// exception is caught and contentInfo stays null, so onCreate shows the failure toast.
		if (classId != null && listId != null && itemId != null
				&& itemIsEnd != null) {
			requestStr = XMLBuilder.createInfoXML4(comGroupId, classId, listId,
					itemId, itemIsEnd, null, null, null, null, null);
			ACTION = "getContentInfo";
		} else if(pageId != null){
			requestStr = XMLBuilder.createInfoXML4(comGroupId, null, null,
					null, null, pageId, pageIsEnd, pageClassId, pageListId,
					pageItemId);
			ACTION = "getPageContentInfo";
		}

		try {
			byte[] data = HttpUtil.readStream(new ByteArrayInputStream(requestStr.getBytes("UTF-8")));
			//通过http发送信息给服务器
			String sf = HttpUtil.sendXMLData(urlPath, data, ACTION, "UTF-8");
			System.out.println("+++++++"+sf);
			// The reply is prepended with an XML declaration before parsing.
			String responseStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sf;

			if (sf != null && !sf.equals("")) {
				contentInfo = XMLUtil.getContentInfo(responseStr);
				System.out.println("________"+contentInfo);

				// Picture and related lists come from the parsed object and are set only when
				// parsing succeeded.
				lists_contentPic = contentInfo.getLists_contentPic();
				lists_aboutListItem = contentInfo.getLists_aboutListItem();

			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Measures every row the adapter produces and sets the ListView's height to their sum plus
	  * the dividers between them, so the list shows in full inside the page. Example: 3 rows of 40
	  * px with a 2 px divider give 120 + 2 × 2 = 124 px. Callers here invoke it only for non-empty
	  * lists.
	  */
	 class Utility {
		public  void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
				// natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// A list of n rows has n - 1 dividers, hence getCount() - 1.
			params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

}
