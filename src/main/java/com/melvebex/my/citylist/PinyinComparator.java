/*
 * Orders cities by abbr: "@" first and "#" last, others by String.compareTo, so "B" comes before
 * "a"; equal abbr values return 0 before the special checks.
 */
package com.melvebex.my.citylist;

import java.util.Comparator;

/**
 * 比较两个字符串的大小,实现Comparator接口,重写compare方法
 */
public class PinyinComparator implements Comparator<CityResult.City> {

	@Override
	public int compare(CityResult.City o1, CityResult.City o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序

		// 排序规则为:@开头的 ; #开头的; A-Z; a-z
		if (o1.abbr.equals(o2.abbr)) {
			return 0;
		} else if (o1.abbr.equals("@") || o2.abbr.equals("#")) {
			return -1;
		} else if (o1.abbr.equals("#") || o2.abbr.equals("@")) {
			return 1;
		} else {
			return o1.abbr.compareTo(o2.abbr);
		}
	}

}
