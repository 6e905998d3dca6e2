/*
 * Serializable record of twelve private string fields, with plain getters and setters that store
 * and return values unchanged. Nothing is validated or defaulted, so unset fields read as null.
 * bus_id and bus_time share names with fields of CrowdFundingBean, but nothing in the code links
 * the two classes.
 */
package com.melvebex.gaoxiao.home.bean;

import java.io.Serializable;

public class HbCrowdFundingBean implements Serializable{

	private static final long serialVersionUID = 5803071302520130593L;
	private String bui_id ;   //"1",                                                         	       
	private String bus_id ;   //"2",                                                              
	/**
	 * Price and count are kept as text. Parse them before doing arithmetic and compare them as
	 * numbers, because as strings "9" is greater than "10".
	 */
	private String price ;   //"100.0000",                                                
	private String countpeople_number ;   //"2",                                                
	/**
	 * Field and accessor names are used as spelled. If a field is renamed under the same
	 * serialVersionUID, it reads as null when older serialized data is loaded.
	 */
	private String ruturnway ;   //"退货管理",                                               
	private String ruturntype ;   //"1",                                                    
	private String status ;   //"1"   
	private String bus_time ;			
	private String type ;  	
	
	/**
	 * bue_id, title and content have no sample values; bue_id is a separate field from bui_id and
	 * bus_id.
	 */
	private String bue_id ;  	
	private String title ;  	
	private String content ;  	
	public String getBui_id() {
		return bui_id;
	}
	public void setBui_id(String bui_id) {
		this.bui_id = bui_id;
	}
	public String getBus_id() {
		return bus_id;
	}
	public void setBus_id(String bus_id) {
		this.bus_id = bus_id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCountpeople_number() {
		return countpeople_number;
	}
	public void setCountpeople_number(String countpeople_number) {
		this.countpeople_number = countpeople_number;
	}
	public String getRuturnway() {
		return ruturnway;
	}
	public void setRuturnway(String ruturnway) {
		this.ruturnway = ruturnway;
	}
	public String getRuturntype() {
		return ruturntype;
	}
	public void setRuturntype(String ruturntype) {
		this.ruturntype = ruturntype;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBus_time() {
		return bus_time;
	}
	public void setBus_time(String bus_time) {
		this.bus_time = bus_time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBue_id() {
		return bue_id;
	}
	public void setBue_id(String bue_id) {
		this.bue_id = bue_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
 
}
