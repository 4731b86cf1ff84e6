/*
 * Marks a request as an image GET and carries the target width and height that the image parser
 * passes to the bitmap decoder.
 */
package com.sohu.daylily.http;

/**
 * A GET request for an image; width and height are decode hints (0 keeps the full size). They take
 * no part in equality or the cache key.
 */
public class ImageRequest extends DaylilyRequest {

	private int width;
	private int height;

	public ImageRequest(String url) {
		// Method 0 is GET.
		super(url, 0);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
