/*
 * Converts between the app's model objects and the JSON text it sends and receives. Encoders build
 * request objects tagged with an "action" and the current AppConfig.sessionId; decoders turn reply
 * strings into SemResult, ResultEntry, FavEntry, GpsEntry and ApkInfo. parseSemanticResult passes
 * each "semresults" element through parseMessage, which for "action" items hands the content on to
 * parseActionContent. parseFavorite reads "gps" and "candilocs" back through parseLocation and
 * parseStringList, the counterparts of the toLocationJson and toJsonArray calls in
 * buildFavRequest. All methods are static; besides JSON they read AppConfig.sessionId, and
 * buildAuthRequest also writes AppConfig.accountId.
 */
package com.cyvomex.json;

import android.os.Build;

import com.cyvomex.config.AppConfig;
import com.cyvomex.model.ActionContent;
import com.cyvomex.model.ApkInfo;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.GpsEntry;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.model.SemResult;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json编码、解码器
 */
public class JsonCodec {
	/**
	 * 解析 语义结果
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public static SemResult parseMessage(String content) throws JSONException {
		SemResult result = new SemResult();
		// Null or empty input returns a SemResult with nothing set, not even the type.
		if (content == null || "".equals(content)) {
			return result;
		}

		JSONObject json_message = new JSONObject(content);
		// optString gives "" for a missing "type", so no branch below matches and only the empty
		// type is stored.
		String type = json_message.optString("type");
		result.setType(type);
		if ("chat".equals(type)) {
			String text = json_message.optString("content");
			result.setContent(text);
		} else if ("htmltext".equals(type)) {
			String title = json_message.optString("title");
			String text = json_message.optString("content");
			result.setTitle(title);
			result.setContent(text);
		} else if ("url".equals(type)) {
			String url = json_message.optString("content");
			String title = json_message.optString("title");
			result.setContent(url);
			result.setTitle(title);
		} else if ("action".equals(type)) {
			// For "action", the content's JSON text is parsed again by parseActionContent; content must
			// be present here.
			String action = json_message.opt("content").toString();
			result.setIntent(parseActionContent(action));
		} else if ("favs".equals(type)) {
			// getInt throws JSONException on a non-numeric element, which escapes to the caller;
			// an absent or empty "favids" array leaves the ids unset.
			JSONArray favIds = json_message.optJSONArray("favids");
			if (favIds != null && favIds.length() > 0) {
				Integer[] ids = new Integer[favIds.length()];
				for (int i = 0; i < ids.length; ++i) {
					ids[i] = favIds.getInt(i);
				}
				result.setFavIds(ids);
			}
		}
		return result;
	}

	/**
	 * The session id is read when the call is made, so this must run after the session is
	 * established to carry a real id.
	 */
	public static String buildUploadRequest(int resourceType) {
		JSONObject context = new JSONObject();
		try {
			context.put("action", "requpload");
			context.put("sessionid", AppConfig.sessionId);
			context.put("restype", resourceType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return context.toString();
	}

	/**
	 * 生成 提交收藏 数据
	 * 
	 * @param entry
	 * @param action
	 * @param list
	 * @return
	 */
	public static String buildFavRequest(FavEntry entry, String action,List list) {
		// Starts empty so that a JSONException anywhere below returns "" instead of a half-built
		// request.
		String context = "";
		try {
			JSONObject json_context = new JSONObject();
			json_context.put("action", action);
			json_context.put("sessionid", AppConfig.sessionId);
			
			JSONObject favJSON = new JSONObject();
			// Each element is cast to SyncRecord. Image ids (type 0) collect into one array, while
			// voice and video keep only the last record of their type because put overwrites.
			// Example: types [0,0,1,1] with ids [5,6,7,8] give imageids [5,6] and voiceid 8. Other
			// types are dropped, and "imageids" is written even when it ends up empty.
			if(list!=null&&list.size()>0){
				JSONArray tempJSONArray = new JSONArray();
				// 资源类型 0: 图片, 1: 语音, 2: 视频
				for(int i=0 ; i<list.size(); i++) {
					if(((SyncRecord)list.get(i)).getResType()==0){
						tempJSONArray.put(((SyncRecord)list.get(i)).getResId());
					}else if(((SyncRecord)list.get(i)).getResType()==1){
						favJSON.put("voiceid", ((SyncRecord)list.get(i)).getResId());
					}else if(((SyncRecord)list.get(i)).getResType()==2){
						favJSON.put("videoid", ((SyncRecord)list.get(i)).getResId());
					}
				
				}
				favJSON.put("imageids",tempJSONArray);
			}
			
			// favtype 0 is sent because the test is >= 0, whereas remtime, remduration and addtime
			// are sent only when nonzero and favid only when positive.
			if (entry.getFavType() >= 0) {
				favJSON.put("favtype", entry.getFavType());
			}
			if (entry.getRemTime() != 0) {
				favJSON.put("remtime", entry.getRemTime());
			}
			if (entry.getRemDuration() != 0) {
				favJSON.put("remduration", entry.getRemDuration());
			}
			if (entry.getMemo() != null && !"".equals(entry.getMemo())) {
				favJSON.put("memo", entry.getMemo());
			}
			if (entry.getFavId() > 0) {
				favJSON.put("favid", entry.getFavId());
			}
			// memotype is sent only with a non-empty memo, matching the memo check above.
			if (entry.getMemoType() >= 0 && entry.getMemo() != null
					&& !"".equals(entry.getMemo())) {
				favJSON.put("memotype", entry.getMemoType());
			}
			if (entry.getGps() != null) {
				// The location goes in as a JSON string, not a nested object; toLocationJson
				// returns "" when both coordinates are 0, and then the key is left out.
				String gps = toLocationJson(entry.getGps());
				if (!"".equals(gps)) {
					favJSON.put("gps", gps);
				}
			}
			if (entry.getUrl() != null) {
				favJSON.put("url", entry.getUrl());
			}
			// With org.json, putting a null value removes the key, so a null src simply leaves
			// "src" absent.
			favJSON.put("src",entry.getSrc());
			JSONArray candiLocs = new JSONArray();
			if (entry.getCandiLocs() != null) {
				// toJsonArray returns null for an empty list, so this check also drops empty
				// candidate lists.
				candiLocs = toJsonArray(entry.getCandiLocs());
				if (candiLocs != null && candiLocs.length() > 0) {
					favJSON.put("candilocs", candiLocs);
				}
			}

			if (entry.getAddTime() != 0) {
				favJSON.put("addtime", entry.getAddTime());
			}

			json_context.put("fav", favJSON);
			context = json_context.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return context;
	}

	/**
	 * Writes the short keys lo, la, ac, al, co, sp that parseLocation reads back. A null entry,
	 * both coordinates equal to 0, or a JSONException gives "".
	 */
	public static String toLocationJson(GpsEntry entry) {
		if (entry == null) {
			return "";
		}
		if(entry.getLongitude()==0&&entry.getLatitude()==0){
			return "";
		}
		String context = "";
		try {
			JSONObject json_context = new JSONObject();
			if (entry.getLongitude() != null
					&& !"".equals(entry.getLongitude())) {
				json_context.put("lo", entry.getLongitude());
			}
			if (entry.getLatitude() != null && !"".equals(entry.getLatitude())) {
				json_context.put("la", entry.getLatitude());
			}
			// Zero accuracy, course and speed are left out, and parseLocation restores them as its
			// 0 defaults.
			if (entry.getAccuracy() != 0
					&& !"".equals(entry.getAccuracy())) {
				json_context.put("ac", entry.getAccuracy());
			}
			if (entry.getAltitude() != null && entry.getAltitude() != 0
					&& !"".equals(entry.getAltitude())) {
				// Altitude is written as text; parseLocation's optDouble turns numeric text back
				// into a number.
				json_context.put("al", entry.getAltitude().toString());
			}
			if (entry.getCourse() != 0
					&& !"".equals(entry.getCourse())) {
				json_context.put("co", entry.getCourse());
			}
			if (entry.getSpeed()!= 0
					&& !"".equals(entry.getSpeed())) {
				json_context.put("sp", entry.getSpeed());
			}

			
			context = json_context.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return context;

	}

	/**
	 * Returns null only when building fails; clientos is always "Android" here.
	 */
	public static String buildVersionRequest(String clientver,
			String osversion) {
		JSONObject context = new JSONObject();
		AppUtils.logDebug("clientver = " + clientver + " osversion = "
				+ osversion);
		try {
			context.put("sessionid", AppConfig.sessionId);
			context.put("action", "getnewver");
			context.put("clientver", clientver);
			context.put("osversion", osversion);
			context.put("clientos",
					"Android");
			return context.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Null or empty input gives null rather than an empty array, so callers must check for null.
	 */
	public static JSONArray toJsonArray(List list) {
		if (list != null && list.size() > 0) {
			return new JSONArray(list);
		}
		return null;
	}

	/**
	 * 「登录、注册」请求参数生成
	 * 
	 * @param authCode
	 * @param identifier
	 * @param passwd
	 * @param version
	 * @return
	 */
	public static JSONObject buildAuthRequest(int authCode,
			String identifier, String passwd, String version) {
		// accountId is set before anything is built, so it changes even if building fails.
		JSONObject context = new JSONObject();
		AppConfig.accountId =identifier;
		try {
			// authCode 0 means register, sending the password under "passwd". Any other code means
			// login, sending the same identifier as both deviceid and userid, and the password
			// under "pwdhash".
			if (authCode == 0) {
				context.put("action", "register");
				// 用户
				context.put("userid", identifier);
				// 用户密码编码
				context.put("passwd", passwd);
			} else {
				context.put("action", "login");
				// 设备ID
				context.put("deviceid", identifier);
				// 用户名
				context.put("userid", identifier);
				// 用户密码编码
				context.put("pwdhash", passwd);
				// 时间戳
				long timestamp = System.currentTimeMillis();
				// The millisecond timestamp is sent as a decimal string, not as a number.
				context.put("timestamp", timestamp + "");
				
			}
			// android
			context.put("clientos",
					"Android");
			// 客户端版本号
			context.put("clientver", version);
			// 系统版本
			context.put("osversion", Build.VERSION.RELEASE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return context;
	}

	/**
	 * Throws JSONException when the text is not a JSON object; a missing string field becomes ""
	 * and a missing number becomes 0.
	 */
	public static ActionContent parseActionContent(String action) throws JSONException {
		ActionContent intent = new ActionContent();
		JSONObject json_message = new JSONObject(action);
		String name = json_message.optString("name");
		String action_value = json_message.optString("action");
		String number = json_message.optString("number");
		String message = json_message.optString("message");
		String gender = json_message.optString("gender");
		String content = json_message.optString("content");
		long remtime = json_message.optLong("remtime");
		long remduration = json_message.optLong("remduration");
		long voice_resid = json_message.optLong("voice_resid");
		
		intent.setAction(action_value);
		intent.setName(name);
		intent.setNumber(number);
		intent.setMessage(message);
		intent.setGender(gender);
		intent.setContent(content);
		intent.setRemduration(remduration);
		intent.setRemtime(remtime);
		intent.setVoiceResId(voice_resid);
		
		return intent;
	}

	/**
	 * A nonzero resultcode returns an entry holding only that code. For code 0 the entry is
	 * returned only when "semresults" is non-empty; otherwise the result is null. Example:
	 * {"resultcode":0,"recotext":"hi"} gives null. Any parse error, including one inside
	 * parseMessage, also gives null.
	 */
	public static ResultEntry parseSemanticResult(String data) {
		try {
			JSONObject json = new JSONObject(data);
			ResultEntry result = new ResultEntry();
			int resultcode = json.optInt("resultcode");
			if (resultcode != 0) {
				result.setResultCode(resultcode);
				return result;
			} else {
				result.setResultCode(resultcode);
			}

			String recotext = json.optString("recotext");
			result.setRecoText(recotext);

			JSONArray semResultList = json.optJSONArray("semresults");
			if (semResultList != null && semResultList.length() > 0) {
				SemResult[] results = new SemResult[semResultList.length()];
				for (int i = 0; i < results.length; ++i) {
					// Each element is turned back into text and parsed again by parseMessage.
					results[i] = parseMessage(semResultList.get(i).toString());
				}
				result.setSemResults(results);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null. Malformed input fails in the JSONArray constructor before anything is
	 * added, so the list comes back empty, and each element is stored as a string: 3 becomes "3".
	 */
	public static List parseStringList(String list) {
		List aslist = new ArrayList();
		if (list != null && !"".equals(list)) {
			JSONArray json;
			try {
				json = new JSONArray(list);
				for (int i = 0; i < json.length(); ++i) {
					aslist.add(json.get(i).toString());
				}

				return aslist;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return aslist;
	}

	/**
	 * Returns null for null, empty or malformed input; missing keys default to 0. Accuracy, course
	 * and speed are read as ints, so "ac":12.9 becomes 12.
	 */
	public static GpsEntry parseLocation(String loca) {
		if (loca != null && !"".equals(loca)) {
			GpsEntry entry = new GpsEntry();
			JSONObject json;
			try {
				json = new JSONObject(loca);
				entry.setAccuracy(json.optInt("ac", 0));
				entry.setAltitude(json.optDouble("al", 0));
				entry.setCourse(json.optInt("co", 0));
				entry.setLatitude(json.optDouble("la", 0));
				entry.setLongitude(json.optDouble("lo", 0));
				entry.setSpeed(json.optInt("sp", 0));
				return entry;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;

	}

	/**
	 * Null is returned only for null or empty input; malformed JSON gives a blank FavEntry.
	 * Missing text fields become "" and numbers 0, and an absent "gps" yields a null location
	 * because parseLocation rejects "".
	 */
	public static FavEntry parseFavorite(String favStore) {
		if (favStore == null || "".equals(favStore)) {
			return null;
		}
		FavEntry fav = new FavEntry();
		JSONObject json;
		try {
			json = new JSONObject(favStore);

			fav.setFavId(json.optLong("favid"));
			fav.setAddTime(json.optLong("addtime"));
			fav.setFavType(json.optInt("favtype"));
			fav.setGps(parseLocation(json.optString("gps")));
			// optString on an array returns its JSON text, which parseStringList parses again into
			// strings.
			fav.setCandiLocs(parseStringList(json.optString("candilocs")));
			fav.setImageIds(json.optString("imageids"));
			fav.setMemo(json.optString("memo"));
			fav.setMemoType(json.optLong("memotype"));
			fav.setRemDuration(json.optLong("remduration"));
			fav.setRemState(json.optInt("remstate"));
			fav.setRemTime(json.optLong("remtime"));
			fav.setUrl(json.optString("url"));
			fav.setSrc(json.optString("src"));
			fav.setVideoId(json.optLong("videoid"));
			fav.setVoiceId(json.optLong("voiceid"));
			// The semantic results are kept as raw JSON text here and are not parsed.
			fav.setSemAction(json.optString("semresults"));
			return fav;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fav;

	}

	/**
	 * 解析 版本更新信息
	 * 
	 * @param data
	 * @return
	 */
	public static ApkInfo parseVersionInfo(String data) {
		// Returns null when data is null (a reply other than 200), not JSON or has no "newver"
		// object; missing fields inside it become "".
		ApkInfo entry = null;
		try {
			JSONObject json = new JSONObject(data);
			// getJSONObject throws when "newver" is absent or not an object, and the catch then
			// leaves entry null.
			json = json.getJSONObject("newver");
			entry = new ApkInfo();
			String version = json.optString("version");
			String description = json.optString("description");
			String downloadurl = json.optString("downloadurl");

			entry.setDescription(description);
			entry.setDownloadUrl(downloadurl);
			entry.setVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entry;
	}
}
