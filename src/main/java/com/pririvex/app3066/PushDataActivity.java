/*
 * Shows a screen with a custom title bar and a list of seven placeholder entries, each a map with
 * the same "pushTitle" text, rendered through PushDataAdapter.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.bradania.adapter.PushDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDataActivity extends Activity{
	private ListView lvPushData;
	private List<Map<String,String>> pushDataList;
	private PushDataAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView; the title layout
		// itself can only be set after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.push_adata_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customer_title); 
		init();
	}
	private void init(){
		lvPushData=(ListView)findViewById(R.id.lv_pushData);
		pushDataList=new ArrayList<Map<String,String>>();
		// Builds seven entries, i from 0 to 6, each in its own map.
		for(int i=0;i<7;i++){
			Map<String, String> map=new HashMap<String, String>();
			map.put("pushTitle", "最新数据");
			pushDataList.add(map);
		}
		adapter=new PushDataAdapter(this, pushDataList);
		lvPushData.setAdapter(adapter);
	}
}
