/*
 * Image cache manager whose loader is a BitmapDataLoader.
 */
package com.sohu.daylily.http;

public class DefaultImageCacheManager extends ImageCacheManager {
	public DefaultImageCacheManager(){
		super();
		loader = new BitmapDataLoader();
	}
}
