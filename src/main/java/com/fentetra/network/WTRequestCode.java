package com.fentetra.network;

/**
 * 接口请求码
 * WTRequestCode
 */
public class WTRequestCode {
	
	/** 请求成功 */
	public static int CODE_SUCCESS = 10000;
	
	
	/** 网络请求错误（网络无法连接，无网络、等） */
	public static int CODE_REQUEST_NETWORK_ERROR = -999;
	
	
	/** 服务器没有数据返回 */
	public static int CODE_REQUEST_SERVER_NODATA = -1;
	
	/** 没有权限 */
	public static int CODE_REQUEST_SERVER_PERMISSIONS = 10001;
	
}
