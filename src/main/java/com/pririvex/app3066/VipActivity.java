/*
 * A login screen hosted inside MainActivity. A login tap checks the two fields and network access,
 * shows a loading dialog, then runs the request on a background thread. login hashes the password
 * with MD5, sends an XML request, and stores the parsed user details in the "userInfo"
 * preferences. The thread turns the result code into a message string and hands it to handler on
 * the main thread. handler closes the dialog, marks the "login" preference on success, sends
 * broadcasts and toasts the message. Back presses go to the parent activity.
 */
package com.pririvex.app3066;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradania.utils.CommonUtils;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.MD5;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

					/**用户登录页面**/
public class VipActivity extends Activity{
	
	/**
	 * Set from getParent, so this activity must run inside a MainActivity container, and
	 * onBackPressed relies on it.
	 */
	private MainActivity mParent;
	private EditText et_username;
	private EditText et_password;
	private String username;
	private String password;
	private Dialog dialog;
	private Message msg;
	private Bundle bundle;
	/**
	 * Written by the worker thread in login and read right afterwards on that same thread to
	 * choose the message.
	 */
	private String resultCode;
	private String responseStr;
	private List<Map<String, String>> resLoginData;
	private List<Map<String, String>> userInfoList;
	private SharedPreferences login;
	private SharedPreferences userInfoSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (MainActivity)getParent();
		this.setContentView(R.layout.vip_activity);
		initData();
	}
	
	private void initData(){
		login = VipActivity.this.getSharedPreferences("login", Context.MODE_PRIVATE);
		et_username = (EditText)findViewById(R.id.et_name);
		et_password = (EditText)findViewById(R.id.et_passwd);
		userInfoSP = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	
	private void writeUserInfo2SP(){
		SharedPreferences.Editor ed = userInfoSP.edit();
		// Each get(0) throws if the parsed list is empty. The catch in login then absorbs the
		// exception and the loginSuccess broadcast is not sent.
		ed.putString("userName", userInfoList.get(0).get("userName"));
		ed.putString("userID",userInfoList.get(0).get("userID"));
		ed.putString("userVipType", userInfoList.get(0).get("userVipType"));
		ed.commit();
	}
	
	public void click(View view){
		switch(view.getId()){
		case R.id.btn_register:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			getLoginDataFromEt();
			// Both fields must be non-empty after trimming, so whitespace-only input gets the
			// empty-fields toast.
			if (!(("".equals(username.trim())||username==null)||("".equals(password.trim())||password==null))) {
				if (CommonUtils.checkWebCon(VipActivity.this)) {
					LayoutInflater inflater = getLayoutInflater();
					InputStream is = getResources().openRawResource(R.drawable.requesting_data);
					// The dialog is kept in a field so that handler and onDestroy can dismiss it.
					dialog = CommonUtils.showDialogWithGif(VipActivity.this, inflater, dialog, is);
					showLoginResult();
				}else{
					CommonUtils.showWebDialog(VipActivity.this);
				}
			}else {
				Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	// 页面销毁时关闭对话框，之后到达的结果不再关闭已失效的窗口
	@Override
	protected void onDestroy() {
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on every outcome, because every path in showLoginResult
			// sends exactly one message.
			dialog.dismiss();
			String resultStr = msg.getData().getString("successOrFail");
			// Success is recognized by the message text itself, so this string must match the one
			// set in showLoginResult.
			if ("登录成功".equals(resultStr)) {
				login.edit().putString("islogin", "yes").commit();
				Intent intent1 = new Intent("com.bradania.broadcast.vipActivity");
				Intent intent2 = new Intent("com.bradania.broadcast.InfoActivity");
				VipActivity.this.sendBroadcast(intent1);
				VipActivity.this.sendBroadcast(intent2);
			}
			Toast.makeText(VipActivity.this, resultStr, Toast.LENGTH_LONG).show();
		};
	};
	
	private void showLoginResult(){
		new Thread(new Runnable() {
			public void run() {
				login();
				// Code "1001" gives the success text and "1000" the mismatch text. Anything else,
				// including the null left by a failed request, gives the retry text.
				if ("1001".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "登录成功");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if ("1000".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "用户名密码不匹配");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "登录失败，请稍后重试");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private void login(){
		String urlPath = this.getResources().getString(R.string.host_url1);
		String comGroupId = this.getResources().getString(R.string.comGroupId);
		// The field is overwritten with its hash. getLoginDataFromEt reloads the raw text before
		// each attempt, so each request hashes it once.
		password = MD5.getMD5ofStr(password);
		String loginStr = XMLBuilder.createLoginXML(comGroupId, username, password);
		// 清除上次登录的结果，请求失败时不沿用旧的状态码
		resultCode = null;
		try {
			InputStream is = new ByteArrayInputStream(loginStr.getBytes("UTF-8"));
			byte[] data = HttpUtil.readStream(is);
			resLoginData = HttpUtil.sendXMLData2(urlPath, data, "doLogin", "UTF-8");
			resultCode = resLoginData.get(0).get("result_code");
			responseStr = resLoginData.get(0).get("responseStr");
			userInfoList =	XMLUtil.getUserInfo(responseStr);
			Log.i("Map------->userName", userInfoList.get(0).get("userName"));
			Log.i("Map------->userID", userInfoList.get(0).get("userID"));
			Log.i("Map------->userVipType", userInfoList.get(0).get("userVipType"));
			writeUserInfo2SP();
			// Reached only when the request, the parsing and the preference write all succeed. Any
			// exception skips it and leaves resultCode as it was last set.
			Intent intent = new Intent("com.bradania.broadcast.loginSuccess");
			this.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void getLoginDataFromEt(){
		username = et_username.getText().toString();
		password = et_password.getText().toString();
	}
	
	public void onBackPressed(){
	       System.out.println("HomeActivity");
	       mParent.onBackPressed();
	}
}
