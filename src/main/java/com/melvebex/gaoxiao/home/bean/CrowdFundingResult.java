/*
 * ResponseResult subclass that holds an ArrayList of CrowdFundingBean behind a getter and setter.
 * The list is stored and returned as the same object, so callers share it.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.util.ArrayList;

public class CrowdFundingResult extends ResponseResult{

	private static final long serialVersionUID = -2919369634907076627L;
	private ArrayList<CrowdFundingBean> result ;

	public ArrayList<CrowdFundingBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<CrowdFundingBean> result) {
		this.result = result;
	} 
	
	
	
}
