/*
 * A settings screen with three collapsible sections: refresh frequency, saving browsing history,
 * and list display mode. A tap on a section title goes through click, which shows or hides that
 * section's panel based on whether a per-section counter is even or odd. Any radio group change
 * calls saveSetInfo2SP. That method reads all three groups, commits them to the "setinfo"
 * preferences, and the listener then toasts the message for the group that changed. initData must
 * look up the views before any tap or listener fires.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupActivity extends Activity{
	private LinearLayout ll_setup_ref;
	private LinearLayout ll_setup_saveScanRecoad;
	private LinearLayout ll_setup_datalist_showMode;
	
	private RadioButton rb_setup_ref_day;
	private RadioButton rb_setup_ref_week;
	private RadioButton rb_setup_ref_month;
	private RadioButton rb_setup_recoder_on;
	private RadioButton rb_setup_recoder_off;
	private RadioButton rb_setup_showMode_word;
	private RadioButton rb_setup_showMode_pic;
	private RadioButton rb_setup_showMode_wordandpic;
	private RadioGroup rg_setup_ref;
	private RadioGroup rg_setup_recoder;
	private RadioGroup rg_setup_showMode;
	
	/**
	 * Backs the "setinfo" preferences. The keys "ref", "recoder" and "showMode" hold the
	 * confirmation text of the chosen option, not an index.
	 */
	private SharedPreferences setInfoSP;
	/**
	 * Tap counters, one per section. An even value means the next tap shows the panel and an odd
	 * value hides it. Starting at 0 matches the panels being GONE after initData.
	 */
	private int setup_ref = 0;
	private int setup_saveScanRecoad = 0;
	private int setup_datalist_showMode = 0;
	
	/**
	 * Reused by every save. The list only ever holds setInfoMap, so callers read index 0.
	 */
	private List<Map<String, String>> setInfoList;
	private Map<String, String> setInfoMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setup_main_activity1);
		initData();
	}

	private void initData(){
		ll_setup_ref = (LinearLayout)findViewById(R.id.ll_setup_ref);
		ll_setup_saveScanRecoad = (LinearLayout)findViewById(R.id.ll_setup_saveScanRecoad);
		ll_setup_datalist_showMode = (LinearLayout)findViewById(R.id.ll_setup_datalist_showMode);
		
		ll_setup_ref.setVisibility(View.GONE);
		ll_setup_saveScanRecoad.setVisibility(View.GONE);
		ll_setup_datalist_showMode.setVisibility(View.GONE);
		
		rb_setup_ref_day = (RadioButton)findViewById(R.id.rb_setup_ref_day);
		rb_setup_ref_week = (RadioButton)findViewById(R.id.rb_setup_ref_week);
		rb_setup_ref_month = (RadioButton)findViewById(R.id.rb_setup_ref_month);
		rb_setup_recoder_on = (RadioButton)findViewById(R.id.rb_setup_recoder_on);
		rb_setup_recoder_off = (RadioButton)findViewById(R.id.rb_setup_recoder_off);
		rb_setup_showMode_word = (RadioButton)findViewById(R.id.rb_setup_showMode_word);
		rb_setup_showMode_pic = (RadioButton)findViewById(R.id.rb_setup_showMode_pic);
		rb_setup_showMode_wordandpic = (RadioButton)findViewById(R.id.rb_setup_showMode_wordandpic);
		
		rg_setup_ref = (RadioGroup)findViewById(R.id.rg_setup_ref);
		rg_setup_recoder = (RadioGroup)findViewById(R.id.rg_setup_recoder);
		rg_setup_showMode = (RadioGroup)findViewById(R.id.rg_setup_showMode);
		
		setInfoList = new ArrayList<Map<String,String>>();
		setInfoMap = new HashMap<String,String>();
		
		setInfoSP = this.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		
		// One listener class serves all three groups and tells them apart by comparing the group
		// reference.
		rg_setup_ref.setOnCheckedChangeListener(new SetRgCheckedChange());
		rg_setup_recoder.setOnCheckedChangeListener(new SetRgCheckedChange());
		rg_setup_showMode.setOnCheckedChangeListener(new SetRgCheckedChange());
	}
	
	public void click(View view){
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.tv_clearPicCache:
			Toast.makeText(this, "清空缓存图片成功", Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_setup_ref:
			// Toggling happens before the increment. At 0 the panel shows and the counter becomes
			// 1, the next tap hides it and makes 2, and so on.
			changeItemShowOrNot(ll_setup_ref,setup_ref);
			setup_ref++;
			break;
		case R.id.tv_setup_saveScanRecoad:
			changeItemShowOrNot(ll_setup_saveScanRecoad,setup_saveScanRecoad);
			setup_saveScanRecoad++;
			break;
		case R.id.tv_setup_datalist_showMode:
			changeItemShowOrNot(ll_setup_datalist_showMode,setup_datalist_showMode);
			setup_datalist_showMode++;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the panel for an even m and hides it for an odd one. The panel's current visibility is
	 * never read, so the counter alone decides.
	 */
	public void changeItemShowOrNot(LinearLayout ll,int m){
		if (m%2==0) {
			ll.setVisibility(View.VISIBLE);
		}else {
			ll.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Rewrites all three settings on every change, not only the group that fired. A group with no
	 * checked button stores an empty string. commit is synchronous, so the values are written
	 * before the method returns.
	 */
	private List<Map<String, String>> saveSetInfo2SP(){
		String ref = "";
		String recoder = "";
		String showMode = "";
		
		if (rb_setup_ref_day.isChecked()) {
			ref = "每次登陆更新设置成功";
		}else if (rb_setup_ref_week.isChecked()) {
			ref = "每周登陆更新设置成功";
		}else if (rb_setup_ref_month.isChecked()) {
			ref = "每月登陆更新设置成功";
		}
		
		if (rb_setup_recoder_on.isChecked()) {
			recoder = "保存浏览记录已开启";
		}else if (rb_setup_recoder_off.isChecked()) {
			recoder = "保存浏览记录已关闭";
		}
		
		if (rb_setup_showMode_word.isChecked()) {
			showMode = "已设置为文字模式";
		}else if (rb_setup_showMode_pic.isChecked()) {
			showMode = "已设置为图片模式";
		}else if (rb_setup_showMode_wordandpic.isChecked()) {
			showMode = "已设置为智能模式";
		}
		
		SharedPreferences.Editor ed = setInfoSP.edit();
		ed.putString("ref", ref);
		ed.putString("recoder", recoder);
		ed.putString("showMode", showMode);
		ed.commit();
		
		// The same map and list are cleared and refilled rather than replaced, so a list returned
		// earlier changes as well.
		setInfoMap.clear();
		setInfoMap.put("ref", ref);
		setInfoMap.put("recoder", recoder);
		setInfoMap.put("showMode", showMode);
		setInfoList.clear();
		setInfoList.add(setInfoMap);
		
		return setInfoList;
	}
	
	class SetRgCheckedChange implements RadioGroup.OnCheckedChangeListener{
	
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the entry for the group that fired is shown. For example, picking week in
			// rg_setup_ref toasts the weekly-refresh message.
			if (rg_setup_ref == group) {
				Toast.makeText(SetupActivity.this, saveSetInfo2SP().get(0).get("ref"), Toast.LENGTH_LONG).show();
			}else if (rg_setup_recoder == group) {
				Toast.makeText(SetupActivity.this, saveSetInfo2SP().get(0).get("recoder"), Toast.LENGTH_LONG).show();
			}else if (rg_setup_showMode == group) {
				Toast.makeText(SetupActivity.this, saveSetInfo2SP().get(0).get("showMode"), Toast.LENGTH_LONG).show();
			}
			
		}
		
	}
}
