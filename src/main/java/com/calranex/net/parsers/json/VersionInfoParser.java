/*
 * Builds a VersionInfo from the version_info object of a response, copying id, prompt, version and
 * latest when each is present. It returns null when that key is missing or holds a non-object.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionInfoParser extends BaseJsonParser {

	/* (non-Javadoc)
	 * @see com.calranex.net.parsers.json.BaseJsonParser#parse(org.json.JSONObject)
	 */
	@Override
	public final ApiResult parse(JSONObject json) throws JSONException {
		// 标签判断
		if (json.has("version_info")) {
			Object obj = json.get("version_info");
			if (obj instanceof JSONObject) {
				VersionInfo version = new VersionInfo();
				JSONObject versionInfo = (JSONObject) obj;
				if (versionInfo.has("id")) {
					version.versionId = versionInfo.getInt("id");
				}
				if (versionInfo.has("prompt")) {
					version.prompt = versionInfo.getString("prompt");
				}
				if (versionInfo.has("version")) {
					version.version = versionInfo.getString("version");
				}
				if (versionInfo.has("latest")) {
					// getBoolean also accepts the strings "true" and "false" in any case, and any
					// other value throws JSONException.
					version.latest = versionInfo.getBoolean("latest");
				}
				return version;
			}
		}
		return null;
	}

}
