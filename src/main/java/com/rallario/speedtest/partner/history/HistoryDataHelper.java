/*
 * Reads and writes History rows through one ORMLite DAO held in a static field, which every method
 * that takes a Context refreshes from the DatabaseHelper singleton before use. Rows can be deleted
 * outright, or marked with the soft-delete flag, which hides them from every list and count query
 * here and can be cleared again. Lists come newest first by ordering on the generated id. Failures
 * are printed and turned into -1, null or a no-op rather than thrown.
 */
package com.rallario.speedtest.partner.history;

import android.content.Context;

import com.rallario.speedtest.partner.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class HistoryDataHelper {
	private static Dao<History, Integer> mHistoryDao = null;
	/**
	 * These strings must match the History field names, which ORMLite uses as column names by
	 * default.
	 */
	private static final String ID = "mId";	
	private static final String FAKE_DELETE = "mFakeDelete";

	private static final String TAG = HistoryDataHelper.class.getSimpleName();
	
	/**
	 * Takes no Context, so it uses the DAO left by an earlier call to another method; it loads
	 * every visible row just to count them and returns -1 on a database error.
	 */
	public static int count(){
		int count = -1;
		
		try {
			QueryBuilder<History, Integer> queryBuilder = mHistoryDao.queryBuilder();
			queryBuilder.where().eq(FAKE_DELETE, false);
			List<History> histories = queryBuilder.query();
			count = histories.size();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	public static void create(Context context, History history) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		try {
			mHistoryDao.create(history);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public static void deleteAll(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		// A delete builder with no where clause removes every row, soft-deleted ones included.
		DeleteBuilder<History, Integer> deleteBuilder = mHistoryDao.deleteBuilder();

		try {
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteOne(Context context, int id) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		try {
			mHistoryDao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the soft-delete flag set by fakeDeleteOne, so the row shows up in queries again.
	 */
	public static void resetMark(Context context, int id) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		try {
			History item = mHistoryDao.queryForId(id);
			item.setFakeDelete(false);
			mHistoryDao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void fakeDeleteOne(Context context, int id) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		try {
			History item = mHistoryDao.queryForId(id);
			item.setFakeDelete(true);
			mHistoryDao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns up to limit visible rows, newest id first, or null if the query fails.
	 */
	public static List<History> getLatest(Context context, int limit) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		QueryBuilder<History, Integer> queryBuilder = mHistoryDao.queryBuilder();
		PreparedQuery<History> preparedQuery;
		List<History> historys = null;
		try {
			queryBuilder.where().eq(FAKE_DELETE, false);
			queryBuilder.orderBy(ID,false).limit((long)limit);
			preparedQuery = queryBuilder.prepare();
			historys = mHistoryDao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			historys = null;
		}
		return historys;
	}
	
	public static List<History> queryByIdAndLength(Context context,int position, int historyLengh) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		mHistoryDao = databaseHelper.getHistoryDao();
		QueryBuilder<History, Integer> queryBuilder = mHistoryDao.queryBuilder();
		PreparedQuery<History> result = null;
		List<History> historys = null;
		try {
			// BETWEEN is inclusive, so position 10 and length 5 select ids 5 to 10, up to six
			// rows, fewer where ids are missing or soft-deleted; results come newest first.
			queryBuilder.orderBy(ID,false).where().eq(FAKE_DELETE, false).and().between(ID,position - historyLengh,position);
			result = queryBuilder.prepare();
			historys = mHistoryDao.query(result);
		} catch (SQLException e) {
			e.printStackTrace();
			historys = null;
		}
		return historys;
	}

	/**
	 * Returns the visible row with the highest id, or null when none exists or the query fails.
	 */
	public static History getLatestHistory(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);

		mHistoryDao = databaseHelper.getHistoryDao();
		QueryBuilder<History, Integer> queryBuilder = mHistoryDao.queryBuilder();
		try {
			queryBuilder.where().eq(FAKE_DELETE, false);
			queryBuilder.orderBy(ID, false);
			return queryBuilder.queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
