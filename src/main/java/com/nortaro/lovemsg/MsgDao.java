/*
 * Carries one message row between the database layer and the screens: id, text, category, favorite
 * flag, an extra field and a posted marker. Equality and hash code use only the id, so two objects
 * read at different times for the same row compare equal even when their text or flags differ.
 */
package com.nortaro.lovemsg;

/**
 * One row of the MsgDao table. Two messages are equal when their ids are equal, so lists re-read
 * from the database can be checked with contains.
 */
public class MsgDao {
	private int id;
	private String message;
	private int category;
	private int isFavorite;
	private String field1;
	private String isPosted;

	public MsgDao() {
	}

	/**
	 * Arguments come in a different order from the fields: the favorite flag is the third argument
	 * and the category the fourth, so callers must not swap them.
	 */
	public MsgDao(int id, String message, int isFavorite, int category, String field1, String isPosted) {
		this.id = id;
		this.message = message;
		this.isFavorite = isFavorite;
		this.category = category;
		this.field1 = field1;
		this.isPosted = isPosted;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getIsPosted() {
		return isPosted;
	}

	public void setIsPosted(String isPosted) {
		this.isPosted = isPosted;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MsgDao && ((MsgDao) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
