/*
 * Plain result holder for one app version record returned by a version parser.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

public final class VersionInfo implements ApiResult {
	public int versionId;
	public String version;
	public String label;
	public String prompt;
	public boolean latest;
	public int code;
}
