/*
 * Checks, without any screen, the contracts the app's screens rely on: how a raw HTTP reply body
 * becomes a ResultData, which JSON keys each order, driver and charge parser reads, how the stored
 * user is updated and looked up, and what the base library's JSON and phone helpers return. The
 * reply helper sends a body through BaseInPacket, so those cases test parsing and the success flag
 * together. The other tests call parsers and helpers directly. The user-store and login cases rely
 * on storeUser from the shared test base to store user 7.
 */
package com.ixvirex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentetra.network.http.BaseInPacket;
import com.fentetra.network.http.packet.CodeFilter;
import com.fentetra.network.http.packet.JsonParser;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.StringUtil;
import com.ixvirex.data.KDUserinfoDB;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.ixvirex.network.http.packet.ChargeParser;
import com.ixvirex.network.http.packet.DriverPoiParser;
import com.ixvirex.network.http.packet.NewOrderParser;
import com.ixvirex.network.http.packet.OrderRecordParser;
import com.ixvirex.network.http.packet.SigleOrderParser;
import com.ixvirex.network.http.packet.UserParser;
import com.ixvirex.receiver.MsgListener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the jobs rest on: replies, parsers, the user store, the base library's helpers. */
public class RulesTest extends AppTestBase {

	/**
	 * Wraps the body's UTF-8 bytes in a buffer and hands them to BaseInPacket.httpResponse with
	 * the given parser class. The result is cast because the tests expect a ResultData, or null
	 * when the body is not a usable reply.
	 */
	static ResultData reply(String body, Class<? extends JsonParser> parser) {
		return (ResultData) new BaseInPacket(null, GApp.getInstance(), parser)
				.httpResponse(ByteBuffer.wrap(body.getBytes(StandardCharsets.UTF_8)), "UTF-8", 1);
	}

	@Test
	public void replyHandling() {
		// A ret of 0 counts as success. msg becomes messageDes, and UserParser parses the data
		// object, reading an online value of 1 as true.
		ResultData ok = reply("{\"ret\":0,\"msg\":\"好\",\"data\":{\"user_id\":\"7\",\"online\":1}}", UserParser.class);
		assertTrue(ok.isSuccess());
		assertEquals("好", ok.messageDes);
		assertTrue(((UserParser) ok.inflater()).userInfo.isOnline);
		// A non-zero ret such as 401 is a failure, and no parser result is kept for it.
		ResultData refused = reply("{\"ret\":401,\"msg\":\"请登录\"}", UserParser.class);
		assertFalse(refused.isSuccess());
		assertNull(refused.inflater());
		// Success alone is not enough: a null data still leaves inflater() null.
		assertNull(reply("{\"ret\":0,\"data\":null}", UserParser.class).inflater());
		// With no ret key and no parser class, the code is 0.
		assertEquals(0, reply("{\"msg\":\"x\"}", null).code);
		// An empty body, or one that is not JSON, gives no ResultData at all.
		assertNull(reply("", UserParser.class));
		assertNull(reply("<html>", UserParser.class));
	}

	@Test
	public void orderParsers() throws Exception {
		NewOrderParser open = new NewOrderParser();
		// NewOrderParser reads the list under data.Item, with a capital I. It maps Item_id,
		// take_addr, uname and ord_audio_lenght into the order and its user.
		open.parser(new JSONObject("{\"data\":{\"Item\":[{\"Item_id\":9,\"take_addr\":\"站\",\"uname\":\"李\",\"ord_audio_lenght\":5}]}}"));
		KdOrderInfo o = open.orders.get(0);
		assertEquals(9, o.orderId);
		assertEquals("站", o.orderAddr);
		assertEquals("李", o.user.uname);
		assertEquals(5, o.audioLen);
		NewOrderParser none = new NewOrderParser();
		// The key match is case-sensitive: a list under items is not read, and orders stays null
		// rather than empty.
		none.parser(new JSONObject("{\"data\":{\"items\":[{\"Item_id\":9}]}}"));
		assertNull(none.orders);

		OrderRecordParser records = new OrderRecordParser();
		// Order records are read from data.items instead, taking trade_addr, user_mobile and
		// take_from as address, mobile and source.
		records.parser(new JSONObject("{\"data\":{\"items\":[{\"trade_addr\":\"站\",\"user_mobile\":\"139\",\"take_from\":2}]}}"));
		assertEquals("站", records.orders.get(0).orderAddr);
		assertEquals("139", records.orders.get(0).user.mobile);
		assertEquals(2, records.orders.get(0).from);

		SigleOrderParser one = new SigleOrderParser();
		// A single order keeps the phone and name under ord_ keys. ord_date 2026-12-17 08:05:00
		// splits into the date and an hour:minute time, with the seconds dropped. With no picture
		// field, the image URL is the host plus a slash.
		one.parser(new JSONObject("{\"data\":{\"ord_id\":9,\"ord_mobile\":\"139\",\"ord_uname\":\"李\",\"ord_date\":\"2026-12-17 08:05:00\"}}"));
		assertEquals("139", one.order.user.mobile);
		assertEquals("李", one.order.user.nikeName);
		assertEquals("2026-12-17", one.order.getDate());
		assertEquals("08:05", one.order.getTime());
		assertEquals(System.getProperty("app.host") + "/", one.order.getImage());

		DriverPoiParser nears = new DriverPoiParser();
		// The second driver has no coordinates, and anything the parser throws on it is tolerated.
		// Only the first, complete entry must be in the list.
		try {
			nears.parser(new JSONObject("{\"data\":{\"nears\":[{\"user_id\":8,\"lat\":1,\"lng\":2},{\"user_id\":9}]}}"));
		} catch (Exception stopped) {
		}
		assertEquals(1, nears.drivers.size());
		assertEquals(2, nears.drivers.get(0).lng, 0);

		ChargeParser charges = new ChargeParser();
		charges.parser(new JSONObject("{\"data\":{\"items\":[{\"month\":3,\"money\":90,\"time\":\"t\"}]}}"));
		assertEquals(90, charges.items.get(0).money);
	}

