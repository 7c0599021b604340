/*
 * Reads and writes the message table and the rating history in a local SQLite database through
 * SqlHelper. Every public method opens the database, runs one query or change, closes its cursor
 * and then the database, so no call leaves it open and calls need no set order. Query methods list
 * the same six columns in one order and hand each row to getMsgDaoFromCursor. Deleting a message
 * only sets field1 to a marker value, so the list and search queries that require an empty field1
 * leave such rows out.
 */
package com.nortaro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortaro.lovemsg.MsgDao;

import java.util.ArrayList;
import java.util.List;

public class DAOHelper {
	/**
	 * Built once per DAOHelper and reused by every call, which opens and closes it around its own
	 * statement.
	 */
	private SqlHelper dbHelper;

	public DAOHelper(Context curCtx) {
		this.dbHelper = new SqlHelper(curCtx);
	}

	/**
	 * Returns the messages of one category whose field1 is empty, sorted by text. rawQuery binds
	 * the id as text, so 3 becomes "3". An empty result gives an empty list, not null.
	 */
	public List<MsgDao> getListMessageByCategory(int categoryId) {
		List<MsgDao> list = new ArrayList<MsgDao>();
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append("select id, message, category, isFavorite, field1, isPosted from ")
				.append("MsgDao")
				.append(" where category=? and field1=? order by message");
		Cursor cursor = dbHelper.myDataBase.rawQuery(sql.toString(),
				new String[] { String.valueOf(categoryId), "" });
		// On an empty result moveToFirst fails and isAfterLast reports true, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(getMsgDaoFromCursor(cursor));
			cursor.moveToNext();
		}
		// Closing the cursor and then the database leaves nothing open, since the next call opens
		// the database again.
		cursor.close();
		dbHelper.close();
		return list;
	}

	/**
	 * Looks up one row by id and returns null when no row matches.
	 */
	public MsgDao getMessageById(int id) {
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append(" select id, message, category, isFavorite, field1, isPosted from ")
				.append("MsgDao")
				.append(" where id=? ");
		Cursor cursor = dbHelper.myDataBase.rawQuery(sql.toString(),
				new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		MsgDao m = null;
		if (!cursor.isAfterLast()) {
			m = getMsgDaoFromCursor(cursor);
		}
		cursor.close();
		dbHelper.close();
		return m;
	}
	
	/**
	 * returns the stored rate, or -1 if the message has not been rated
	 * */
	public int getYourRatingOfMsg(String msgIdServer) {
		// Takes Rate from the first matching row only, so a second row for the same msgIdServer is
		// never seen.
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append(" select Rate from ")
				.append("RateHistory")
				.append(" where MsgIdServer=? ");
		Cursor cursor = dbHelper.myDataBase.rawQuery(sql.toString(),
				new String[] { msgIdServer });
		cursor.moveToFirst();
		int r = -1;
		if (!cursor.isAfterLast()) {
			r = cursor.getInt(0);
		}
		cursor.close();
		dbHelper.close();
		return r;
	}
	
	/**
	 * return > 0 successful
	 * */
	public int doUpdateRating(String msgIdServer, int rate) {
		// update returns how many RateHistory rows changed, so 0 means no row exists yet for
		// msgIdServer and nothing was written; doNewRating is what adds such a row.
		ContentValues values = new ContentValues();
		values.put("Rate", rate);
		dbHelper.openDataBase();
		int r = dbHelper.myDataBase.update("RateHistory", values,
				"MsgIdServer=?", new String[] { msgIdServer });
		dbHelper.close();
		return r;
	}
	
	/**
	 * return > 0 successful; = -1 failed
	 * */
	public long doNewRating(String msgIdServer, int rate) {
		// insert returns the new row id, or -1 when SQLite rejects the row. It does not look for
		// an existing row with the same msgIdServer.
		ContentValues values = new ContentValues();
		values.put("MsgIdServer", msgIdServer);
		values.put("Rate", rate);
		dbHelper.openDataBase();
		long r = dbHelper.myDataBase.insert("RateHistory", null, values);
		dbHelper.close();
		return r;
	}
	
	/**
	 * returns the number of messages, or -1 if the query returns no row
	 * */
	public int getCountAllMsg() {
		// Counts every row in MsgDao, including rows whose field1 marks them deleted, since there
		// is no filter.
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(*) from ")
				.append("MsgDao");
		Cursor cursor = dbHelper.myDataBase.rawQuery(sql.toString(),
				new String[] {});
		cursor.moveToFirst();
		int r = -1;
		if (!cursor.isAfterLast()) {
			r = cursor.getInt(0);
		}
		cursor.close();
		dbHelper.close();
		return r;
	}

	/**
	 * isFavorite is compared with Constants.FAVORITE_MARK, bound as a string.
	 */
	public List<MsgDao> getListFavariteMessageByCategory(int categoryId) {
		List<MsgDao> list = new ArrayList<MsgDao>();
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append("select id, message, category, isFavorite, field1, isPosted from ");
		sql.append("MsgDao");
		sql.append("  where category=? and isFavorite=? order by message ");
		Cursor cursor = dbHelper.myDataBase.rawQuery(sql.toString(),
				new String[] { String.valueOf(categoryId), Constants.FAVORITE_MARK });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(getMsgDaoFromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return list;
	}
	
	/**
	 * Favorites across all categories, limited to rows whose field1 is empty.
	 */
	public List<MsgDao> getAlFavariteMessages() {
		List<MsgDao> list = new ArrayList<MsgDao>();
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append("select id, message, category, isFavorite, field1, isPosted from ");
		sql.append("MsgDao");
		sql.append("  where isFavorite=? and field1=? order by message ");
		Cursor cursor = dbHelper.myDataBase.rawQuery(sql.toString(),
				new String[] { Constants.FAVORITE_MARK, "" });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(getMsgDaoFromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return list;
	}

	/**
	 * Writes favoriteAction into isFavorite of the row with that id and returns rows changed, 0
	 * when no row matches.
	 */
	public int doFavoriteAction(String favoriteAction, int idMessage) {
		ContentValues values = new ContentValues();
		values.put("isFavorite", favoriteAction);
		dbHelper.openDataBase();
		int r = dbHelper.myDataBase.update("MsgDao", values,
				"id=" + idMessage, null);
		dbHelper.close();
		return r;
	}

	public int updateMessage(String msg, int idMessage) {
		ContentValues values = new ContentValues();
		values.put("message", msg);
		dbHelper.openDataBase();
		int r = dbHelper.myDataBase.update("MsgDao", values,
				"id=" + idMessage, null);
		dbHelper.close();
		return r;
	}

	/**
	 * The row stays in the table: field1 becomes Constants.DELETE_VAL, and queries that require an
	 * empty field1 stop returning it. Returns rows changed.
	 */
	public int deleteMessage(int idMessage) {
		ContentValues values = new ContentValues();
		values.put("field1", Constants.DELETE_VAL);
		dbHelper.openDataBase();
		int r = dbHelper.myDataBase.update("MsgDao", values,
				"id=" + idMessage, null);
		dbHelper.close();
		return r;
	}

	/**
	 * Copies all six fields, id included, so the caller chooses the key. Returns the new row id,
	 * or -1 when the row is rejected.
	 */
	public long insertNewMsg(MsgDao msg) {
		ContentValues values = new ContentValues();
		values.put("id", msg.getId());
		values.put("message", msg.getMessage());
		values.put("category", msg.getCategory());
		values.put("isFavorite", msg.getIsFavorite());
		values.put("field1", msg.getField1());
		values.put("isPosted", msg.getIsPosted());
		dbHelper.openDataBase();
		long r = dbHelper.myDataBase.insert("MsgDao", null,
				values);
		dbHelper.close();
		return r;
	}

	/**
	 * Substring search: key is wrapped in %, so "love" becomes "%love%", and any % or _ inside key
	 * also act as wildcards. A categoryId of 1 or more limits the search to that category; 0 or
	 * below searches every category. Both branches skip rows with a non-empty field1.
	 */
	public List<MsgDao> searchMessage(String key, int categoryId) {
		List<MsgDao> r = new ArrayList<MsgDao>();
		dbHelper.openDataBase();
		StringBuilder sql = new StringBuilder();
		sql.append("select id, message, category, isFavorite, field1, isPosted from ");
		sql.append("MsgDao");
		Cursor cursor = null;
		if (categoryId >= 1) {
			sql.append(" where message like ? and category=? and field1=? order by message");
			cursor = dbHelper.myDataBase.rawQuery(sql.toString(), new String[] {
					"%" + key + "%", String.valueOf(categoryId), "" });
		} else {
			sql.append(" where message like ? and field1=? order by message");
			cursor = dbHelper.myDataBase.rawQuery(sql.toString(), new String[] {
					"%" + key + "%", "" });
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			r.add(getMsgDaoFromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return r;
	}

	private MsgDao getFavDataFromCursor(Cursor cursor) {
		MsgDao m = new MsgDao();
		m.setId(cursor.getInt(0));
		return m;
	}
	
	/**
	 * Reads by column position, so indexes 0 to 5 must follow the select order id, message,
	 * category, isFavorite, field1, isPosted used by every query here. Reordering a select list
	 * would put values into the wrong setters.
	 */
	private MsgDao getMsgDaoFromCursor(Cursor cursor) {
		MsgDao ms = new MsgDao();
		ms.setId(cursor.getInt(0));
		ms.setMessage(cursor.getString(1));
		ms.setCategory(cursor.getInt(2));
		ms.setIsFavorite(cursor.getInt(3));
		ms.setField1(cursor.getString(4));
		ms.setIsPosted(cursor.getString(5));
		return ms;
	}
}
