/*
 * Hosts five tabs, each backed by an activity intent, and switches between them through five radio
 * buttons. The fifth button, the menu key and onMenuOpened all show a full-screen popup grid menu
 * instead of the system options menu. A broadcast receiver, registered in initRadios and
 * unregistered in onDestroy, switches tabs and reloads userName from the "userInfo" preferences.
 * userName decides whether the fourth button opens the vip tab or the login-success tab. onCreate
 * must finish initPopMenu before any listener touches mPopupWindow.
 */
package com.pririvex.app3066;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.bradania.adapter.GridViewAdapter;
import com.bradania.bean.MenuItemData;
import com.bradania.utils.CommonUtils;

import java.io.InputStream;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Static, so the host set by setupIntent can be reached without a reference to this activity;
	 * each new MainActivity replaces it.
	 */
	public static TabHost mHost;
	//定义首页，资讯，缤纷，惠民，更多的布局
	private Intent home_Intent,info_Intent,bus_Intent,vip_Intent,vip_LoginSuc_Intent;
	private Button btn_register;
	/**
	 * Opened in initRadios. The receiver reads userName from it, and exit clears it.
	 */
	private SharedPreferences userInfoSP;
	private MyReceiver receiver;
	/**
	 * Stays null until a loginSuccess broadcast arrives. A non-blank value routes radio button 4
	 * to the login-success tab.
	 */
	private String userName;
    private boolean mIsMore = true;
    private final int SWITCH_MENU = 4;
    private final int ITEM_MORE = 11;
    //定义菜单的列表
    private GridView mMenuGrid;
	//定义菜单的布局
	private View mMenuView;

	//定义更多中的GridView
	private GridView mToolBarGrid;

	private GridViewAdapter mGridViewAdapter;
	private GridViewAdapter mToolBarAdapter;
	/**
	 * Two menu data sets built from parallel name arrays and level-list drawables; showMenuWindow
	 * always loads mMenuItemData1 into the grid adapter.
	 */
	MenuItemData mMenuItemData1;
	MenuItemData mMenuItemData2;
	private MenuItemData mToolBarItemData;
	/**
	 * Created at the end of initPopMenu. onCheckedChanged and showMenuWindow dereference it, so
	 * initPopMenu has to run in onCreate.
	 */
	private PopupWindow mPopupWindow;
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the framework rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.main);
		// Pans the window rather than resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//将布局放入意图
		home_Intent = new Intent(this,HomeActivity.class);//首页
		info_Intent = new Intent(this,InfoActivity.class);//资讯
		bus_Intent = new Intent(this,BusActivity.class);//缤纷
		vip_Intent = new Intent(this,VipActivity.class);
		vip_LoginSuc_Intent = new Intent(this,VipAlreadyLoginActivity.class);
		// Registers the button listeners, opens the preferences and registers the receiver before
		// the tabs exist.
		initRadios();
		setupIntent();
		
		initPopMenu();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity; the confirmation dialog
		// decides instead.
		System.out.println("MainActivity");
		exit();
	}

	private void exit(){
		String appName = getResources().getString(R.string.app_name);
		AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this).setTitle("退出程序").setMessage("您是否要退出"+appName);
		b.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Clears the stored login data so the next launch starts logged out, then ends the
				// whole process at once.
				SharedPreferences.Editor ed = userInfoSP.edit();
				ed.clear();
				ed.commit();
				System.exit(0);
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).create();
		b.show();
	}
	
	/**
	 * Every radio button reports to onCheckedChanged here. One IntentFilter carries all three
	 * actions the receiver handles.
	 */
	private void initRadios(){
        ((RadioButton) findViewById(R.id.radio_button1)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button2)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button3)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button4)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button5)).setOnCheckedChangeListener(this);
        userInfoSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        IntentFilter intentfilter = new IntentFilter("com.bradania.broadcast");
        intentfilter.addAction("com.bradania.broadcast.vipActivity");
        intentfilter.addAction("com.bradania.broadcast.loginSuccess");   
        receiver=new MyReceiver();    
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, intentfilter); 
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The tag strings added here are the keys used by every setCurrentTabByTag call in this class.
	 */
	private void setupIntent(){
		mHost = getTabHost();
		mHost.addTab(buildTabSpec("home_tab","home",R.drawable.ic_launcher,home_Intent));
		mHost.addTab(buildTabSpec("info_tab","info",R.drawable.ic_launcher,info_Intent));
		mHost.addTab(buildTabSpec("bus_tab","bus",R.drawable.ic_launcher,bus_Intent));
		mHost.addTab(buildTabSpec("vip_tab","vip",R.drawable.ic_launcher,vip_Intent));
		mHost.addTab(buildTabSpec("vip_loginSuccess_tab","vipLogin",R.drawable.ic_launcher,vip_LoginSuc_Intent));
	}
	
	/**
	 * The content is an Intent, so TabHost starts that activity inside the tab. The indicator
	 * pairs the label with the drawable.
	 */
	private TabHost.TabSpec buildTabSpec(String tag,String resLabel,int resIcon,final Intent content){
		return mHost.newTabSpec(tag)
				.setIndicator(resLabel,getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button also calls this listener with false, and that call is
		// ignored.
		if(isChecked){
			switch(buttonView.getId()){
	            case R.id.radio_button1:
	            	mHost.setCurrentTabByTag("home_tab");
	                break;
	            case R.id.radio_button2:
	            	mHost.setCurrentTabByTag("info_tab");
	                break;
	            case R.id.radio_button3:
	             	mHost.setCurrentTabByTag("bus_tab");
	            	break;
	            case R.id.radio_button4://点击我的按钮
	            	// trim makes a whitespace-only name count as logged out. The "" default read
	            	// after loginSuccess also leads to vip_tab.
	            	if(userName!=null && !"".equals(userName.trim())){//如果用户已经登录成功，则跳转到登录成功之后的界面
	            		mHost.setCurrentTabByTag("vip_loginSuccess_tab");
	            	}else{
	            		mHost.setCurrentTabByTag("vip_tab");
	            	}
	            	break;
	            case R.id.radio_button5:
	            	//如果更多按钮的功能需要请框架实现，需要将checked的按钮设置为false
	            	buttonView.setChecked(false);
	            	// Opening the options menu leads to onMenuOpened, which toggles the popup. The
	            	// guard keeps a second tap from closing a popup that is already showing.
	            	if(!mPopupWindow.isShowing()) 
	            		super.openOptionsMenu();
	            	break;
			}
		}
	}

	/**
	 * Builds both menu data sets, each with a count equal to its name-array length. It inflates
	 * the menu layout, wires the grid's click and key listeners, and creates the popup last.
	 */
	private void initPopMenu() {

		String[] menu_name_array1 = getResources().getStringArray(
				R.array.menu_item_name_array1);
		// The drawable resource must be a level-list; any other drawable type makes this cast
		// throw ClassCastException.
		LevelListDrawable levelListDrawable1 = (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list1);
		mMenuItemData1 = new MenuItemData(levelListDrawable1,  menu_name_array1,menu_name_array1.length);

		String[] menu_name_array2 = getResources().getStringArray(
				R.array.menu_item_name_array2);
		LevelListDrawable levelListDrawable2 = (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list2);
		mMenuItemData2 = new MenuItemData(levelListDrawable2, menu_name_array2, menu_name_array2.length);
		
		// 获取LayoutInflater对象   
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		// 由layout文件创建一个View对象  
		mMenuView = mLayoutInflater.inflate(R.layout.menu, null);  
		
		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
		// A transparent selector hides the grid's default highlight on the pressed item.
		mMenuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridViewAdapter = new GridViewAdapter(this, mMenuItemData1);
		mMenuGrid.setAdapter(mGridViewAdapter);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i("MainActivityPopuMenu", "当前点击的选项："+position);
				Intent intent = new Intent();
				
				// Positions follow the order of menu_item_name_array1, so reordering that array
				// changes which action each cell runs.
				switch(position){
				case 0:
					mPopupWindow.dismiss();
					if (CommonUtils.checkWebCon(MainActivity.this)) {
						LayoutInflater inflater = getLayoutInflater();
						InputStream is = getResources().openRawResource(R.drawable.requesting_data);
						// The previous dialog is passed in and the returned one is stored, so the
						// delayed handler message cancels the newest dialog.
						dialog = CommonUtils.showDialogWithGif(MainActivity.this, inflater, dialog, is);
					}else {
						CommonUtils.showWebDialog(MainActivity.this);
					}
					// This runs even when offline, so dialog may still be null here; handleMessage
					// checks for that.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 2000);		
					break;
				case 1:
					mPopupWindow.dismiss();
					//跳转到vip模块的页面
					mHost.setCurrentTabByTag("vip_tab");
					((RadioButton) findViewById(R.id.radio_button4)).setChecked(true);
					break;
				case 2:
					mPopupWindow.dismiss();
					intent.setClass(MainActivity.this, FeedBackActivity.class);
					startActivity(intent);
					break;
				case 3://联系我们
					mPopupWindow.dismiss();
					if (CommonUtils.checkWebCon(MainActivity.this)) {
						Intent intentCon = new Intent(MainActivity.this,ContactUsActivity.class);
						startActivity(intentCon);
					}else {
						CommonUtils.showWebDialog(MainActivity.this);
					}
					break;
				case 4://我的收藏
					mPopupWindow.dismiss();
					Intent myConIntent = new Intent();
					myConIntent.setClass(MainActivity.this, MyCollectionActivity.class);
					startActivity(myConIntent);
					break;
				case 5://我的RSS
					mPopupWindow.dismiss();
					Intent myRssIntent = new Intent();
					myRssIntent.setClass(MainActivity.this, MyRssActivity.class);
					startActivity(myRssIntent);
					break;
				case 6://设置
					mPopupWindow.dismiss();
					intent.setClass(MainActivity.this, SetupActivity.class);
					startActivity(intent);
					break;
				case 7://退出
						mPopupWindow.dismiss();
						// exit only shows the confirmation dialog; the process ends only if the
						// user confirms.
						exit();
					break;
				}
			}
		});
		
		// The menu key reaches the grid only while the focusable popup holds focus. Returning
		// false leaves the event unconsumed.
		mMenuGrid.setOnKeyListener(new android.view.View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch(keyCode){
				case KeyEvent.KEYCODE_MENU:
					System.out.println("aaa");
					showMenuWindow();
					break;
				}
				return false;
			}
		});
		
		// 创建PopupWindow对象   
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true); // 使其聚集
		// ARGB color literal: black with alpha 0xB0 (176/255), so the screen behind the menu shows
		// through dimmed.
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 设置背景色 
		mPopupWindow.setBackgroundDrawable(dw);  // 设置背景 
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);

	}

	private void showMenuWindow() {
		// Toggles the popup: it closes if already visible, otherwise the adapter is reset and the
		// popup is shown.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mGridViewAdapter.refreshData(mMenuItemData1);
			// 设置PopupWindow显示在顶部
			mPopupWindow.showAtLocation((View) findViewById(R.id.le), Gravity.TOP, 0, 0);
		}
	}
	@Override
    public boolean onMenuOpened(int featureId, Menu menu) { 
        //点击Menu键的时候弹出自定义的popupwindow
        showMenuWindow();    
        // Returning false stops the system options menu from opening, so only the popup appears.
        return false;
    }

	/**
	 * vipActivity shows the login-success tab, "com.bradania.broadcast" shows the vip tab, and
	 * loginSuccess reloads userName.
	 */
	class MyReceiver extends BroadcastReceiver{//在广播接收机中,需要定义响应的动作进行响应的切换
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.bradania.broadcast.vipActivity".equals(action)){
				mHost.setCurrentTabByTag("vip_loginSuccess_tab");
				((RadioButton) findViewById(R.id.radio_button4)).setChecked(true);
			}if("com.bradania.broadcast".equals(action)){
				mHost.setCurrentTabByTag("vip_tab");
				((RadioButton) findViewById(R.id.radio_button4)).setChecked(true);
			}else if("com.bradania.broadcast.loginSuccess".equals(action)){
				System.out.println("@@@@@@@@@@@@@@@");
				// A missing key yields "", which onCheckedChanged treats as logged out.
				userName = userInfoSP.getString("userName", "");
			}
		}
		
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread. Any message cancels the current loading dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.cancel();
			}
		};
	};
	
	/**
	 * Holds the loading dialog from menu item 0 until the 2000 ms handler message cancels it.
	 */
	private Dialog dialog;
	
}
