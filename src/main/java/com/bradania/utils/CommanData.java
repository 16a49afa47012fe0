package com.bradania.utils;

/**
 * 类名称：CommanData
 * 类描述：存储一些常量，便于修改
 */
public class CommanData {

    //登陆、注册的requestCode
	public static final int LOGINORREG = 0x0001;
	//提交反馈的requestCode
	public static final int CUSTOMERFEEDBACK = 0x0002;
	//商机行的requestCode
	public static final int CONTACTUS = 0x0003;
	//我的收藏/订阅 的requestCode
	public static final int COLLECTION = 0x0004;
	//意见反馈 requestCode
	public static final int FEED = 0x0005;
    //设置 requestCode
	public static final int SETUP = 0x0006;
    //选择注销
	public static final int EXIT = 0x0007;
	//退出到视图列表视图
	public static final int REFRESH = 0x0000;
	
	//---------------------------------------------
	
	/** 
	 * 商机列表：businessType=1<br>
	 * 问题列表：businessType=2<br>
	 */
	public static final String BUSINESSTYPE = "2";	
	
	
	
}
