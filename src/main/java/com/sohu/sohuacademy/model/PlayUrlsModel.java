/*
 * Carries one playback URL string for each quality level, with int constants that name those
 * levels and a lookup that turns a level into a statistics code. It travels between Android
 * components as a Parcelable: writeToParcel writes the five strings in one fixed order and the
 * Parcel constructor reads them back in the same order.
 */
package com.sohu.sohuacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayUrlsModel implements Parcelable {

	/**
	 * 标清
	 */
	public static final int NORMAL = 5;
	/**
	 * 高清
	 */
	public static final int HIGH = 4;
	/**
	 * 超清
	 */
	public static final int OHIGH = 2;
	/**
	 * 原画
	 */
	public static final int SHIGH = 3;
	/**
	 * 蓝光
	 */
	public static final int BLUELIGHT = 1;

	private String normal;
	private String high;
	private String shigh;
	private String ohigh;
	/**
	 * Gson fills this field from the JSON key "4m", because a Java field name cannot begin with a
	 * digit.
	 */
	@SerializedName("4m")
	private String bluelight;

	public PlayUrlsModel() {
		super();
	}

	/**
	 * Returns 0 for any level without a case, BLUELIGHT included. For example, OHIGH (2) gives 31,
	 * while BLUELIGHT (1) gives 0.
	 */
	public static int getTypeForStatistical(int type) {
		int k = 0;
		switch (type) {
		case OHIGH:
			k = 31;
			break;
		case HIGH:
			k = 1;
			break;
		case SHIGH:
			k = 21;
			break;
		case NORMAL:
			k = 2;
			break;
		}
		return k;
	}

	/**
	 * Reads normal, high, shigh, ohigh and bluelight in exactly the order writeToParcel wrote
	 * them; changing one order without the other moves each value into the wrong field.
	 */
	public PlayUrlsModel(Parcel source) {
		this.normal = source.readString();
		this.high = source.readString();
		this.shigh = source.readString();
		this.ohigh = source.readString();
		this.bluelight = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.normal);
		dest.writeString(this.high);
		dest.writeString(this.shigh);
		dest.writeString(this.ohigh);
		dest.writeString(this.bluelight);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<PlayUrlsModel> CREATOR = new Parcelable.Creator<PlayUrlsModel>() {
		public PlayUrlsModel[] newArray(int size) {
			return new PlayUrlsModel[size];
		}

		public PlayUrlsModel createFromParcel(Parcel source) {
			return new PlayUrlsModel(source);
		}
	};

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getOhigh() {
		return ohigh;
	}

	public void setOhigh(String ohigh) {
		this.ohigh = ohigh;
	}

	public String getBluelight() {
		return bluelight;
	}

	public void setBluelight(String bluelight) {
		this.bluelight = bluelight;
	}

	public String getShigh() {
		return shigh;
	}

	public void setShigh(String shigh) {
		this.shigh = shigh;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

}
