/*
 * A read-only holder for an update offer: where to fetch the new build, what to show the user, and
 * two flags that decide whether the update may be declined; parsing sets every field and there are
 * only getters.
 */
package com.sohu.sohuacademy.model;

/**
 * The data part of the version check (/changelog) response.
 */
public class VersionDataContent {
	// "data": {
	// "version": "1.0.0",
	// "url": "http://.../app.apk",
	// "title": "...",
	// "content": "...",
	// "update_type": 0,
	// "force": false
	// }

	/**
	 * Dot-separated version, compared part by part with versionName + "." + versionCode.
	 */
	private String version;
	/**
	 * Address of the APK to download.
	 */
	private String url;
	/**
	 * The title and body text of the update prompt, kept exactly as received.
	 */
	private String title;
	private String content;
	/**
	 * 1 means a forced update: no cancel while downloading, and the app closes after the install
	 * starts.
	 */
	private int update_type;
	/**
	 * When true the update prompt has no cancel button.
	 */
	private boolean force;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getUpdate_type() {
		return update_type;
	}

	public boolean isForce() {
		return force;
	}
}
