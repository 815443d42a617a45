/*
 * Central list of server endpoints for the driver app. Each URL is APP_HOST followed by a page
 * path and an action query parameter. HttpManager implements this interface so its request methods
 * can name these constants without qualification.
 */
package com.ixvirex.network;

public interface HAddress {

	public static final String PRE = "";

	/**
	 * Read once from the app.host system property when this interface is initialized, falling back
	 * to the built-in address. Every URL below is concatenated from it at that same moment, so
	 * setting the property later changes none of them; it must be set before any of these
	 * constants is first touched.
	 */
	public static final String APP_HOST = System.getProperty("app.host", "http://203.0.113.10:8000");
	public static final String URL_LOGIN_TOKEN = APP_HOST + "/driverapi.aspx?action=login_token";
	public static final String URL_LOGIN = APP_HOST + "/driverapi.aspx?action=login";
	public static final String URL_REGEDIT = APP_HOST + "/driverapi.aspx?action=regedit";
	public static final String URL_EXIT = APP_HOST + "/driverapi.aspx?action=exit";
	public static final String URL_CALL = APP_HOST + "/driverapi.aspx?action=get_car";
	public static final String URL_ADD_NIKE_NAME = APP_HOST + "/driverapi.aspx?action=add_nick_name";
	public static final String URL_GETMAP = APP_HOST + "/Map.aspx?action=GetMap";
	public static final String URL_CHG_NIKE = APP_HOST + "/driverapi.aspx?action=chg_nick_name";
	public static final String URL_CHG_PWD = APP_HOST + "/driverapi.aspx?action=chg_pwd";

	public static final String URL_GET_POIS = APP_HOST + "/driverapi.aspx?action=get_nears";
	public static final String URL_UPDATE_STATUS = APP_HOST + "/driverapi.aspx?action=work";

	public static final String URL_GET_NEW = APP_HOST + "/driverapi.aspx?action=get_new";

	public static final String URL_SEND_CODE = APP_HOST + "/driverapi.aspx?action=get_code";
	public static final String URL_RESET_PWD = APP_HOST + "/driverapi.aspx?action=re_pwd";
	/**
	 * Same address as URL_RESET_PWD, so forgotten-password and reset requests reach one server
	 * action.
	 */
	public static final String URL_FORGET_PWD = APP_HOST + "/driverapi.aspx?action=re_pwd";
	public static final String URL_GET_MY_ORDER_LIST = APP_HOST + "/driverapi?action=myorders";
	public static final String URL_GET_NEWLIST = APP_HOST + "/driverapi.aspx?action=get_take_infos";
	
	public static final String URL_RECEPT = APP_HOST + "/driverapi.aspx?action=get_take_action";
	public static final String URL_GET_ORDERING = APP_HOST + "/driverapi.aspx?action=get_takeing_order";
	public static final String URL_GET_MY_ORDERS = APP_HOST + "/driverapi.aspx?action=get_my_items";
	public static final String URL_GET_MY_CHARGE = APP_HOST + "/driverapi.aspx?action=get_days";
	public static final String URL_CHARGE = APP_HOST + "/driverapi.aspx?action=charge";
	public static final String URL_CHARGE_LIST = APP_HOST + "/driverapi.aspx?action=get_records";
	public static final String URL_GET_ABOUT = APP_HOST + "/driverapi.aspx?action=get_about";
	public static final String URL_GET_VERSION = APP_HOST + "/driverapi.aspx?action=get_version";
}
