/*
 * Builds a list of order records from the array at data.items, making one KdOrderInfo per entry.
 * Each user carries uid, uname and user_mobile, and the address comes from trade_addr. orderId is
 * not read here, so it keeps whatever KdOrderInfo starts with. The list is left in the public
 * orders field.
 */
package com.ixvirex.network.http.packet;

import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.fentetra.network.http.packet.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRecordParser extends JsonParser
{
	/**
	 * Stays null unless data.items is a non-empty array; an empty array leaves it null, not an
	 * empty list.
	 */
	public ArrayList<KdOrderInfo> orders = null;

	@Override
	public void parser(JSONObject json) throws Exception
	{
		if (json != null && json.has("data"))
			{
				JSONObject data = json.optJSONObject("data");

				if (data != null && data.has("items"))
					{
						JSONArray jarr = data.optJSONArray("items");
						if (jarr != null && jarr.length() > 0)
							{
								orders = new ArrayList<KdOrderInfo>();
								for (int i = 0; i < jarr.length(); i++)
									{
										KdOrderInfo kd = new KdOrderInfo();
										JSONObject obj = jarr.optJSONObject(i);
										// A non-object entry still adds an order, but its user
										// stays null.
										KDUserInfo uInfo = null;
										if (obj != null)
											{
												uInfo = new KDUserInfo();
												uInfo.uid = obj.optString("uid");
												uInfo.uname = obj.optString("uname");
												// This parser also copies the user's mobile, which
												// NewOrderParser does not read.
												uInfo.mobile = obj.optString("user_mobile");
											}
										kd.user = uInfo;
										// A non-object entry keeps its order, with empty fields.
										if (obj == null)
											{
												// An empty object makes every opt read below return
												// an empty string or zero.
												obj = new JSONObject();
											}
										kd.picUrl = obj.optString("pic");
										// The address key here is trade_addr, not take_addr as in
										// NewOrderParser.
										kd.orderAddr = obj.optString("trade_addr");
										kd.orderDate = obj.optString("trade_date");
										kd.status = obj.optInt("trade_status");
										kd.cardType = obj.optString("car_type");
										kd.finishDate = obj.optString("finish_date");
										kd.cmtId = obj.optInt("comment");
										kd.audioUrl = obj.optString("audio");
										kd.audioLen = obj.optLong("ord_audio_lenght");
										kd.from = obj.optInt("take_from");
										orders.add(kd);
									}
							}
					}
			}
	}
}
