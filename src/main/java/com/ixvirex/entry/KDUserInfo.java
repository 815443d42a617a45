/*
 * Serializable profile of the signed-in user, with an optional nested DriverInfo; HttpManager
 * reads uid and utoken from it for session fields.
 */
package com.ixvirex.entry;

import java.io.Serializable;

public class KDUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String utel;
	public String utoken;

	public String uname; // 姓名
	public String mobile; // 手机号码
	public String nikeName = ""; // 昵称
	public String sex; // 性别
	public int ulevel;
	public DriverInfo driver; // 司机信息
	public boolean isOnline = false;// 是否在线服务过

	/**
	 * The default avatar is a full external address, not a path joined to APP_HOST.
	 */
	public String avator = "http://a.hiphotos.baidu.com/album/pic/item/63d9f2d3572c11df19e6f289632762d0f703c261.jpg?";

}
