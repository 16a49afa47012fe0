/*
 * Shows the company's contact name and text, fetched from the server when the screen opens. When
 * online, onCreate shows a GIF progress dialog and starts a worker thread. That thread sends an
 * XML "getContactMe" request, parses name and content from the reply into fields, and posts a
 * message to the handler. The handler, on the UI thread, closes the dialog, fills the two text
 * views and toasts any failure text. Offline, only a network dialog appears and the views keep
 * their laid-out text.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.utils.CommonUtils;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ContactUsActivity extends Activity {
	
	private List<Map<String,String>> contactUsData;
	private Message msg;
	private String resultCode,responseStr;
	private TextView tv_name,tv_content;
	private String name ,content;
	private Bundle bundle;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contactus_activity);
		initData();
		if(CommonUtils.checkWebCon(ContactUsActivity.this)){    //判断是否联网
			LayoutInflater inflater=getLayoutInflater();
			InputStream is=getResources().openRawResource(R.drawable.requesting_data);
			// The dialog is assigned before the thread starts because the handler dismisses this
			// same field.
			dialog=CommonUtils.showDialogWithGif(ContactUsActivity.this, inflater, dialog, is);
			showContactUsResult();
		}else{
			CommonUtils.showWebDialog(this);
		}
	}
	
	//初始化数据
	private void initData(){
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_content=(TextView) findViewById(R.id.tv_contactUs_content);
	}
	
	//按钮点击事件
	public void click(View view){
		int btnId=view.getId();
		switch(btnId){
		case R.id.ibtn_back:       //返回按钮
			finish();
			break;
		}
	}
	
	//联系我们
	public void contactUs(){
		String urlPath=getResources().getString(R.string.host_url1);
		String comGroupId=getResources().getString(R.string.comGroupId);
		String requestStr=XMLBuilder.createContactUs(comGroupId);
		try {
			InputStream is=new ByteArrayInputStream(requestStr.getBytes());
			byte [] data=HttpUtil.readStream(is);
			contactUsData=HttpUtil.sendXMLData2(urlPath, data, 
					"getContactMe", "UTF-8");
			// Only the first returned map is read; if the list is empty or parsing throws, the
			// catch leaves name and content null, and the handler then sets both views to empty
			// text.
			resultCode=contactUsData.get(0).get("result_code");
			responseStr=contactUsData.get(0).get("responseStr");
			Log.i("Otehr---->", resultCode+","+responseStr);
			Map<String,String> contactUsMap=XMLUtil.getContactUsData(responseStr);
			Log.i("Other---->", contactUsMap.get("name")+",----"+contactUsMap.get("content"));
			name=contactUsMap.get("name");
			content=contactUsMap.get("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//显示联系我们结果
	private void showContactUsResult(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				contactUs();
				// "1" posts a null text, so the handler fills the views without a toast. Any other
				// code, or none after a failed request, also adds the failure toast.
				if("1".equals(resultCode)){
					// The msg and bundle fields are rebuilt for each result, and only the text
					// under "successOrFail" is read by the handler.
					msg=new Message();
					bundle=new Bundle();
					bundle.putString("successOrFail", null);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else{
					msg=new Message();
					bundle=new Bundle();
					bundle.putString("successOrFail", "公司全部人马都去月球打仗了，您现在练习不到我们哦");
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
	
	//用来显示联系我们结果
	private Handler handler=new Handler(){
		// Runs on the UI thread and fills both text views for any result, before the optional
		// toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			tv_name.setText(name);
			tv_content.setText(content);
			String result=msg.getData().getString("successOrFail");
			if(result!=null){
				Toast.makeText(ContactUsActivity.this, result, Toast.LENGTH_LONG).show();		
			}
		}
	};
}
