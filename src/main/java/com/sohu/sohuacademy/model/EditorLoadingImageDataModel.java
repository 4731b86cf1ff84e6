/*
 * Holds a SplashDataResultModel as the data payload of an AbstractBaseModel, through a plain
 * getter and setter.
 */
package com.sohu.sohuacademy.model;

public class EditorLoadingImageDataModel extends AbstractBaseModel {
	private SplashDataResultModel data;

	public SplashDataResultModel getData() {
		return data;
	}

	public void setData(SplashDataResultModel data) {
		this.data = data;
	}
}
