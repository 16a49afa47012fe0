/*
 * A timer task that asks the server for a push message and raises it through PushDataService only
 * when its content differs from the last one stored. It shares static state with PushDataService:
 * comGroupId, hostUrl, sp, ed, content and flag.
 */
package com.pririvex.app3066;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

class getPushDataTask extends TimerTask{
	PushDataService pds = new PushDataService();
	NotificationManager manager;
	Notification notification;
	Context context;
	String appName;
	String content;
	
	public getPushDataTask(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		String requestStr = XMLBuilder.createGetPushData(PushDataService.comGroupId);
		byte[] data = requestStr.getBytes();
		try {
			List<Map<String, String>> dataList = HttpUtil.sendXMLData2(PushDataService.hostUrl, data, "getPush", "UTF-8");
			String resultStr = dataList.get(0).get("responseStr");
			// A null or blank response ends the run without changing anything.
			if ((resultStr!=null)&&(!"".equals(resultStr.trim()))) {
				Map<String, String> resultMap = XMLUtil.getPushData(resultStr);
				String content1 = PushDataService.sp.getString("content", "");
				PushDataService.content = resultMap.get("content");
				// The stored value is compared before being overwritten. Repeated text raises
				// nothing, and new text becomes the baseline for the next run.
				if (PushDataService.content!=null&&!PushDataService.content.equals(content1)) {
					PushDataService.ed.putString("content",PushDataService.content);
					PushDataService.ed.commit();//只要执行了commit，并提交成功，就说明有新的推送过来
					if (resultMap!=null) {						
						// flag is true only while sendHandler runs.
						PushDataService.flag = true;
						pds.sendHandler(context);
						PushDataService.flag = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
