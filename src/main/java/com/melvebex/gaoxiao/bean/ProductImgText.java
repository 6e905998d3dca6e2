/*
 * Response body for a product's image-and-text detail. result holds an ImgText with an attribute
 * list and a description string; the list reuses the name/text pairs of
 * ProductInfoResult.Attributes.
 */
package com.melvebex.gaoxiao.bean;

import com.melvebex.protocol.ResponseResult;

import java.util.ArrayList;

public class ProductImgText extends ResponseResult {
	private static final long serialVersionUID = 1L;
	private ImgText result;

	public ImgText getResult() {
		return result;
	}
	public void setResult(ImgText result) {
		this.result = result;
	}

	/**
	 * Plain holder whose two fields are read and written only through its getters and setters.
	 */
	public static class ImgText{
		private ArrayList<ProductInfoResult.Attributes> attributes;
		private String description;
		
		public ArrayList<ProductInfoResult.Attributes> getAttributes() {
			return attributes;
		}
		
		
		public void setAttributes(ArrayList<ProductInfoResult.Attributes> attributes) {
			this.attributes = attributes;
		}
		
		
		public String getDescription() {
			return description;
		}
		
		
		public void setDescription(String description) {
			this.description = description;
		}
		
	}
	
}
