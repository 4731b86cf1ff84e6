/*
 * Response wrapper that adds a VersionDataContent data payload to AbstractBaseModel.
 */
package com.sohu.sohuacademy.model;

public class VersionDataModel extends AbstractBaseModel {

	private VersionDataContent data;

	public VersionDataContent getData() {
		return data;
	}

	public void setData(VersionDataContent data) {
		this.data = data;
	}
}
