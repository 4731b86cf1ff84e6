/*
 * Groups one VideoVersionDetailModel for each quality key: normal, high, ohigh, shigh and the "4m"
 * entry. These match the quality names PlayUrlsModel uses for its URLs. Each field is null when
 * its key is absent from the parsed data.
 */
package com.sohu.sohuacademy.model;

import com.google.gson.annotations.SerializedName;

public class VideoVersionModel {
	/**
	 * Gson maps the JSON key "4m" onto bl, since a Java field name cannot begin with a digit.
	 */
	@SerializedName("4m")
	private VideoVersionDetailModel bl;
	private VideoVersionDetailModel high;
	private VideoVersionDetailModel normal;
	private VideoVersionDetailModel ohigh;
	private VideoVersionDetailModel shigh;

	public VideoVersionDetailModel getBl() {
		return bl;
	}

	public void setBl(VideoVersionDetailModel bl) {
		this.bl = bl;
	}

	public VideoVersionDetailModel getHigh() {
		return high;
	}

	public void setHigh(VideoVersionDetailModel high) {
		this.high = high;
	}

	public VideoVersionDetailModel getOhigh() {
		return ohigh;
	}

	public void setOhigh(VideoVersionDetailModel ohigh) {
		this.ohigh = ohigh;
	}

	public void setNormal(VideoVersionDetailModel normal) {
		this.normal = normal;
	}

	public VideoVersionDetailModel getNormal() {
		return normal;
	}

	public VideoVersionDetailModel getShigh() {
		return shigh;
	}

	public void setShigh(VideoVersionDetailModel shigh) {
		this.shigh = shigh;
	}

}
