/*
 * Builds a list of orders from the array at data.Item, making one KdOrderInfo per entry with order
 * fields and a KDUserInfo holding uid and uname. The list is left in the public orders field once
 * parser returns.
 */
package com.ixvirex.network.http.packet;

import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.fentetra.network.http.packet.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewOrderParser extends JsonParser
{

	/**
	 * Stays null unless data.Item is a non-empty array, so an empty array gives null, not an empty
	 * list.
	 */
	public ArrayList<KdOrderInfo> orders = null;

	@Override
	public void parser(JSONObject json) throws Exception
	{
		if (json != null && json.has("data"))
		{
			JSONObject data = json.optJSONObject("data");
			if (data != null && data.has("Item"))
			{
				JSONArray jarr = data.optJSONArray("Item");
				if (jarr != null && jarr.length() > 0)
				{
					orders = new ArrayList<KdOrderInfo>();
					for (int i = 0; i < jarr.length(); i++)
					{
						KdOrderInfo kd = new KdOrderInfo();
						JSONObject obj = jarr.optJSONObject(i);
						// For a non-object entry the order's user stays null, so readers of
						// kd.user must check for null.
						KDUserInfo uInfo = null;
						if (obj != null)
						{
							uInfo = new KDUserInfo();
							uInfo.uid = obj.optString("uid");
							uInfo.uname = obj.optString("uname");
						}
						kd.user = uInfo;
						// A non-object entry keeps its order, with empty fields.
						if (obj == null)
						{
							// With an empty object, each opt read below returns its default, an
							// empty string or zero, instead of throwing.
							obj = new JSONObject();
						}
						kd.cardType = obj.optString("car_type");
						kd.picUrl = obj.optString("pic");
						// Read as a long, so an id like 1234567890123 fits; a missing or
						// non-numeric value gives 0.
						kd.orderId = obj.optLong("Item_id");
						kd.orderAddr = obj.optString("take_addr");
						kd.orderDate = obj.optString("trade_date");
						kd.status = obj.optInt("trade_status");
						kd.finishDate = obj.optString("finish_date");
						kd.cmtId = obj.optInt("comment");
						kd.audioUrl = obj.optString("audio");
						// The key is used exactly as the server sends it, ord_audio_lenght.
						kd.audioLen = obj.optLong("ord_audio_lenght");
						kd.from = obj.optInt("take_from");
						orders.add(kd);
					}
				}
			}
		}
	}
}
