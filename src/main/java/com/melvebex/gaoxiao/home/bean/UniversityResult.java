/*
 * ResponseResult subclass whose result is a flat list of universities, each a Serializable record
 * of five public strings.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 大学实体类
 */
public class UniversityResult extends ResponseResult {
	
	private static final long serialVersionUID = 1L;
	public List<University> result;

	public static class University implements Serializable{
		private static final long serialVersionUID = 1L;
		public String university_id ; //"867",                                                                                                
		public String name; 				//"昆明理工大学工商学院",         
		public String abbr; 				//"LGBJ"  
		public String city_id; 				//"3466"  
		/**
		 * A string, not a boolean, so compare its text rather than using it directly as a flag.
		 */
		public String ishot; 				//"0"
	}
}
