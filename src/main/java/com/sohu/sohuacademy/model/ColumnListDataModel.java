/*
 * Holds a ColumnListModel as the data payload of an AbstractBaseModel, read and written through a
 * plain getter and setter.
 */
package com.sohu.sohuacademy.model;

public class ColumnListDataModel extends AbstractBaseModel {
	private ColumnListModel data;

	public ColumnListModel getData() {
		return data;
	}

	public void setData(ColumnListModel data) {
		this.data = data;
	}
}
