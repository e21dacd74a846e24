/*
 * Stand-in for the SmartAssistant server's semantic step: small rules turn a sentence into the
 * results JsonCodec.parseSemanticResult reads. "打电话给<名字|号码>" -> phone.call, "发短信给<x>说<y>" ->
 * message.send, "提醒我<今天|明天|后天><上午|下午|晚上><N点(M分|半)>|<N分钟后><事>" -> remind.add with
 * remtime computed, "收藏<x>"/"记下<x>" -> fav.add, "我的收藏"/"查找收藏<x>" -> favs of the user's
 * stored favourites, "搜索<x>" -> url, anything else -> chat (the time when asked, else the words heard).
 */
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Semantics {
	static final String N = "(\\d+|[零一二两三四五六七八九十]+)";
	static final Pattern REMIND = Pattern.compile("提醒我(今天|明天|后天)?(上午|下午|晚上)?(?:" + N + "[点:：](?:" + N
			+ "分?|(半))?)?(?:" + N + "分钟(?:以)?后)?(.*)");

	/** {resultcode:0, recotext, semresults:[one item]}; no semresults for empty text. */
	static JSONObject analyse(String text, List<JSONObject> favs) throws JSONException, UnsupportedEncodingException {
		JSONObject r = new JSONObject().put("resultcode", 0).put("recotext", text);
		String s = text.replaceAll("[，。！？,.!?\\s]+$", "");
		if (s.length() == 0)
			return r;
		JSONObject item = new JSONObject();
		Matcher m = REMIND.matcher(s);
		if (s.startsWith("打电话给")) {
			item = action(party(new JSONObject(), s.substring(4)).put("action", "phone.call"));
		} else if (s.startsWith("发短信给")) {
			int say = s.indexOf('说', 4);
			JSONObject sms = party(new JSONObject(), say < 0 ? s.substring(4) : s.substring(4, say));
			item = action(sms.put("action", "message.send").put("message", say < 0 ? "" : s.substring(say + 1)));
		} else if (m.matches()) {
			item = action(new JSONObject().put("action", "remind.add").put("content", m.group(7).trim())
					.put("remtime", remtime(m)));
		} else if (s.startsWith("收藏") || s.startsWith("记下")) {
			item = action(new JSONObject().put("action", "fav.add").put("content", s.substring(2)));
		} else if (s.equals("我的收藏") || s.startsWith("查找收藏")) {
			String key = s.equals("我的收藏") ? "" : s.substring(4);
			JSONArray ids = new JSONArray();
			for (JSONObject fav : favs)
				if (fav.optString("memo").contains(key))
					ids.put(fav.getLong("favid"));
			item.put("type", "favs").put("favids", ids);
		} else if (s.startsWith("搜索")) {
			item.put("type", "url").put("title", s.substring(2))
					.put("content", "https://www.baidu.com/s?wd=" + URLEncoder.encode(s.substring(2), "UTF-8"));
		} else {
			Calendar now = Calendar.getInstance();
			item.put("type", "chat").put("content", s.contains("几点") ? "现在是" + now.get(Calendar.HOUR_OF_DAY) + "点"
					+ now.get(Calendar.MINUTE) + "分" : "你说的是：" + s);
		}
		return r.put("semresults", new JSONArray().put(item));
	}

	static JSONObject action(JSONObject content) throws JSONException {
		return new JSONObject().put("type", "action").put("content", content);
	}

	/** A run of digits is a number, anything else a name. */
	static JSONObject party(JSONObject content, String who) throws JSONException {
		return content.put(who.matches("[\\d+\\- ]+") ? "number" : "name", who.trim());
	}

	/** ms of the reminder: N分钟后 from now, else the day and hour given (a passed hour today means tomorrow), 0 when none. */
	static long remtime(Matcher m) {
		Calendar c = Calendar.getInstance();
		if (m.group(6) != null) {
			c.add(Calendar.MINUTE, number(m.group(6)));
			return c.getTimeInMillis();
		}
		if (m.group(1) == null && m.group(3) == null)
			return 0;
		if (m.group(1) != null)
			c.add(Calendar.DATE, "今天明天后天".indexOf(m.group(1)) / 2);
		if (m.group(3) != null) {
			int hour = number(m.group(3));
			if (m.group(2) != null && !m.group(2).equals("上午") && hour < 12)
				hour += 12;
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, m.group(5) != null ? 30 : m.group(4) != null ? number(m.group(4)) : 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (m.group(1) == null && c.getTimeInMillis() < System.currentTimeMillis())
				c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}

	/** "15" or "十五" -> 15. */
	static int number(String s) {
		if (s.matches("\\d+"))
			return Integer.parseInt(s);
		int n = 0;
		int digit = 0;
		for (char ch : s.toCharArray()) {
			if (ch == '十') {
				n += (digit == 0 ? 1 : digit) * 10;
				digit = 0;
			} else {
				digit = ch == '两' ? 2 : "零一二三四五六七八九".indexOf(ch);
			}
		}
		return n + digit;
	}
}