	@Test
	public void userStore() {
		// storeUser(true) saves user 7 with the token tok, which the store hands back.
		KDUserInfo u = storeUser(true);
		assertEquals("tok", KDUserinfoDB.getUserInfo().utoken);
		// Saving with an empty token keeps the stored tok, while other fields such as the nickname
		// are overwritten. The save returns 1.
		u.utoken = "";
		u.nikeName = "新";
		assertEquals(1, KDUserinfoDB.saveUserInfo(u));
		KDUserInfo stored = KDUserinfoDB.getUserInfo();
		assertEquals("新", stored.nikeName);
		assertEquals("tok", stored.utoken);
		assertTrue(KDUserinfoDB.hasUserInfo(7));
		assertFalse(KDUserinfoDB.hasUserInfo(8));
		// An empty uid returns 0 and a non-numeric uid returns -1, which tells them apart from a
		// save that returns 1.
		u.uid = "";
		assertEquals(0, KDUserinfoDB.saveUserInfo(u));
		u.uid = "abc";
		assertEquals(-1, KDUserinfoDB.saveUserInfo(u));
		KDUserinfoDB.clearUserInfo();
		assertNull(KDUserinfoDB.getUserInfo());
	}

	@Test
	public void jsonHelpersAndCodes() throws Exception {
		JSONObject j = new JSONObject("{\"s\":\"NULL \",\"n\":\"12\",\"a\":[1,\"x\",3],\"h\":[\"a&amp;b\"],\"o\":{}}");
		// The text NULL with a trailing space reads as an empty string, as does an absent key.
		assertEquals("", JsonParser.getString(j, "s"));
		assertEquals("", JsonParser.getString(j, "none"));
		// The numeric string 12 converts to a long. An array with one non-number element gives
		// null rather than a partial array.
		assertEquals(12, JsonParser.getLong(j, "n"));
		assertNull(JsonParser.getIntegerArray(j, "a"));
		// String arrays have HTML entities decoded, so a&amp;b comes back as a&b.
		assertArrayEquals(new String[] { "a&b" }, JsonParser.getStringArray(j, "h"));
		// An empty object does not count as empty here, while a NULL string does.
		assertFalse(JsonParser.isEmpty(j, "o"));
		assertTrue(JsonParser.isEmpty(j, "s"));
		// findKey returns the first of the given names that the object has, skipping x.
		assertEquals("n", JsonParser.findKey(j, "x", "n", "s"));
		assertTrue(CodeFilter.onErrorCode(-1000, ""));
		assertEquals("e5e86212b9af265ceaa0d65f329d0f32", StringUtil.md5("secret1"));
		// An 11-digit number starting 13 passes, while the same length starting 12, or only ten
		// digits, fails.
		assertTrue(StringUtil.isPhoneNumberValid("13800000001"));
		assertFalse(StringUtil.isPhoneNumberValid("12800000001"));
		assertFalse(StringUtil.isPhoneNumberValid("1380000000"));
	}

	@Test
	public void appOptionsAndMessageListeners() {
		GApp app = GApp.getInstance();
		// The simple image options skip the memory cache, while the default display options keep
		// images on disk.
		assertFalse(app.getSimpleImageOptions().isCacheInMemory());
		assertTrue(app.getDefaultDisplayImageOptions().isCacheOnDisk());
		MsgListener l = msg -> { };
		// Adding the same listener twice stores it twice, and one removal takes out a single copy,
		// leaving a size of 1.
		app.addMsgListener(l);
		app.addMsgListener(l);
		app.delMsgListener(l);
		assertEquals(1, app.msg.size());
		// Login follows the stored user: false at first, then user 7 after storeUser(false).
		assertFalse(app.isLogin());
		storeUser(false);
		assertTrue(app.isLogin());
		assertEquals("7", app.getUid());
	}
}
