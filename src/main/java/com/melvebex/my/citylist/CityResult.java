/*
 * Response for the city-list request; each City carries name and abbr, which are used for sorting
 * and search, and ishot.
 */
package com.melvebex.my.citylist;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CityResult extends ResponseResult {

	private static final long serialVersionUID = 1L;
	public List<City> result;

	/**
	 * Serializable so it can be put into an Intent extra.
	 */
	public static class City implements Serializable {
		private static final long serialVersionUID = 1L;
		public String city_id;
		public String name;
		public String abbr;
		public String ishot;
	}

}
