/*
 * Response wrapper whose result holds a notice list and a servicetime string. The list reuses
 * HomeResult.HomeBean.Notice, so both payloads share one notice shape.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 获取公告(获取首页的公告,不过不用轮播时的)
 */
public class NoticesResult extends ResponseResult {

	private static final long serialVersionUID = 1L;
	public NoticeResult result;
	
	public static class NoticeResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<HomeResult.HomeBean.Notice> noticeList;
		public String servicetime;
	}
}
