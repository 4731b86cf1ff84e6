/*
 * Parcelable holder for a list of RecommendModel modules. The constructor fills the list from a
 * Parcel, and writeToParcel writes the same list back.
 */
package com.sohu.sohuacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecommendResultModel implements Parcelable {

	/**
	 * Starts as an empty list, so readList in the constructor has a list to add into; the setter
	 * can replace it, null included.
	 */
	private ArrayList<RecommendModel> modules = new ArrayList<RecommendModel>();

	public RecommendResultModel(Parcel source) {
		source.readList(modules, RecommendModel.class.getClassLoader());
	}

	/**
	 * The getter and setter names differ from the field name, modules.
	 */
	public ArrayList<RecommendModel> getRecommendDatas() {
		return modules;
	}

	public void setRecommendDatas(ArrayList<RecommendModel> data) {
		this.modules = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.modules);
	}

	public static final Parcelable.Creator<RecommendResultModel> CREATOR = new Parcelable.Creator<RecommendResultModel>() {
		public RecommendResultModel[] newArray(int size) {
			return new RecommendResultModel[size];
		}

		public RecommendResultModel createFromParcel(Parcel source) {
			return new RecommendResultModel(source);
		}
	};
}
