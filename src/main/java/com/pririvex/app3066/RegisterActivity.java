/*
 * Collects registration fields and checks them locally. If they pass and the network is available,
 * it shows a loading dialog and sends the data as XML on a worker thread. The worker reads the
 * server's result code and posts the text to show. The handler then dismisses the dialog, toasts
 * that text, and closes the screen only on the success text. checkData returns either the first
 * failing rule's message or "validateSuccess".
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	private String resultCode;
	private String responseStr;
	private Dialog dialog;
	private String username, password, confirmPwd, email, phoneNo, QQNo;
	private EditText et_register_username, et_register_userPwd,
			et_register_confirmPwd, et_register_Email, et_register_PhoneNo,
			et_register_qqNo;
	private List<Map<String, String>> responseData;
	private Message msg;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initData();
	}

	private void initData() {
		et_register_username = (EditText) findViewById(R.id.et_register_username);
		et_register_userPwd = (EditText) findViewById(R.id.et_register_userPwd);
		et_register_confirmPwd = (EditText) findViewById(R.id.et_register_confirmPwd);
		et_register_Email = (EditText) findViewById(R.id.et_register_Email);
		et_register_PhoneNo = (EditText) findViewById(R.id.et_register_phoneNo);
		et_register_qqNo = (EditText) findViewById(R.id.et_register_QQno);
	}

	public void click(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_register:
			// getData must run before checkData, which reads the fields it fills.
			getData();
			if ("validateSuccess".equals(checkData())) {
				// Connectivity is checked only after validation passes, so invalid input never
				// reaches the network check.
				if (!CommonUtils.checkWebCon(this)) {
					CommonUtils.showWebDialog(this);
					return;
				}
				LayoutInflater inflater = getLayoutInflater();
				InputStream is = getResources().openRawResource(
						R.drawable.requesting_data);
				dialog = CommonUtils.showDialogWithGif(this, inflater, dialog,
						is);
				this.showRegResult();
			} else {
				if(!"validateSuccess".equals(checkData())){
					Toast.makeText(this, checkData(), Toast.LENGTH_LONG).show();
				}

			}
			break;
		}
	}

	/**
	 * register does network I/O, so it runs off the main thread. Results go back through the
	 * handler. Codes 2001, 2002 and 2000 each post their message. Anything else posts what register
	 * returned: the error text after a failed request, else the code.
	 */
	private void showRegResult() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = RegisterActivity.this.register();

				if ("2001".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "注册成功");
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else if ("2002".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "用户名已存在");
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else if ("2000".equals(resultCode)) {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", "注册失败");
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					bundle = new Bundle();
					bundle.putString("successOrFail", result);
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

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the dialog and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			String resultStr = msg.getData().getString("successOrFail");
			Toast.makeText(RegisterActivity.this, resultStr, Toast.LENGTH_LONG)
					.show();
			// Only the exact success text closes the screen; any other result leaves the form open
			// for another try.
			if("注册成功".equals(resultStr)){
				RegisterActivity.this.finish();
			}
		}
	};

	private void getData() {
		username = et_register_username.getText().toString();
		password = et_register_userPwd.getText().toString();
		confirmPwd = et_register_confirmPwd.getText().toString();
		email = et_register_Email.getText().toString();
		phoneNo = et_register_PhoneNo.getText().toString();
		QQNo = et_register_qqNo.getText().toString();
	}

	/**
	 * Builds the request XML, reads its UTF-8 bytes into an array and posts them to the host URL
	 * with the operation name "doRegister". It then takes "result_code" and "responseStr" from the
	 * first map of the reply. Both fields are reset first so an earlier attempt's code cannot
	 * match. If the request fails before the code is read, resultCode stays empty and the error
	 * text is returned, so showRegResult falls through to its last branch.
	 */
	public String register() {
		String urlPath = getResources().getString(R.string.host_url1);
		String comGroupId = getResources().getString(R.string.comGroupId);
		String registerStr = XMLBuilder.createRegisterXML(comGroupId, username,
				password, confirmPwd, email, phoneNo, QQNo);

		responseStr = "";
		resultCode = "";
		try {
			InputStream is = new ByteArrayInputStream(registerStr
					.getBytes("UTF-8"));
			byte[] data = HttpUtil.readStream(is);
			responseData = HttpUtil.sendXMLData2(urlPath, data, "doRegister",
					"UTF-8");
			resultCode = responseData.get(0).get("result_code");
			responseStr = responseData.get(0).get("responseStr");
		} catch (Exception e) {
			e.printStackTrace();
			return "哎呀，出问题了呢。。请等待我们解决";
		}
		return resultCode;
	}

	/**
	 * Rules run in order and the first failure's message is returned. Each "" test comes before
	 * the null test, but "".equals(null) is false, so a null value is still caught before length()
	 * is called.
	 */
	private String checkData() {
		if ("".equals(username) || username == null) {
			return "用户名不能为空";
		}
		int usernameLen = username.length();
		// Usernames must be 3 to 16 characters; for example "ab" fails and "abc" passes.
		if (usernameLen < 3 || usernameLen > 16) {
			return "用户名长度不规范";
		}
		if ("".equals(password) || password == null) {
			return "密码不能为空";
		}
		int passwordLen = password.length();
		// Passwords must be 6 to 12 characters long.
		if (passwordLen < 6 || passwordLen > 12) {
			return "密码长度不规范";
		}
		if ("".equals(confirmPwd) || confirmPwd == null) {
			return "确认密码不能为空";
		}
		int confirmPwdLen = confirmPwd.length();
		// The confirmation must match the password at the next check, so in practice it is also
		// limited to 6 to 12 characters.
		if (confirmPwdLen < 3 || confirmPwdLen > 16) {
			return "确认密码长度不规范";
		}
		if (!password.equals(confirmPwd)) {
			return "您两次输入的密码不一致";
		}
		if ("".equals(email) || email == null) {
			return "邮箱不能为空";
		}
		Pattern p = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher m = p.matcher(email);
		if(!m.matches()){
			return "邮箱格式不正确";
		}
		if ("".equals(phoneNo) || phoneNo == null) {
			return "号码不能为空不能为空";
		}
		// Mobile form: 11 digits starting with 13, 15 or 18, with the third character limited by
		// the character classes shown.
		Pattern p1 = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");   
		// Landline form: a 3- or 4-digit prefix, an optional hyphen, then 8 digits, as in
		// "010-12345678".
		Pattern p11 = Pattern.compile("^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{8})$");
		Matcher m1 = p1.matcher(phoneNo);
		Matcher m11 = p11.matcher(phoneNo);
		// A number is rejected only when it matches neither the mobile nor the landline pattern.
		if(!m1.matches()&&!m11.matches()){
			return "号码格式不正确";
		}
		return "validateSuccess";
	}
}
