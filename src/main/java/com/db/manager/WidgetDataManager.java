/*
 * Keeps item rows (SpaceItemData) in a SQLite table. add and updateWidgetAt write every column
 * from an item plus the screen size held in CommonManager, and getWidgetToAllList and getWidgetAt
 * rebuild items by passing each cursor row to SpaceItemData.loadDatabase. Each write (add, update,
 * removeAt, removeAll) runs in a transaction on the shared SqliteOpenHelper instance. An
 * SQLiteException is swallowed, so the transaction ends without being marked successful and the
 * method returns its starting result. Reads use no transaction.
 */
package com.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.zenmevan.SpaceItemData;
import com.db.SqliteOpenHelper;
import com.manager.CommonManager;

import java.util.ArrayList;

/**
 * 위젯 데이타베이스 정의하고 취급하는 클래스
 */
public final class WidgetDataManager {
	/** 데이타 베이스 정의 */
	public final static class MetaData {
		public static final String TABLE_NAME = "WidgetData";
		
		/** 그외 컬럼 */
		public static final String ATT_ID = "_id";
		public static final String ATT_IN_MUSIC_WINDOW = "in_music_window";
		public static final String ATT_DEVICE_SCREEN_WIDTH = "device_screen_width";
		public static final String ATT_DEVICE_SCREEN_HEIGHT = "device_screen_height";
		public static final String ATT_TYPE = "_type";
		public static final String ATT_APP_WIDGET_ID = "_app_widget_id";
		public static final String ATT_CELL_X = "_cell_x";
		public static final String ATT_CELL_Y = "_cell_y";
		public static final String ATT_SPAN_W = "_span_w";
		public static final String ATT_SPAN_H = "_span_h";		
		public static final String ATT_SPAN_MIN_W = "_span_min_w";
		public static final String ATT_SPAN_MIN_H = "_span_min_h";
		public static final String ATT_ECT = "_ect";
		
		/**
		 * Every column is integer except _ect, which is text. No unique constraint is set on
		 * _app_widget_id, so the same id can appear in several rows.
		 */
		public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + 
					" ( " + 
					MetaData.ATT_ID + " integer primary key autoincrement," +
					MetaData.ATT_IN_MUSIC_WINDOW + " integer," +
					MetaData.ATT_DEVICE_SCREEN_WIDTH + " integer," +
					MetaData.ATT_DEVICE_SCREEN_HEIGHT + " integer," +
					MetaData.ATT_TYPE + " integer," +
					MetaData.ATT_APP_WIDGET_ID + " integer," +
					MetaData.ATT_CELL_X + " integer," +
					MetaData.ATT_CELL_Y + " integer," +
					MetaData.ATT_SPAN_W + " integer," + 
					MetaData.ATT_SPAN_H + " integer," +
					MetaData.ATT_SPAN_MIN_W + " integer," +
					MetaData.ATT_SPAN_MIN_H + " integer," +
					MetaData.ATT_ECT + " text" +
					");";
		
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME; 
		
		/** ATT_TYPE 종류 */
		public static final class WidgetType
		{
			/**
			 * These values go in ATT_TYPE and come from aItem.mType on add and update.
			 */
			public static final int WIDGET   = 1; // Widget			
			public static final int APP      = 2; // application				
			public static final int SHOWCUT  = 3; // showcut
			public static final int LS_TEXT_VIEW = 4; // ls textview			
			public static final int LS_TIME_VIEW = 5; // ls timeview			
			public static final int LS_NOTIFICATION_CENTER_VIEW = 6; // NOTIFICATION_CENTER			
		}		
	}
	
	/**
	 * 위젯을 추가 한다. <br/>
	 * @param aItem SpaceItemData
	 * @return 추가된 id rawid  값 (rawid가 -1일 땐 실패한 경우)
	 */
	public static long add(SpaceItemData aItem)
	{
		ContentValues cv = new ContentValues();
		cv.put(MetaData.ATT_IN_MUSIC_WINDOW, aItem.mInMusicWindow);
		// The screen size comes from CommonManager's static fields at write time, not from the
		// item. Each row therefore records the size current when it was saved.
		cv.put(MetaData.ATT_DEVICE_SCREEN_WIDTH, CommonManager.mDeviceScreenWidth);
		cv.put(MetaData.ATT_DEVICE_SCREEN_HEIGHT, CommonManager.mDeviceScreenHeight);
		cv.put(MetaData.ATT_TYPE, aItem.mType);
		cv.put(MetaData.ATT_APP_WIDGET_ID, aItem.mAppWidgetId);
		cv.put(MetaData.ATT_CELL_X, aItem.mPositionX);
		cv.put(MetaData.ATT_CELL_Y, aItem.mPositionY);
		cv.put(MetaData.ATT_SPAN_W, aItem.mWidth);		
		cv.put(MetaData.ATT_SPAN_H, aItem.mHeight);
		cv.put(MetaData.ATT_SPAN_MIN_W, aItem.mMinWidth);
		cv.put(MetaData.ATT_SPAN_MIN_H, aItem.mMinHeight);		
		// The item's extra data is stored as the single string returned by getEtcToString.
		cv.put(MetaData.ATT_ECT, aItem.getEtcToString());
		
		// This stays -1 if insert throws an SQLiteException before the assignment.
		long result = -1;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			result = SqliteOpenHelper.getInstance().insert(MetaData.TABLE_NAME, null, cv);
			// Only this call marks the transaction for commit. If insert throws, this line is
			// skipped and endTransaction rolls the insert back.
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e)	{
		} finally {
			SqliteOpenHelper.getInstance().endTransaction();
		}
		
