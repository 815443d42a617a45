/*
 * Turns each driver-app action into an HTTP request on the inherited WTHttpManager machinery. Most
 * methods follow one path: wrap the caller's UICallBack and the context in a BaseInPacket,
 * optionally naming a parser class for the reply, fill a HashMap of form fields, pair it with an
 * HAddress URL in a MapPostPacket, then return whatever sendPacket returns. The int token argument
 * identifies the request to sendPacket and is separate from the session token (utoken) sent as a
 * form field. A few methods read the logged-in user from GApp instead of taking uid and token as
 * arguments.
 */
package com.ixvirex.network;

import android.content.Context;

import com.ixvirex.GApp;
import com.ixvirex.entry.DriverInfo;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.network.http.packet.ChargeParser;
import com.ixvirex.network.http.packet.DriverPoiParser;
import com.ixvirex.network.http.packet.NewOrderParser;
import com.ixvirex.network.http.packet.OrderRecordParser;
import com.ixvirex.network.http.packet.SigleOrderParser;
import com.ixvirex.network.http.packet.UserParser;
import com.ixvirex.utils.Utils;
import com.fentetra.network.WTHttpManager;
import com.fentetra.network.http.BaseInPacket;
import com.fentetra.network.http.FileCallBack;
import com.fentetra.network.http.FileGetPacket;
import com.fentetra.network.http.FileInPacket;
import com.fentetra.network.http.MapPostPacket;
import com.fentetra.network.http.UICallBack;
import com.fentetra.utils.StringUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements HAddress so the URL constants are usable unqualified; mContext comes from the
 * superclass.
 */
public class HttpManager extends WTHttpManager implements HAddress {

	public HttpManager(Context context) {
		super(context);
	}

