/*
 * ResponseResult subclass that holds an ArrayList of HbCrowdFundingBean behind a getter and
 * setter. The same list object is stored and returned, so callers share it.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.util.ArrayList;

public class HbCrowdFundingResult  extends ResponseResult{

	private static final long serialVersionUID = -3891314967033069189L;
	
	private ArrayList<HbCrowdFundingBean> result;

	public ArrayList<HbCrowdFundingBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<HbCrowdFundingBean> result) {
		this.result = result;
	}
	
	
}
