/*
 * Collects feedback text, phone and email from three input fields and checks that the text is not
 * blank and that a network connection exists. It then sends the values as an XML request from a
 * worker thread. The worker reads the result code from the first row of the reply and picks a
 * success or failure text. The handler shows that text as a toast on the UI thread after closing
 * the progress dialog. The fields filled by getFeedBackDataFromEt are shared with the worker
 * thread, so they are set before the thread starts.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradania.utils.CommonUtils;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/*
 *	功能：完成反馈功能
 * 	      反馈内容：反馈内容说明（必填）
 * 				  反馈者邮箱、反馈者电话（选填）
 */
public class FeedBackActivity extends Activity {
	// 反馈内容的名称(必填)
	private String adviceContent;
	// 反馈者电话
	private String advicePhone;
	// 反馈者电子邮箱
	private String adviceEmail;

	/**
	 * Rows parsed from the server reply; only the first row's "result_code" and "responseStr" are
	 * read.
	 */
	private List<Map<String, String>> resFeedBackData;
	private String resultCode;
	private String responseStr;

	private EditText et_adviceContent;
	private EditText et_advicePhone;
	private EditText et_adviceEmail;

	private Message msg;
	private Bundle bundle;
	/**
	 * Progress dialog shown while a request runs; the handler or onDestroy closes it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		// 初始化数据
		initData();
	}

	// 点击事件处理
	public void click(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ibtn_back:// 返回
			this.finish();
			break;
		case R.id.tv_feedBackSub:// 提交反馈信息
			// Copies the field texts into the shared fields before the blank check and before the
			// worker thread reads them.
			getFeedBackDataFromEt();
			if (!"".equals(adviceContent.trim()) && adviceContent != null) {
				if (CommonUtils.checkWebCon(this)) {
					LayoutInflater inflater = getLayoutInflater();
					InputStream in = getResources().openRawResource(R.drawable.requesting_data);
					// The dialog is assigned before the thread starts, so the handler's dismiss
					// call has a dialog to close.
					dialog = CommonUtils.showDialogWithGif(this, inflater, dialog, in);
					showFeedBackResult();
				} else {
					CommonUtils.showWebDialog(this);
				}
			}else{
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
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

	/**
	 * Runs on the UI thread that created the activity. Each message carries its text under
	 * "successOrFail", which is shown as a long toast once the dialog is gone.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			String resultStr = msg.getData().getString("successOrFail");
			Toast.makeText(FeedBackActivity.this, resultStr, Toast.LENGTH_LONG).show();
		};
	};

	/*
	 * 在子线程中提交反馈，返回结果后通过handler更新UI界面，提示用户反馈结果
	 */
	private void showFeedBackResult() {
		new Thread(new Runnable() {
			public void run() {
				doFeedBack();
				// "5001" posts success. Any other code, or a null code after an exception in
				// doFeedBack, posts failure.
				if ("5001".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "反馈成功");
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "反馈失败");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/*
	 * 处理反馈信息
	 */
	private void doFeedBack() {
		// 请求的url
		final String urlPath = getResources().getString(R.string.host_url1);
		// 服务器人员为网站定义的ComGroupID
		String comGroupId = getResources().getString(R.string.comGroupId);
		// 生成用于发送的xml格式的字符串
		String feedBackStr = XMLBuilder.createFeedBackXML(comGroupId, adviceContent, advicePhone, adviceEmail);
		// 清除上次提交的结果，请求失败时不沿用旧的状态码
		resultCode = null;
		try {
			//将要发送的信息转变为标准的xml格式文件
			InputStream is = new ByteArrayInputStream(feedBackStr.getBytes("UTF-8"));
			byte[] data = HttpUtil.readStream(is);
			//发送xml文件
			resFeedBackData = HttpUtil.sendXMLData2(urlPath, data, "doFeedback", "UTF-8");
			// An empty reply list throws here and the exception is caught. resultCode then stays
			// null, so the worker posts the failure text.
			resultCode = resFeedBackData.get(0).get("result_code");
			responseStr = resFeedBackData.get(0).get("responseStr");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 从Et中获取反馈内容
	 */
	private void getFeedBackDataFromEt() {
		// Each call overwrites the previous values; an empty field gives an empty string.
		adviceContent = et_adviceContent.getText().toString();
		advicePhone = et_advicePhone.getText().toString();
		adviceEmail = et_adviceEmail.getText().toString();
	}

	/*
	 * 初始化输入框内容
	 */
	private void initData() {
		// Must run after setContentView, because these views come from R.layout.feed_back.
		et_adviceContent = (EditText) findViewById(R.id.et_feedback_content);
		et_advicePhone = (EditText) findViewById(R.id.et_feedback_yourCellPhone);
		et_adviceEmail = (EditText) findViewById(R.id.et_feedback_yourEmail);
	}
}
