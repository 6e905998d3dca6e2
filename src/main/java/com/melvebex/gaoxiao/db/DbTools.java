/*
 * Reads and writes the local cart table through DbHelper instances that are opened and closed
 * within a single call. Multi-row writes run in one transaction, so on SQLException none of the
 * rows change and the method returns false. Quantities are stored as text exactly as the beans
 * carry them.
 */
package com.melvebex.gaoxiao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 未登录用户的本地购物车
 */
public class DbTools {

	/**
	 * No ordering is requested, so rows come back in SQLite's order; an empty cart gives an empty
	 * list.
	 */
	public static List<ShopCartBean> getShopCartInfo(Context context) {
		List<ShopCartBean> list = new ArrayList<ShopCartBean>();
		DbHelper helper = new DbHelper(context);
		try {
			Cursor cursor = helper.getReadableDatabase().query(DbHelper.TABLE_SHOPCART,
					new String[] {"product_id", "product_num"}, null, null, null, null, null);
			while (cursor.moveToNext()) {
				ShopCartBean bean = new ShopCartBean();
				bean.setProductId(cursor.getString(0));
				bean.setProductNum(cursor.getString(1));
				list.add(bean);
			}
			cursor.close();
		} finally {
			// Closing the helper in finally releases the database even if the query throws.
			helper.close();
		}
		return list;
	}

	/**
	 * 保存商品数量（已有的商品更新数量，没有的加入）
	 */
	public static boolean modifyShopCartInfo(Context context, List<ShopCartBean> list) {
		DbHelper helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (ShopCartBean bean : list) {
				ContentValues values = new ContentValues();
				values.put("product_id", bean.getProductId());
				values.put("product_num", bean.getProductNum());
				// Replacing on the product_id key overwrites the quantity rather than adding to
				// it: saving "2" for a product stored at "3" leaves "2".
				db.insertWithOnConflict(DbHelper.TABLE_SHOPCART, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Without this mark, endTransaction rolls back every insert made in the loop.
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			// An exception stops the loop, and the finally block then ends the transaction without
			// the success mark, undoing earlier inserts.
			return false;
		} finally {
			db.endTransaction();
			helper.close();
		}
	}

	/**
	 * 清空本地购物车
	 */
	public static boolean deleteShopCartInfo(Context context) {
		DbHelper helper = new DbHelper(context);
		try {
			helper.getWritableDatabase().delete(DbHelper.TABLE_SHOPCART, null, null);
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			helper.close();
		}
	}

	/**
	 * Deletes only the listed ids and ignores ids not in the table; an empty array commits nothing
	 * and returns true.
	 */
	public static boolean deleteShopCartInfo(Context context, String[] productIds) {
		DbHelper helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (String id : productIds) {
				db.delete(DbHelper.TABLE_SHOPCART, "product_id=?", new String[] {id});
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			db.endTransaction();
			helper.close();
		}
	}
}
