/*
 * Fills items from the response JSON. items stays null when data or data.items is missing, and
 * becomes an empty list for an empty array.
 */
package com.ixvirex.network.http.packet;

import com.ixvirex.entry.ChargeItem;
import com.fentetra.network.http.packet.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the recharge records from "data.items".
 */
public class ChargeParser extends JsonParser
{
	public ArrayList<ChargeItem> items = null;

	@Override
	public void parser(JSONObject json) throws Exception
	{
		JSONObject data = json.optJSONObject("data");
		JSONArray jarr = data == null ? null : data.optJSONArray("items");
		if (jarr != null)
		{
			items = new ArrayList<ChargeItem>();
			for (int i = 0; i < jarr.length(); i++)
			{
				JSONObject obj = jarr.optJSONObject(i);
				ChargeItem item = new ChargeItem();
				// The opt getters give 0 or "" for missing fields instead of throwing.
				item.month = obj.optInt("month");
				item.money = obj.optInt("money");
				item.time = obj.optString("time");
				items.add(item);
			}
		}
	}
}
