package com.nortaro.entity;

/**
 * One picture of the gallery, known by its URL.
 */
public class PictureInfo {
	/**
	 * Null until setImageUrl is called, since the no-argument constructor sets nothing.
	 */
	private String mImageUrl;

	public PictureInfo() {
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
}
