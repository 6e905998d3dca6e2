/*
 * Manages one SQLite file with three tables: search keywords with their last-used time, stored
 * messages with a read flag, and cart rows keyed by product id. Each method requests a readable or
 * writable database on the call itself. Search and cart rows are written with replace-on-conflict,
 * so a repeated key overwrites its row instead of failing. DbTools opens its own helper instances
 * on the same file and closes them after each operation.
 */
package com.melvebex.gaoxiao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：搜索历史、推送消息、未登录时的购物车
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gaoxiao.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_SEARCH = "search_history";
	private static final String TABLE_MESSAGE = "message";
	/**
	 * Package-private so DbTools in the same package can name the cart table.
	 */
	static final String TABLE_SHOPCART = "shopcart";

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The keyword is the primary key, so each keyword is kept once and its time alone decides
		// its place in the history.
		db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (keyword TEXT PRIMARY KEY, time INTEGER)");
		// is_read holds the text "0" or "1", the same strings MessageBean and
		// getUnReadMessageCount use.
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
				+ "content TEXT, time TEXT, is_read TEXT DEFAULT '0')");
		db.execSQL("CREATE TABLE " + TABLE_SHOPCART + " (product_id TEXT PRIMARY KEY, product_num TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 全部搜索历史，最近的在前
	 */
	public List<String> getSearchHistoryList() {
		// An empty filter becomes the pattern "%%", which matches every keyword.
		return getSearchHistoryList("");
	}

	/**
	 * 包含text的搜索历史，最近的在前
	 */
	public List<String> getSearchHistoryList(String text) {
		// Backslashes are escaped first so the escapes added for % and _ are not doubled. Example:
		// "50%_off" becomes "%50\%\_off%", which matches only keywords containing that literal
		// text.
		String like = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(TABLE_SEARCH, new String[] {"keyword"},
				"keyword LIKE ? ESCAPE '\\'", new String[] {like}, null, null, "time DESC");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public void saveToSearchHistory(String keyword) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("time", System.currentTimeMillis());
		// Replacing on the keyword key refreshes the time of a keyword searched again, which moves
		// it to the front of the history.
		getWritableDatabase().insertWithOnConflict(TABLE_SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean deleteSearchHistory() {
		getWritableDatabase().delete(TABLE_SEARCH, null, null);
		return true;
	}

	public void saveMessage(MessageBean message) {
		ContentValues values = new ContentValues();
		values.put("title", message.getTitle());
		values.put("content", message.getContent());
		values.put("time", message.getTime());
		values.put("is_read", message.getIsHasRead());
		// insert returns the new row id, or -1 on failure. It is written back so the caller can
		// later mark or delete this message by id.
		message.setId((int) getWritableDatabase().insert(TABLE_MESSAGE, null, values));
	}

	/**
	 * 全部消息，最新的在前
	 */
	public List<MessageBean> getMessageList() {
		List<MessageBean> list = new ArrayList<MessageBean>();
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE,
				new String[] {"id", "title", "content", "time", "is_read"}, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			MessageBean message = new MessageBean();
			message.setId(cursor.getInt(0));
			message.setTitle(cursor.getString(1));
			message.setContent(cursor.getString(2));
			message.setTime(cursor.getString(3));
			message.setIsHasRead(cursor.getString(4));
			list.add(message);
		}
		cursor.close();
		return list;
	}

	/**
	 * 标记为已读
	 */
	public boolean modifyMessage(int id) {
		ContentValues values = new ContentValues();
		values.put("is_read", "1");
		// Returns true only if a row with that id existed and was updated.
		return getWritableDatabase().update(TABLE_MESSAGE, values, "id=?", new String[] {String.valueOf(id)}) > 0;
	}

	public boolean deleteFromMessage(int id) {
		return getWritableDatabase().delete(TABLE_MESSAGE, "id=?", new String[] {String.valueOf(id)}) > 0;
	}

	public int getUnReadMessageCount() {
		// Counts only rows whose is_read is exactly "0".
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_MESSAGE, "is_read=?", new String[] {"0"});
	}
}