		return result;		
	}
	
	/**
	 * 위젯을 업데이트 한다.
	 * 
	 * @param a_id Item id 
	 * @param aItem SpaceItemData
	 * @return 업데이트된 행 수 (-1일 땐 실패한 경우)
	 */
	public static long updateWidgetAt(long a_id, SpaceItemData aItem) {
		ContentValues cv = new ContentValues();
		cv.put(MetaData.ATT_IN_MUSIC_WINDOW, aItem.mInMusicWindow);
		cv.put(MetaData.ATT_DEVICE_SCREEN_WIDTH, CommonManager.mDeviceScreenWidth);
		cv.put(MetaData.ATT_DEVICE_SCREEN_HEIGHT, CommonManager.mDeviceScreenHeight);
		cv.put(MetaData.ATT_TYPE, aItem.mType);
		cv.put(MetaData.ATT_APP_WIDGET_ID, aItem.mAppWidgetId);
		cv.put(MetaData.ATT_CELL_X, aItem.mPositionX);
		cv.put(MetaData.ATT_CELL_Y, aItem.mPositionY);
		cv.put(MetaData.ATT_SPAN_W, aItem.mWidth);		
		cv.put(MetaData.ATT_SPAN_H, aItem.mHeight);
		cv.put(MetaData.ATT_SPAN_MIN_W, aItem.mMinWidth);
		cv.put(MetaData.ATT_SPAN_MIN_H, aItem.mMinHeight);		
		cv.put(MetaData.ATT_ECT, aItem.getEtcToString());
		
		long result = -1;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			// The row id is concatenated into the where clause, which yields plain digits because
			// a_id is a long. An unknown id updates 0 rows and returns 0, not -1.
			result = SqliteOpenHelper.getInstance().update(MetaData.TABLE_NAME, cv, MetaData.ATT_ID + " = " + a_id, null);
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e)	{
		} finally {
			SqliteOpenHelper.getInstance().endTransaction();
		} 

		return result;
	}
	
	/**
	 * 위젯 리스트를 가져온다.(생성된 CELL(그릇) 리스트)
	 * @param aContext
	 * @return 객체SpaceItemData 리스트 
	 */
	public static ArrayList<SpaceItemData> getWidgetToAllList(Context aContext) {
		ArrayList<SpaceItemData> list = new ArrayList<SpaceItemData>();				
		// Rows are ordered by _id descending, so the most recently inserted rows come first in the
		// list.
		Cursor c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME, 
														null, 
														null, null, null, null, 
														MetaData.ATT_ID + " DESC");
		
		// Checking the count before moveToFirst makes an empty table return an empty list rather
		// than reading a missing row.
		if(c.getCount() > 0) {			
			c.moveToFirst();
			do {
				SpaceItemData item = new SpaceItemData();
				// loadDatabase fills the new item from the cursor's current row, so it must run
				// before moveToNext.
				item.loadDatabase(c);
				list.add(item);						
			} while (c.moveToNext());
		}
		
		c.close();
			
		return list;
	}
	
	/**
	 * 위젯을 가져온다.
	 * 
	 * @param a_rowId
	 * @return 객체SpaceItemData
	 */
	public static SpaceItemData getWidgetAt(long a_rowId) {
		SpaceItemData item = null;
	
		Cursor c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME, 
														null, 
														MetaData.ATT_ID + " = " + a_rowId, 
														null, null, null, null);
															
		if(c.getCount() > 0) {			
			c.moveToFirst();
			// _id is the primary key, so at most one row matches. With no match the method returns
			// null, which callers must handle.
			do {
				item = new SpaceItemData();
				item.loadDatabase(c);										
			} while (c.moveToNext());
		}
		
		c.close();
		
		return item;
	}

	/**
	 * a_rowId 데이터를 삭제 한다. <br/>
	 * 
	 * @param a_rowId rawid 
	 * @return true|false(삭제성공일 때 true)
	 */
	public static boolean removeAt(long a_rowId) {
		int result = 0;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			// In SQLite, "==" means the same as "=", so this deletes the row whose _id equals
			// a_rowId.
			result = SqliteOpenHelper.getInstance().delete(MetaData.TABLE_NAME, MetaData.ATT_ID + " == " + a_rowId, null);
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e) {
		} finally {
			SqliteOpenHelper.getInstance().endTransaction();
		}

		// Returns true only when at least one row was deleted. A missing id and a swallowed
		// exception both return false.
		return result > 0 ? true : false;
	}	
	
	/** 
	 * 모든 데이타를 삭제
	 * @return 성공여부
	 */
	public static boolean removeAll() {
		int result = 0;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			result = SqliteOpenHelper.getInstance().delete(MetaData.TABLE_NAME, null, null);
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e)	{
		} finally	{
			SqliteOpenHelper.getInstance().endTransaction();
		}
		
		// An empty table also returns false, even though nothing failed.
		return result > 0 ? true : false;
	}
}
