/*
 * Holds one order's fields with defaults and derives display values from them: date and time text
 * from orderDate via TimeUtil, and full picture and audio addresses built by prefixing APP_HOST.
 */
package com.ixvirex.entry;

import com.ixvirex.network.HAddress;
import com.ixvirex.utils.TimeUtil;

import java.io.Serializable;
import java.sql.Date;

public class KdOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long orderId = 0; // 订单号
	public String orderDate = ""; // 下单时间
	public String finishDate = "";  // 服务完成时间
	public KDUserInfo user = null; // 用户信息
	public String picUrl = "";
	public int cmtId = 0;// 评论id
	public String orderAddr = ""; // 订单地址
	public int status = 0;// 订单状态
	public String cardType = "";
	public int from = 1;
	public String audioUrl = "";// 音频文件
	public long audioLen = 0;// 音频时间长度
	
	/**
	 * Falls back to the current time when orderDate is null or empty, otherwise parses it with
	 * TimeUtil.getServerDate; returns "" if that parse yields null.
	 */
	public String getDate(){
		Date date = new Date(System.currentTimeMillis());
		if (orderDate != null && !"".equals(orderDate))
			date = (Date) TimeUtil.getServerDate(orderDate);
		if (date != null)
			return TimeUtil.getSimpleDate1(date.getTime());
		else
			return "";
	}
	
	/**
	 * Same fallback and parsing as getDate, but formatted with getSimpleTime1.
	 */
	public String getTime(){
		Date date = new Date(System.currentTimeMillis());
		if (orderDate != null && !"".equals(orderDate))
			date = (Date) TimeUtil.getServerDate(orderDate);
		if (date != null)
			return TimeUtil.getSimpleTime1(date.getTime());
		else
			return "";
	}
	
	/**
	 * Builds an absolute address by joining APP_HOST, a slash and the relative picUrl; getAudio
	 * does the same with audioUrl.
	 */
	public String getImage(){
		return HAddress.APP_HOST+ "/" + picUrl;
	}
	
	public String getAudio(){
		return HAddress.APP_HOST+ "/" + audioUrl;
	}

}
