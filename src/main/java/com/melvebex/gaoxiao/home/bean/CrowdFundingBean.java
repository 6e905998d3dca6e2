/*
 * Holds seven private string fields in a Serializable record. Each field is reached only through a
 * plain getter and setter pair with no checks, conversion or defaults, so unset fields read as
 * null. PartTimeJobBean has the same field set and the same serialVersionUID, but the two classes
 * are distinct types and are not interchangeable.
 */
package com.melvebex.gaoxiao.home.bean;

import java.io.Serializable;

public class CrowdFundingBean  implements Serializable {
	
	/**
	 * A fixed UID keeps earlier serialized instances readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 6701787455556028749L;
	private String bus_id ;  
	private String bus_title ;     
	private String bus_content ;  
	private String bus_type ;  
	private String bus_img ;  
	private String bus_time ;  
	private String status ; 
	
	
	public String getBus_id() {
		return bus_id;
	}
	public void setBus_id(String bus_id) {
		this.bus_id = bus_id;
	}
	public String getBus_title() {
		return bus_title;
	}
	public void setBus_title(String bus_title) {
		this.bus_title = bus_title;
	}
	public String getBus_content() {
		return bus_content;
	}
	public void setBus_content(String bus_content) {
		this.bus_content = bus_content;
	}
	public String getBus_type() {
		return bus_type;
	}
	public void setBus_type(String bus_type) {
		this.bus_type = bus_type;
	}
	public String getBus_img() {
		return bus_img;
	}
	public void setBus_img(String bus_img) {
		this.bus_img = bus_img;
	}
	public String getBus_time() {
		return bus_time;
	}
	public void setBus_time(String bus_time) {
		this.bus_time = bus_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
