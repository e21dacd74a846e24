/*
 * Checks JsonCodec's parsers against literal JSON. parseSemanticResult turns a reply holding
 * recognised text and a list of typed items into a ResultEntry with one SemResult per item.
 * parseFavorite turns one favourite object into a FavEntry.
 */
package com.cyvomex.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyvomex.model.FavEntry;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.model.SemResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCodecTest {

	@Test
	public void parsesSemanticResultWithEveryItemType() {
		// The reply holds one item of each type: chat with plain content, action with a nested
		// object read through getIntent, url with a title, and favs with an id array; the items
		// keep their JSON order.
		ResultEntry result = JsonCodec.parseSemanticResult("{\"resultcode\":0,\"recotext\":\"打电话给张三\","
				+ "\"semresults\":[{\"type\":\"chat\",\"content\":\"你好\"},"
				+ "{\"type\":\"action\",\"content\":{\"action\":\"phone.call\",\"name\":\"张三\",\"number\":\"13800000000\"}},"
				+ "{\"type\":\"url\",\"title\":\"搜索\",\"content\":\"http://www.vendor.example/\"},"
				+ "{\"type\":\"favs\",\"favids\":[3,5]}]}");
		SemResult[] items = result.getSemResults();
		assertEquals("打电话给张三", result.getRecoText());
		assertEquals("你好", items[0].getContent());
		assertEquals("phone.call", items[1].getIntent().getAction());
		assertEquals("张三", items[1].getIntent().getName());
		assertEquals("13800000000", items[1].getIntent().getNumber());
		assertEquals("http://www.vendor.example/", items[2].getContent());
		assertEquals("搜索", items[2].getTitle());
		// assertArrayEquals against an Integer[] requires getFavIds to return boxed Integers.
		assertArrayEquals(new Integer[] { 3, 5 }, items[3].getFavIds());
		// A reply holding only a result code still parses, and the code comes back as 7 with no
		// semresults present.
		assertEquals(7, JsonCodec.parseSemanticResult("{\"resultcode\":7}").getResultCode());
	}

	@Test
	public void parsesFavoriteFromGetfavs() {
		FavEntry fav = JsonCodec.parseFavorite("{\"favid\":42,\"addtime\":1000,\"favtype\":1,"
				+ "\"gps\":{\"lo\":116.4,\"la\":39.9,\"ac\":12},\"candilocs\":[\"长安街\",\"天安门\"],"
				+ "\"imageids\":[7,8],\"memo\":\"开会\",\"remtime\":5000,\"voiceid\":9}");
		assertEquals(42, fav.getFavId());
		assertEquals(1, fav.getFavType());
		// The gps field "la" becomes the latitude, compared within 0.001.
		assertEquals(39.9, fav.getGps().getLatitude(), 0.001);
		assertEquals("天安门", fav.getCandiLocs().get(1));
		// The imageids array is kept as its compact JSON text rather than as a parsed list.
		assertEquals("[7,8]", fav.getImageIds());
		assertEquals("开会", fav.getMemo());
		assertEquals(5000, fav.getRemTime());
		assertEquals(9, fav.getVoiceId());
	}
}
