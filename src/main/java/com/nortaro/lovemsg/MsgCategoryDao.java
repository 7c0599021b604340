/*
 * Holds one category row, its numeric id and the text shown for it; the constructors and setters
 * only store values, with no checks or defaults.
 */
package com.nortaro.lovemsg;

/**
 * One row of the MsgCategoryDao table.
 */
public class MsgCategoryDao {
	private int id;
	private String categoryText;

	public MsgCategoryDao() {
	}

	public MsgCategoryDao(int id, String categoryText) {
		this.id = id;
		this.categoryText = categoryText;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryText() {
		return categoryText;
	}

	public void setCategoryText(String categoryText) {
		this.categoryText = categoryText;
	}
}
