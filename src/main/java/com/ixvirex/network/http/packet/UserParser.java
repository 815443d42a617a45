/*
 * Reads the logged-in user's profile from the data object into a KDUserInfo, including token,
 * level and online flag. The result is left in the public userInfo field and stays null when data
 * is missing.
 */
package com.ixvirex.network.http.packet;

import com.ixvirex.entry.KDUserInfo;
import com.fentetra.network.http.packet.JsonParser;

import org.json.JSONObject;

public class UserParser extends JsonParser
{

	public KDUserInfo userInfo;

	@Override
	public void parser(JSONObject json) throws Exception
	{
		if (json != null && json.has("data"))
		{
			JSONObject obj = json.optJSONObject("data");

			if (obj != null)
			{
				userInfo = new KDUserInfo();
				userInfo.uid = obj.optString("user_id");
				userInfo.nikeName = obj.optString("user_nickname");
				userInfo.utoken = obj.optString("token");
				userInfo.mobile = obj.optString("user_tel");
				// Both mobile and utel get the same user_tel value.
				userInfo.utel = obj.optString("user_tel");
				userInfo.uname = obj.optString("user_uname");
				userInfo.avator = obj.optString("user_avator");
				userInfo.ulevel = obj.optInt("user_level");
				// Only 1 counts as online; any other number, or a missing key that optInt turns
				// into 0, gives false.
				userInfo.isOnline = (obj.optInt("online") == 1)?true:false;
			}
		}
	}

}
