/*
 * A single ORMLite open helper for the "speedtest.db" database, schema version 1, which holds one
 * table mapped from History. The history DAO is fetched on first use and cached until close()
 * clears it. A version bump drops and recreates the table, so all stored history is lost.
 */
package com.rallario.speedtest.partner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rallario.speedtest.partner.history.History;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
  private static final String logTag = DatabaseHelper.class.getSimpleName();
  private Dao historyDao = null;
  private static DatabaseHelper instance = null;
  private DatabaseHelper(Context context) {
    super(context, "speedtest.db", null, 1);
  }

  public static DatabaseHelper getInstance(Context context) {
    // The context passed on the first call builds the instance, and later contexts are ignored.
    if (null == instance) instance = new DatabaseHelper(context);
    return instance;
  }

  public final Dao getHistoryDao() {
    // If getDao fails, the error is only logged and null is returned, and the next call tries
    // again.
    if (null == historyDao) try {
      this.historyDao = getDao(History.class);
    } catch (Exception e) {
      SpeedUtils.logException(logTag, "# can not get dao of history", e);
    }
    return historyDao;
  }
  
  @Override
  public void close() {
    super.close();
    // Clearing the cache makes a later getHistoryDao fetch a new DAO instead of reusing one tied
    // to the closed connection.
    historyDao = null;
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      TableUtils.createTable(connectionSource, History.class);
    } catch (Exception e) {
      SpeedUtils.logException(logTag, "# can not create database", e);
      // Rethrowing unchecked makes opening the database fail instead of going on without a History
      // table.
      throw new RuntimeException();
    }
  }


  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      // The true flag ignores errors, so a missing table does not block the rebuild.
      TableUtils.dropTable(connectionSource, History.class, true);
      onCreate(database, connectionSource);
    } catch (Exception e) {
      SpeedUtils.logException(logTag, "# can not create database", e);
      throw new RuntimeException();
    }
  }
}
