/*
 * Turns a server reply into a list of nearby drivers by reading the array at data.nears and
 * copying each object's user_id, user_name, lat and lng into a DriverInfo. The result is left in
 * the public drivers field for the caller to read after parser returns.
 */
package com.ixvirex.network.http.packet;

import com.ixvirex.entry.DriverInfo;
import com.fentetra.network.http.packet.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverPoiParser extends JsonParser
{

	/**
	 * Stays null when the reply has no data object or no nears array, so callers must tell null
	 * apart from an empty list.
	 */
	public ArrayList<DriverInfo> drivers = null;

	@Override
	public void parser(JSONObject json) throws Exception
	{
		if (json != null && json.has("data"))
		{
			JSONObject root = json.optJSONObject("data");
			if (root != null)
			{
				JSONArray arry = root.optJSONArray("nears");
				if (arry != null)
				{
					// A present but empty nears array gives an empty list, not null.
					drivers = new ArrayList<DriverInfo>();
					for (int i = 0; i < arry.length(); i++)
					{
						// Entries that are not JSON objects are skipped, so the list can be
						// shorter than the array.
						JSONObject obj = arry.optJSONObject(i);
						if (obj != null)
						{
							DriverInfo info = new DriverInfo();
							info.driverId = obj.optLong("user_id");
							info.driverName = obj.optString("user_name");
							// Unlike the opt reads, getDouble throws when lat or lng is missing or
							// not numeric, and the exception leaves parser through its throws
							// clause.
							info.lat = obj.getDouble("lat");
							info.lng = obj.getDouble("lng");
							drivers.add(info);
						}
					}
				}
			}
		}
	}

}
