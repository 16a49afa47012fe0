/*
 * Background service whose creation loads resource strings and a private preferences file into
 * static fields. It then starts a timer that runs getPushDataTask at once and every 30 minutes
 * after. sendHandler posts a notification with sound that opens MainActivity, but only while the
 * static flag is true. The notification's body is whatever the static content field holds at that
 * moment. onDestroy cancels the timer.
 */
package com.pririvex.app3066;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;

public class PushDataService extends Service{
	private String appName;
	public static String content;
	private NotificationManager manager;
	@SuppressWarnings("deprecation")
	private Notification notification;
	public static boolean flag=false;
	public static String comGroupId;
	public static String hostUrl;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor ed;
	private Timer timer;
	
	@Override
    public IBinder onBind(Intent intent) {
	    System.out.println("onBind");
	    return null;
    }
	public void sendHandler(final Context context){
		if(flag){
			appName=context.getString(R.string.app_name);
			manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification=new Notification(R.drawable.ic_launcher,appName+"商圈有新消息了", System.currentTimeMillis());
			notification.setLatestEventInfo(context, "亲，"+appName+"有数据更新哦~~~", content, 
					PendingIntent.getActivity(
							context, 0, new Intent(context,MainActivity.class), 0));
			// Auto-cancel removes the notification once it is tapped.
			notification.flags|=Notification.FLAG_AUTO_CANCEL;
			notification.defaults|=Notification.DEFAULT_SOUND;
			// The fixed id 1 means each new notification replaces the previous one instead of
			// stacking.
			manager.notify(1, notification);
		}
	}
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
	    return super.onStartCommand(intent, flags, startId);
    }
	@Override
	public void onCreate() {
		super.onCreate();
		init();
		// init runs first so the static fields are set before the task's first run, which has zero
		// delay.
		doGetPush();
	}
	@SuppressWarnings("deprecation")
	private void doGetPush(){
		timer=new Timer();
		// The period 30*60*1000 equals 1,800,000 ms, that is, 30 minutes.
		timer.schedule(new getPushDataTask(this), 0, 30*60*1000);
	}
	@Override
	public void onDestroy() {
		// 服务销毁时停止定时任务，下次onCreate会重新启动
		timer.cancel();
		super.onDestroy();
	}
	private void init(){
		sp=getSharedPreferences("pushData", Context.MODE_PRIVATE);
		// The editor comes from the same preferences file and is kept in a static field next to
		// it.
		ed=sp.edit();
		appName=getString(R.string.app_name);
		comGroupId=getString(R.string.comGroupId);
		hostUrl=getString(R.string.host_url);
	}
	
}
