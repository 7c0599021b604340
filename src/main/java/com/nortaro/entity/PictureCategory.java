/*
 * Holds one picture category (its name, size, selected index, identifier and position) and a list
 * of PictureInfo entries. Each value is exposed through a plain getter and setter with no checks.
 */
package com.nortaro.entity;

import android.app.Activity;

import java.util.ArrayList;

public class PictureCategory {

	private String mName;
	private int mSize;
	private int mCurSelectedIndex;
	private ArrayList<PictureInfo> mArrImage;
	private String mIdentifier;
	private int mCategoryPos;

	/**
	 * The Activity argument is not stored. The image list stays null until setArrImage is called,
	 * so getArrImage returns null on a newly built object.
	 */
	public PictureCategory(String name, int size, int curSelectedIndex,
			String identifier, int position, Activity con) {
		mName = name;
		mSize = size;
		mCurSelectedIndex = curSelectedIndex;
		mIdentifier = identifier;
		mCategoryPos = position;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		this.mSize = size;
	}

	public int getCurSelectedIndex() {
		return mCurSelectedIndex;
	}

	public void setCurSelectedIndex(int curSelectedIndex) {
		this.mCurSelectedIndex = curSelectedIndex;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String identifier) {
		this.mIdentifier = identifier;
	}

	public int getCategoryPos() {
		return mCategoryPos;
	}

	public void setCategoryPos(int categoryPos) {
		this.mCategoryPos = categoryPos;
	}

	public ArrayList<PictureInfo> getArrImage() {
		return mArrImage;
	}

	public void setArrImage(ArrayList<PictureInfo> arrImage) {
		this.mArrImage = arrImage;
	}

}
