/*
 * An empty marker type whose only behavior is a shallow copy through Object.clone, which works
 * because the class implements Cloneable.
 */
package com.sohu.sohuacademy.model;

/**
 * The "more" part of EditorLoadingImageModel. No member is read anywhere, so it carries no fields.
 */
public class LoadingMoreModel implements Cloneable {

	/**
	 * Public, so EditorLoadingImageModel can copy it through a LoadingMoreModel reference.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
