/*
 * Holds a MobileKeyResult as the data payload of an AbstractBaseModel, through a plain getter and
 * setter.
 */
package com.sohu.sohuacademy.model;

public class MobileKeyResultData extends AbstractBaseModel {
	private MobileKeyResult data;

	public MobileKeyResult getData() {
		return data;
	}

	public void setData(MobileKeyResult data) {
		this.data = data;
	}
}
