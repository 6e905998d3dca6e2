/*
 * Response type whose result wraps a single description string inside SettingResult rather than
 * placing it directly on result.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class SettingsResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public SettingResult result;
	
	public static class SettingResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String description;
	}
}
