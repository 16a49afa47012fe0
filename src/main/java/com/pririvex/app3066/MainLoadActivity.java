/*
 * Splash screen: it sets the "islogin" flag in the "login" preferences to "no", then after 2000 ms
 * opens MainActivity and finishes itself.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class MainLoadActivity extends Activity {
	private SharedPreferences login;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.main_load_activity);
		go2Main();
	}

	private void go2Main() {
		login = getSharedPreferences("login", MODE_PRIVATE);
		// 标记为还没有登录过
		login.edit().putString("islogin", "no").commit();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 用户在两秒内按返回离开时不再打开主界面
				if (!MainLoadActivity.this.isFinishing()) {
					MainLoadActivity.this.startActivity(new Intent(
							MainLoadActivity.this, MainActivity.class));
					// Finishing removes the splash from the back stack, so pressing back in
					// MainActivity never returns here.
					MainLoadActivity.this.finish();
				}
			}
		},2000);
	}
	
}
