/*
 * Holds the state of one playback request: the title, the URL or per-key URL map, the position,
 * the counters and the catalogue identifiers. Every field is public, so callers can read and write
 * it directly as well as through the getter and setter pairs, and the two routes stay in step only
 * because each accessor reads or assigns the field and does nothing else. A new instance holds
 * zero in every numeric field except countRunTime, and null in every reference field.
 */
package com.sohu.sohuacademy.model;

import java.util.LinkedHashMap;

public class PlayModel {
	public String filmName;
	public String playUrl;
	/**
	 * Starts at -1 rather than the default 0, so a reader can tell "never set" apart from a real
	 * zero.
	 */
	public long countRunTime = -1;
	public int position;
	/**
	 * A LinkedHashMap keeps its entries in insertion order, so iterating it returns URLs in the
	 * order they were put in, not sorted by the Integer key.
	 */
	public LinkedHashMap<Integer, String> playUrlMaps;
	public long vid;

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public long getCountRunTime() {
		return countRunTime;
	}

	public void setCountRunTime(long countRunTime) {
		this.countRunTime = countRunTime;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Declared final, so a subclass cannot override how the map is read.
	 */
	final public LinkedHashMap<Integer, String> getPlayUrlMaps() {
		return playUrlMaps;
	}

	/**
	 * Stores the caller's map reference itself, so later changes the caller makes to that map show
	 * through this model.
	 */
	public final void setPlayUrlMaps(LinkedHashMap<Integer, String> playUrlMaps) {
		this.playUrlMaps = playUrlMaps;
	}

	final public long getVid() {
		return vid;
	}

	public final void setVid(final long vid) {
		this.vid = vid;
	}
	/**
	 * These fields follow the first accessors but behave like the earlier ones: public, with their
	 * default values until a setter or direct write changes them.
	 */
	public long tvId;
	public long categoryId;
	public String company;
	public long albumId;
	public String language;
	public String area;
	public String globleCategoryCode;
	public int screenType;
	public int videoDefinition;
	public int playerType;
	public int livePlayType;

	public int watchType;
	public int vType;
	public String channeled;
	public long countTime;
	public String mKey;
	
	public String topicId;
	public String sectionId;
	public String index;

	/**
	 * Named getmKey and setmKey from the field mKey, with the lowercase letter after get and set
	 * kept as it stands.
	 */
	public String getmKey() {
		return mKey;
	}

	public void setmKey(String mKey) {
		this.mKey = mKey;
	}

	public long getTvId() {
		return tvId;
	}

	public void setTvId(long tvId) {
		this.tvId = tvId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGlobleCategoryCode() {
		return globleCategoryCode;
	}

	public void setGlobleCategoryCode(String globleCategoryCode) {
		this.globleCategoryCode = globleCategoryCode;
	}

	public int getScreenType() {
		return screenType;
	}

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	public int getVideoDefinition() {
		return videoDefinition;
	}

	public void setVideoDefinition(int videoDefinition) {
		this.videoDefinition = videoDefinition;
	}

	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public int getLivePlayType() {
		return livePlayType;
	}

	public void setLivePlayType(int livePlayType) {
		this.livePlayType = livePlayType;
	}

	public int getWatchType() {
		return watchType;
	}

	public void setWatchType(int watchType) {
		this.watchType = watchType;
	}

	public int getvType() {
		return vType;
	}

	public void setvType(int vType) {
		this.vType = vType;
	}

	final public String getChanneled() {
		return channeled;
	}

	public final void setChanneled(String channeled) {
		this.channeled = channeled;
	}

	final public long getCountTime() {
		return countTime;
	}

	public final void setCountTime(long countTime) {
		this.countTime = countTime;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}
