/*
 * Server response carrying the hot search keywords in result.
 */
package com.melvebex.gaoxiao.search.bean;

import com.melvebex.protocol.ResponseResult;

import java.util.List;

public class HotSearchResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public List<String> result;
}
