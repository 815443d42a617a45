/*
 * Reads a single order from the data object, whose keys all carry an ord_ prefix. It fills a
 * KdOrderInfo and attaches a KDUserInfo holding only the mobile and nikeName. The result is left
 * in the public order field.
 */
package com.ixvirex.network.http.packet;

import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.fentetra.network.http.packet.JsonParser;

import org.json.JSONObject;

public class SigleOrderParser extends JsonParser
{
	/**
	 * Null until a reply with a data object is parsed.
	 */
	public KdOrderInfo order;

	@Override
	public void parser(JSONObject json) throws Exception
	{
		if (json != null && json.has("data"))
		{
			JSONObject ob = json.optJSONObject("data");
			if (ob != null)
			{
				order = new KdOrderInfo();
				order.cardType = ob.optString("ord_car_type");
				order.orderId = ob.optLong("ord_id");
				order.orderAddr = ob.optString("ord_place");
				order.orderDate = ob.optString("ord_date");
				order.picUrl = ob.optString("ord_pic");
				order.audioUrl = ob.optString("ord_audio");
				// A user is always attached once data is present, even when both ord_mobile and
				// ord_uname are missing.
				KDUserInfo user = new KDUserInfo();
				user.mobile = ob.optString("ord_mobile");
				user.nikeName = ob.optString("ord_uname");
				order.audioLen = ob.optLong("ord_audio_lenght");

				order.user = user;

				// The source type comes from ord_type; a missing key gives 0.
				order.from = ob.optInt("ord_type");
			}
		}
	}
}
