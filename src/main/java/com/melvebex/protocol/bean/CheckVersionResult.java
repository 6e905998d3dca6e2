/*
 * Holds a version-check response: the inherited response fields plus a nested VersionInfo with the
 * version number, package download address and description.
 */
package com.melvebex.protocol.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

/**
 * 检查更新
 */
public class CheckVersionResult extends ResponseResult {

	private static final long serialVersionUID = 1L;

	public VersionInfo result;

	public static class VersionInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String version_no;
		public String apk_url;
		public String description;

	}

}
