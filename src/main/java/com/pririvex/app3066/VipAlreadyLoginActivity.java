/*
 * A profile screen for a logged-in user, shown inside MainActivity. It displays the user name
 * saved in the "userInfo" preferences and opens a separate activity for each menu tap. Back
 * presses are forwarded to the parent.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**已登录用户界面**/
public class VipAlreadyLoginActivity extends Activity{
	
	private MainActivity mParent;
	private TextView tv_showUserName;
	private TextView tv_FeedBack;
	private TextView tv_Collection;
	private TextView tv_Release;
	private TextView tv_set;
	private SharedPreferences userInfoSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vip_already_login_activity);
		initData();
	}
	
	private void initData(){
		// getParent is cast to MainActivity, so this screen must be hosted by one.
		mParent = (MainActivity)getParent();
		tv_showUserName = (TextView)findViewById(R.id.tv_showUserName);
		tv_FeedBack = (TextView)findViewById(R.id.tv_user_feedBack);
		tv_Collection = (TextView)findViewById(R.id.tv_user_collection);
		tv_Release = (TextView)findViewById(R.id.tv_user_release);
		tv_set = (TextView)findViewById(R.id.tv_user_set);
		
		userInfoSP = VipAlreadyLoginActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to the not-logged-in label when no name is stored, for example before any
		// login has written userName.
		String userName = userInfoSP.getString("userName", "未登录");
		tv_showUserName.setText(userName);
	}
	
	public void click(View view){
		switch (view.getId()) {
		// The feedback entry opens MyRssActivity.
		case R.id.tv_user_feedBack:
			Intent intentRss = new Intent();
			intentRss.setClass(this, MyRssActivity.class);
			this.startActivity(intentRss);
			break;
		case R.id.tv_user_collection:
			Toast.makeText(this, "我的收藏", Toast.LENGTH_LONG).show();
			Intent intentColl = new Intent();
			intentColl.setClass(this, MyCollectionActivity.class);//跳转到下一个页面；
			this.startActivity(intentColl);
			break;
		case R.id.tv_user_release:
			Intent intentBus = new Intent(this,BusIReleaseListActivity.class);
			startActivity(intentBus);
			break;
		case R.id.tv_user_set:
			Intent intentSet = new Intent(this,SetupActivity.class);
			startActivity(intentSet);
			break;

		default:
			break;
		}
	}
	 /**
	  * Delegates to the parent container. mParent is set in initData, which onCreate always runs
	  * first.
	  */
	 public void onBackPressed()
     {
             System.out.println("VipAlreadyLoginActivity.onBackPressed");
             mParent.onBackPressed();
     }
}
