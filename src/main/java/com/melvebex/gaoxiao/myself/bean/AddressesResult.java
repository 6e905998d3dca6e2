/*
 * Response type for an address list: result holds Address records, each carrying address_id,
 * postcode, name, telephone and address_1 as strings.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class AddressesResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	/**
	 * Left null unless the reply fills it, so check it before iterating.
	 */
	public List<Address> result;
	
	public static class Address implements Serializable{
		private static final long serialVersionUID = 1L;
		public String address_id;
		public String postcode;
		public String name;
		public String telephone;
		public String address_1;
	}
}
