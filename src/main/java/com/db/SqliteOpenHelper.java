/*
 * Opens and versions the app's SQLite database "lockscreen.db" and shares one writable connection
 * through static fields. initDbManager must run first: it builds the helper, opens it, and stores
 * the database in s_Database, which getInstance and reMakeTable then use. onCreate makes the
 * CommonInfo, WidgetData and FontUsed tables in a fresh file. onUpgrade steps from the stored
 * version up to VERSION to give an older file the same columns. close shuts the connection and
 * clears both static references, so the next initDbManager call opens a new one.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SqliteOpenHelper extends SQLiteOpenHelper {
	
	/** DEBUG */
	private static final String TAG = "cml." + SqliteOpenHelper.class.getSimpleName();
	public static boolean s_IsDebug = false;
	
	/** reference object - static */
	private static SqliteOpenHelper s_Helper = null;
	/**
	 * Null until initDbManager opens the database and again after close; getInstance returns it as
	 * is.
	 */
	private static SQLiteDatabase s_Database = null;
	
	/** meta data */
	public static final class MetaData {
		/**
		 * Raising this makes the framework call onUpgrade with the stored version. Each new step
		 * needs its own case there plus matching column text in onCreate and reMakeTable.
		 */
		public static final int VERSION = 4;
		public static final String NAME = "lockscreen.db";
	}
	
	//////////////////////////////////////////////////////////////////////
	// static method
	//////////////////////////////////////////////////////////////////////
	
	/**
	 * @brief	디버깅용
	 * @param	aString	{Object}	디버그 메시지
	 * */
	public static final void printLog(Object aString) {
		/** 디버그용 로그 */
		if( s_IsDebug ){
			Log.i(TAG, (String)aString);
		}
	}
	
	/**
	 * Because the method is static and synchronized, two threads cannot both build a helper. Once
	 * s_Database is set, later calls do nothing.
	 */
	public synchronized static void initDbManager(Context aContext) {
		if( s_Database == null ) {
			s_Helper = new SqliteOpenHelper(aContext);
			
			if( s_Helper.open() ) {
				s_Database = s_Helper.getDatabase();
			}
		}
	}
	
	public static SQLiteDatabase getInstance() {
		return s_Database;
	}
	
	public static SqliteOpenHelper getHelperInstance() {
		return s_Helper;
	}
	
	/** member object */
	private SQLiteDatabase mDatabase;
	
	public SqliteOpenHelper(Context aContext) {
		this(aContext, MetaData.NAME, null, MetaData.VERSION);
	}
	
	public SqliteOpenHelper(Context aContext, String aName, SQLiteDatabase.CursorFactory aFactory, int aVersion) {
		super(aContext, aName, aFactory, aVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase aDb) {
		if( s_IsDebug ){ printLog("onCreate"); }

		// All three CREATE statements share one transaction, so an SQLiteException commits none of
		// them.
		aDb.beginTransaction();
		
		try {
			aDb.execSQL("CREATE TABLE CommonInfo ("
					+ "_id integer primary key autoincrement, "
					+ "_key  text not null, "
					+ "_type integer not null, "
					+ "_int_value integer, "
					+ "_real_value real, "
					+ "_string_value text "
					+ ");" );
			// These column definitions match reMakeTable's text and the sqlite_master checks in
			// onUpgrade, so a fresh database skips each ALTER there.
			aDb.execSQL("CREATE TABLE WidgetData ( "
					+ "_id integer primary key autoincrement," 
					+ "in_music_window integer," 
					+ "device_screen_width integer,"
					+ "device_screen_height integer,"
					+ "_type integer,"
					+ "_app_widget_id integer,"
					+ "_cell_x integer,"
					+ "_cell_y integer,"
					+ "_span_w integer,"
					+ "_span_h integer,"
					+ "_span_min_w integer,"
					+ "_span_min_h integer,"
					+ "_ect text"
					+ ");" );
			aDb.execSQL("CREATE TABLE FontUsed ( "
					+ "_id integer primary key autoincrement,"
					+ "_widget_id integer,"
					+ "_name text"
					+ ");" );
			
			aDb.setTransactionSuccessful();
		} catch(SQLiteException E) {
			E.printStackTrace();
		} finally {
			aDb.endTransaction();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
		if( s_IsDebug ){ printLog("onUpgrade  aOldVersion=" + aOldVersion + "   aNewVersion=" + aNewVersion); }
		aDb.beginTransaction();
		
		try {
			// Every version after the stored one runs in order. For example, stored 1 and new 4
			// run cases 2, 3 and 4, while stored 3 runs only case 4.
			for(int aVersion = aOldVersion + 1; aVersion <= aNewVersion; aVersion++){
				switch(aVersion) {
					case 2:
						aDb.execSQL("CREATE TABLE FontUsed ( "
								+ "_id integer primary key autoincrement,"
								+ "_widget_id integer,"
								+ "_name text"
								+ ");" );
						break;
						
					case 3: 
						{
							// Reads the stored CREATE text of WidgetData from sqlite_master and
							// adds the column only when that text lacks it, because ALTER on an
							// existing column would throw. Rows already in the table get -1.
							Cursor c = aDb.rawQuery("SELECT sql FROM sqlite_master WHERE name=? AND sql LIKE ?", new String[]{"WidgetData", "%device_screen_width integer%"});
							if(!c.moveToFirst()){
								aDb.execSQL("ALTER TABLE WidgetData ADD device_screen_width integer default(-1)");
							}
							c.close();
							
							c = aDb.rawQuery("SELECT sql FROM sqlite_master WHERE name=? AND sql LIKE ?", new String[]{"WidgetData", "%device_screen_height integer%"});
							if(!c.moveToFirst()){
								aDb.execSQL("ALTER TABLE WidgetData ADD device_screen_height integer default(-1)");
							}
							c.close();
						}
						break;
						
					case 4: 
						{
							// Same check for in_music_window; rows already in the table get 0.
							Cursor c = aDb.rawQuery("SELECT sql FROM sqlite_master WHERE name=? AND sql LIKE ?", new String[]{"WidgetData", "%in_music_window integer%"});
							if(!c.moveToFirst()){
								aDb.execSQL("ALTER TABLE WidgetData ADD in_music_window integer default(0)");
							}
							c.close();
						}
						break;
					default:
						break;
				}
			}
			
			aDb.setTransactionSuccessful();
		} catch(SQLiteException E) {
			// 실패 시 트랜잭션을 완료하지 않고 종료
		} finally {
			aDb.endTransaction();
		}
	}
	
	private synchronized boolean open() {
		if( s_IsDebug ){ printLog("--- open ---"); }
		
		int openCount = 0;
		
		// Tries getWritableDatabase at most twice before leaving the loop.
		while(openCount < 2) {
			try {
				mDatabase = getWritableDatabase();
				
				return true;
			} catch(SQLiteException E) {
				++openCount;
			}
		}
		
		return true;
	}
	
	private SQLiteDatabase getDatabase() {
		return mDatabase;
	}
	
	@Override
	public synchronized void close() {
		// Clearing the statics makes getInstance and getHelperInstance return null until
		// initDbManager runs again.
		if(mDatabase != null && mDatabase.isOpen()) {
			/** 데이터 베이스 를 닫는다 */
			mDatabase.close();
			mDatabase = null;
			s_Database = null;
			s_Helper = null;
		}
		
		if( s_IsDebug ){
			printLog("--- close ---");
		}
	}
	
	/**
	 * Drops the named table and recreates it empty, using the same definitions as onCreate, so
	 * every row in it is lost.
	 */
	public static void reMakeTable(String aTableName) {
		String s_dropTable = null;
		String s_createTable = null;
		ArrayList<String> al_indexTable = new ArrayList<String>();
		
		if("CommonInfo".equals(aTableName)) {
			s_dropTable = "DROP TABLE IF EXISTS CommonInfo";
			s_createTable = "CREATE TABLE CommonInfo ("
					+ "_id integer primary key autoincrement, "
					+ "_key  text not null, "
					+ "_type integer not null, "
					+ "_int_value integer, "
					+ "_real_value real, "
					+ "_string_value text "
					+ ");";
			
		}else if("WidgetData".equals(aTableName)) {
			s_dropTable = "DROP TABLE IF EXISTS WidgetData";
			s_createTable = "CREATE TABLE WidgetData ( "
					+ "_id integer primary key autoincrement," 
					+ "in_music_window integer," 
					+ "device_screen_width integer,"
					+ "device_screen_height integer,"
					+ "_type integer,"
					+ "_app_widget_id integer,"
					+ "_cell_x integer,"
					+ "_cell_y integer,"
					+ "_span_w integer,"
					+ "_span_h integer,"
					+ "_span_min_w integer,"
					+ "_span_min_h integer,"
					+ "_ect text"
					+ ");";
			
		}else if("FontUsed".equals(aTableName)) {
			s_dropTable = "DROP TABLE IF EXISTS FontUsed";
			s_createTable = "CREATE TABLE FontUsed ( "
					+ "_id integer primary key autoincrement,"
					+ "_widget_id integer,"
					+ "_name text"
					+ ");";
		}
		
		// Any name other than the three known tables leaves both statements null and the method
		// returns without touching the database.
		if(s_dropTable == null || s_createTable == null) return;
		
		// The drop and the create share one transaction. On an SQLiteException neither is
		// committed, the old table stays as it was, and the exception goes on to the caller.
		s_Database.beginTransaction();
		
		try {
			/** table delete */
			s_Database.execSQL(s_dropTable);
			
			/** table create */
			s_Database.execSQL(s_createTable);
			
			/** table create index */
			if( !al_indexTable.isEmpty() ) {
				int size = al_indexTable.size();
				
				for(int i = 0; i < size; ++i) {
					s_Database.execSQL(al_indexTable.get(i));
				}
			}

			s_Database.setTransactionSuccessful();
		} catch(SQLiteException E) {
			// 실패 시 트랜잭션을 완료하지 않고 종료
			Log.e(TAG, "reMakeTable failed: " + aTableName, E);
			throw E;
		} finally {
			s_Database.endTransaction();
		}
	}

}
