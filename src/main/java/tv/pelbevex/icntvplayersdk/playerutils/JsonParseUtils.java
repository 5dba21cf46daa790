/*
 * Turns an ad-response JSON string into one PlayerAdInfos group per known ad type, each holding
 * PlayerAdInfo entries with their MaterialInfo lists. parseAdInfo is static, so callers can use it
 * with or without getInstance. It returns null for null input, for a status other than "1" or for
 * a missing adspaces object. If an exception occurs, it returns the groups built so far, which may
 * be an empty list.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;

/**
 * 广告解析类。
 * 用法：两种 1 getInstance().parseAdInfo
 * 2 parseAdInfo
 */
public class JsonParseUtils {
	private static final String TAG = "JsonParseUtils";

	private static JsonParseUtils mInstance = null;

	private JsonParseUtils(){

	};

	/**
	 * Double-checked creation; the return inside the synchronized block is outside the inner if,
	 * so it runs whether or not this thread made the instance.
	 */
	public static JsonParseUtils getInstance(){

		if (mInstance == null)
		{
			synchronized (JsonParseUtils.class)
			{
				if (mInstance == null)
					mInstance = new JsonParseUtils();
					return mInstance;
			}
		}else{
			return mInstance;
		}
	};
	/**
	 * Only these keys under adspaces are read, and the result follows this order; any other key is
	 * skipped.
	 */
	private static final String[] adTypes =
			{"before", "middle", "after", "float", "buffer", "pause", "open", "desk","before_live","carousel_before"};
	public static List<PlayerAdInfos> parseAdInfo(String jsonInfo){
		if (jsonInfo == null)
		{
			Log.e(TAG, "parseAdInfo: param jsonInfo is null");
			return null;
		}
		List<PlayerAdInfos> playAdInfos = new ArrayList<PlayerAdInfos>();
		try {
			JSONObject jsonObject = new JSONObject(jsonInfo);
			String status = jsonObject.optString("status");
			// optString yields an empty string for a missing status, so an absent status also
			// returns null.
			if (!status.equals("1"))
			{
				Log.e(TAG, "status is not ok, return null");
				return null;
			}
			JSONObject adspaceoObject = jsonObject.optJSONObject("adspaces");
			if (adspaceoObject == null)
			{
				Log.e(TAG, "adspaceoObject is null");
				return null;
			}

			for (int i=0;i < adTypes.length;i++)
			{
                JSONArray tempArray = adspaceoObject.optJSONArray(adTypes[i]);
                // A type whose key is missing or is not an array adds no group at all.
                if (tempArray == null) {
                    continue;
                }
                String adType = adTypes[i];
				PlayerAdInfos pAdInfos = new PlayerAdInfos();
				pAdInfos.m_info = new ArrayList<PlayerAdInfo>();
				pAdInfos.m_type = adTypes[i];

				for (int j=0;j < tempArray.length(); ++j)
				{
					JSONObject tempJsonObject = tempArray.optJSONObject(j);
					// Entries that are not JSON objects are skipped rather than failing the parse.
					if (tempJsonObject == null)
					{
						continue;
					}
					PlayerAdInfo playerAdInfo = new PlayerAdInfo();
					playerAdInfo.m_material = new ArrayList<MaterialInfo>();
					playerAdInfo.m_aid = tempJsonObject.optString("aid");
					playerAdInfo.m_mid = tempJsonObject.optString("mid");
					playerAdInfo.m_pos = tempJsonObject.optString("pos");
					playerAdInfo.m_ext = tempJsonObject.optString("ext");
                    JSONArray materials = tempJsonObject.optJSONArray("materials");
                    // An ad without a materials array is still added, with an empty material list.
                    if (materials == null)
                    {
                        materials = new JSONArray();
                    }

                    int array_length = materials.length();
                    for (int k=0;k < materials.length();++k)
                    {
                        JSONObject jsonObject1 = materials.optJSONObject(k);
                        if (jsonObject1 == null)
                        {
                            continue;
                        }
                        MaterialInfo materialInfo = new MaterialInfo();
                        materialInfo.m_id =	jsonObject1.optString("id");
                        materialInfo.m_type = jsonObject1.optString("type");
                        materialInfo.m_name = jsonObject1.optString("name");

                        // Only video and image read file fields and only text reads font fields;
                        // other types keep just the shared fields, and missing values default to
                        // "" or 0.
                        if (materialInfo.m_type.equals("video") ||
                                materialInfo.m_type.equals("image"))
                        {
                            materialInfo.m_fileName = jsonObject1.optString("file_name");
                            materialInfo.m_fileSize = jsonObject1.optInt("file_size");
                            materialInfo.m_filePath = jsonObject1.optString("file_path");
                            materialInfo.m_playTime = jsonObject1.optInt("play_time");
                        }else if (materialInfo.m_type.equals("text"))
                        {
                            materialInfo.m_fontContent = jsonObject1.optString("font_content");
                            materialInfo.m_fontColor = jsonObject1.optString("font_color");
                            materialInfo.m_fontSize = jsonObject1.optInt("font_size");
                            materialInfo.m_fontStyle = jsonObject1.optString("font_style");
                        }
                        materialInfo.m_eventType = jsonObject1.optString("event_type");
                        materialInfo.m_eventContent = jsonObject1.optString("event_content");
                        playerAdInfo.m_material.add(materialInfo);

                        String id = materialInfo.m_id;
                    }
					pAdInfos.m_info.add(playerAdInfo);
				}
				playAdInfos.add(pAdInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return playAdInfos;
	}

}