	/**
	 * Streams a GET of url into path through a FileInPacket. If the string is not a valid URL, the
	 * exception is printed and -1 is returned without sending anything; otherwise sendPacket's
	 * result is returned.
	 */
	@Override
	public int downloadFile(FileCallBack callback, String url, File path,
			int token) {
		FileInPacket in = new FileInPacket(callback, path, null);
		int ret = -1;
		try {
			FileGetPacket getw = new FileGetPacket(new URL(url), null);
			ret = sendPacket(in, getw, token);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Posts para and the file list under the keys para and files1 to a hardcoded upload address
	 * rather than APP_HOST, with no parser class for the reply.
	 */
	public int update(UICallBack uiCallBack, String para,
			ArrayList<String> file, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("para", para);
		map.put("files1", file);
		MapPostPacket post = new MapPostPacket("http://www.baidu.com/upload?",
				map);
		return sendPacket(in, post, token);
	}

	/**
	 * Registration request whose reply is parsed by UserParser. Text fields are copied from the
	 * DriverInfo under server key names, for example driverNo goes out as driver_id and IDs as
	 * idcode.
	 */
	public int regedit(UICallBack uiCallBack, DriverInfo u,
			String code, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				UserParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", u.mobile);
		map.put("uname", u.driverName);
		map.put("idcode", u.IDs);
		map.put("driver_id", u.driverNo);
		map.put("car_id", u.carNo);
		
		// Each picture path string becomes a File, so the map carries file entries alongside the
		// text fields; the paths are not checked here.
		File file1 = new File(u.idsPic1);
		File file2 = new File(u.idsPic2);
		File file3 = new File(u.otherPic1);
		File file4 = new File(u.otherPic2);
		File file5 = new File(u.carNoPic);
		
		// Key mapping: carNoPic to car_images, idsPic1 and idsPic2 to ids_1_images and
		// ids_2_images, otherPic1 and otherPic2 to driver_1_images and driver_2_images.
		map.put("car_images", file5);
		map.put("ids_1_images", file1);
		map.put("ids_2_images", file2);
		map.put("driver_1_images", file3);
		map.put("driver_2_images", file4);
		
		map.put("car_type", u.carType);
		map.put("code", code);
		
		MapPostPacket post = new MapPostPacket(
				URL_REGEDIT, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Password login whose reply is parsed by UserParser; pwd goes into the form unchanged,
	 * whereas updatePwd hashes its values first.
	 */
	public int login(UICallBack uiCallBack, String uname, String type,
			String pwd, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				UserParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uname", uname);
		map.put("type", type);
		map.put("pwd", pwd);
		MapPostPacket post = new MapPostPacket(
				URL_LOGIN, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Re-login with a stored uid and session token, sent as the form field token, again parsed by
	 * UserParser.
	 */
	public int loginToken(UICallBack uiCallBack, String uid, String utoken,
			int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				UserParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", utoken);
		MapPostPacket post = new MapPostPacket(
				URL_LOGIN_TOKEN, map);
		return sendPacket(in, post, token);
	}
	
	public int addNikeName(UICallBack uiCallBack, String nick_name,
			String uid, String utoken, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("nick_name", nick_name);
		map.put("token", utoken);
		MapPostPacket post = new MapPostPacket(
				URL_ADD_NIKE_NAME, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Sends only uid, with no session token and no reply parser.
	 */
	public int exit(UICallBack uiCallBack, String uid,
			 int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		MapPostPacket post = new MapPostPacket(
				URL_EXIT, map);
		return sendPacket(in, post, token);
	}
	
	public int getCode(UICallBack uiCallBack, String mobile,
			int from,  int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("type", from);
		// The form's token field defaults to the literal "123" and is replaced only by the stored
		// session token under the condition below.
		String tt = "123";
		// Example: from = 1 keeps "123" even for a logged-in user; from = 2 with a logged-in user
		// sends that user's utoken; from = 2 while logged out keeps "123".
		if(from!=1&&GApp.getInstance().isLogin()){
			tt = GApp.getInstance().getUserInfo().utoken;
		}
		map.put("token", tt);
		MapPostPacket post = new MapPostPacket(
				URL_SEND_CODE, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Passes pwd and repwd through as given, plus mobile and the received code; the reply is
	 * parsed by UserParser.
	 */
	public int resetPwd(UICallBack uiCallBack, String mobile,
			String code, String pwd, String repwd, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				UserParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("pwd", pwd);
		map.put("repwd", repwd);
		MapPostPacket post = new MapPostPacket(
				URL_RESET_PWD, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Sends the installed app's version name, taken from Utils.getVersionName, so the server can
	 * compare it.
	 */
	public int getVersion(UICallBack uiCallBack,int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext,
				null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		String ver = Utils.getVersionName(mContext);
		map.put("ver", ver);
		MapPostPacket post = new MapPostPacket(
				URL_GET_VERSION, map);
		return sendPacket(in, post, token);
	}
	
	public int updateNikeName(UICallBack uiCallBack, String uid,
			String utoken, String nick_name, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", utoken);
		map.put("nick_name", nick_name);
		MapPostPacket post = new MapPostPacket(URL_CHG_NIKE, map);
		return sendPacket(in, post, token);
	}
	
	public int updatePwd(UICallBack uiCallBack, String uid,
			String utoken, String old, String newpwd, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", utoken);
		// Both the old and new passwords are sent as StringUtil.md5 hashes rather than as typed.
		map.put("pwd", StringUtil.md5(old));
		String pp = StringUtil.md5(newpwd);
		map.put("new_pwd", pp);
		// The same new hash fills both new_pwd and re_pwd, so the confirmation field always
		// matches here.
		map.put("re_pwd", pp);
		MapPostPacket post = new MapPostPacket(URL_CHG_PWD, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Sends the position as Double values with uid; the reply is parsed by DriverPoiParser.
	 */
	public int getMapPois(UICallBack uiCallBack, String uid,
			double lat, double lng,  int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, DriverPoiParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("uid", uid);
		MapPostPacket post = new MapPostPacket(URL_GET_POIS, map);
		return sendPacket(in, post, token);
	}
	
	public int updateWorkStatus(UICallBack uiCallBack, String uid,
			String utoken, int online, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", utoken);
		map.put("online", online);
		MapPostPacket post = new MapPostPacket(URL_UPDATE_STATUS, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * The uid argument is sent under the key driver_id, together with the session token and
	 * ord_id.
	 */
	public int getNew(UICallBack uiCallBack, String uid,
			long ord_id,  String utoken, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("driver_id", uid);
		map.put("token", utoken);
		map.put("ord_id", ord_id);
		MapPostPacket post = new MapPostPacket(URL_GET_NEW, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Requests the open order list for uid; the reply is parsed by NewOrderParser.
	 */
	public int getNewOrderList(UICallBack uiCallBack, String uid, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, NewOrderParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		MapPostPacket post = new MapPostPacket(URL_GET_NEWLIST, map);
		return sendPacket(in, post, token);
	}
	
	
	/**
	 * Takes an order; the item id travels as a String here, while getOrdering sends it as a long.
	 */
	public int grabOrder(UICallBack uiCallBack, String uid, String Item_id,
			int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("item_id", Item_id);
		MapPostPacket post = new MapPostPacket(URL_RECEPT, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Fetches one order in progress; the reply is parsed by SigleOrderParser.
	 */
	public int getOrdering(UICallBack uiCallBack, String uid,
			long Item_id ,int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, SigleOrderParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("item_id", Item_id);
		MapPostPacket post = new MapPostPacket(URL_GET_ORDERING, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * The from argument is sent under take_from; the reply is parsed by OrderRecordParser.
	 */
	public int getHisOrder(UICallBack uiCallBack, String uid,String utoken, int from, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, OrderRecordParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("take_from", from);
		MapPostPacket post = new MapPostPacket(URL_GET_MY_ORDERS, map);
		return sendPacket(in, post, token);
	}
	
	public int getDay(UICallBack uiCallBack, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, OrderRecordParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// With no stored user, uid and token are omitted and the request is still sent with an
		// otherwise empty form; charge and getChargeList below behave the same way.
		KDUserInfo u = GApp.getInstance().getUserInfo();
		if(u!=null){
			map.put("uid", u.uid);
			map.put("token", u.utoken);
		}
		MapPostPacket post = new MapPostPacket(URL_GET_MY_CHARGE, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * The months count is sent under the key days and yue under money, after the optional uid and
	 * token from the stored user.
	 */
	public int charge(UICallBack uiCallBack, int months,float yue , int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		KDUserInfo u = GApp.getInstance().getUserInfo();
		if(u!=null){
			map.put("uid", u.uid);
			map.put("token", u.utoken);
		}
		map.put("days", months);
		map.put("money", yue);
		MapPostPacket post = new MapPostPacket(URL_CHARGE, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Reads the stored user the same way as getDay; the reply is parsed by ChargeParser.
	 */
	public int getChargeList(UICallBack uiCallBack, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, ChargeParser.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		KDUserInfo u = GApp.getInstance().getUserInfo();
		if(u!=null){
			map.put("uid", u.uid);
			map.put("token", u.utoken);
		}
		MapPostPacket post = new MapPostPacket(URL_CHARGE_LIST, map);
		return sendPacket(in, post, token);
	}
	
	/**
	 * Sends mobile as user_tel to the Map.aspx endpoint, with no reply parser.
	 */
	public int getmap(UICallBack uiCallBack, String mobile, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_tel", mobile);
		MapPostPacket post = new MapPostPacket(URL_GETMAP, map);
		return sendPacket(in, post, token);
	}
	
}
