package com.db.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.db.SqliteOpenHelper;

import java.util.ArrayList;

/**
 * 사용한 폰트파일 데이타베이스 정의하고 취급하는 클래스<br>
 */
public final class FontUsedManager {
	/** 데이타 베이스 정의 */
	public final static class MetaData {
		public static final String TABLE_NAME = "FontUsed";
		
		/** 그외 컬럼 */
		public static final String ATT_ID = "_id";	
		public static final String ATT_WIDGET_ID = "_widget_id";
		public static final String ATT_NAME = "_name";
		
		public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + 
					" ( " + 
					MetaData.ATT_ID + " integer primary key autoincrement," +
					MetaData.ATT_WIDGET_ID + " integer," +
					MetaData.ATT_NAME + " text" + 
					");";
		
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME; 
	}
	
	/**
	 * 폰트이름을 추가 한다.
	 * @param a_Widgetid 위젯아이디
	 * @param aFileName 파일이름
	 * @return 추가된 id rawid  값 (rawid가 -1일 땐 실패한 경우)
	 */
	public static long add(long a_Widgetid, String aFileName) {
		// There is no check for an existing row, so calling add twice for one widget leaves two
		// rows. isWidgetId with updateFontNameAt keeps one row.
		ContentValues cv = new ContentValues();
		cv.put(MetaData.ATT_WIDGET_ID, a_Widgetid);
		cv.put(MetaData.ATT_NAME, aFileName);
		
		long result = -1;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			result = SqliteOpenHelper.getInstance().insert(MetaData.TABLE_NAME, null, cv);
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e)	{
		} finally {
			SqliteOpenHelper.getInstance().endTransaction();
		}
		
		return result;
	}
	
	/**
	 * a_WidgetId엖 폰트명이 있는지 유무 확인
	 * @param a_WidgetId 위젯아이디(rawid)
	 * @return true:있음. false:없음.
	 */
	public static boolean isWidgetId(long a_WidgetId) {
		Cursor c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME,
				null, 
				MetaData.ATT_WIDGET_ID + " = " + a_WidgetId, 
				null, null, null, null);		
		
		boolean returnValue = c.getCount() > 0 ? true : false;
		c.close();

		return returnValue;
	}
	
	/**
	 * aWidgetId의 폰트명을 업데이트 한다.
	 * 
	 * @param a_WidgetId 위젯 아이디(rawid)
	 * @param aFileName 폰트명 업데이트 하기
	 * @return 업데이트된 행 수 (-1일 땐 실패한 경우)
	 */
	public static long updateFontNameAt(long a_WidgetId, String aFileName) {
		ContentValues cv = new ContentValues();
				
		cv.put(MetaData.ATT_NAME, aFileName);
		
		long result = -1;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			// This renames every row of the widget. It returns 0 when the widget has no row, so a
			// new widget needs add instead.
			result = SqliteOpenHelper.getInstance().update(MetaData.TABLE_NAME,  cv, MetaData.ATT_WIDGET_ID + " = " + a_WidgetId, null);
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e)	{
		} finally	{
			SqliteOpenHelper.getInstance().endTransaction();
		}

		return result;
	}
	
	/**
	 * 폰트명 리스트를 가져온다.
	 * @return 폰트명 리스트(중복을 제외한 리스트) 
	 */
	public static ArrayList<String> getFoneNameAllList() {
		ArrayList<String> list = new ArrayList<String>();				
		// Rows come newest first (_id DESC), so each name is listed at the position of its latest
		// use. The contains check makes this quadratic in the row count.
		Cursor c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME, 
														null, 
														null, null, null, null, 
														MetaData.ATT_ID + " DESC");
		
		if(c.getCount() > 0) {			
			c.moveToFirst();
			do {
				String fileName = c.getString(c.getColumnIndex(MetaData.ATT_NAME));
				if(!list.contains(fileName)) {
					list.add(fileName);
				}
			} while (c.moveToNext());
		}
		
		c.close();
		
		return list;
	}
	
	/**
	 * a_WidgetId의 폰트명을 가져온다.
	 * @param a_WidgetId 위젯아이디(rawid)
	 * @return 폰트명 
	 */
	public static String getFontNameAt(long a_WidgetId) {
		String fileName = "";
		
		Cursor c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME,
				null, 
				MetaData.ATT_WIDGET_ID + " = " + a_WidgetId, 
				null, null, null, null);		
		
		// With several rows for the widget, the name from the last row the cursor returns wins.
		// With no row, the result is an empty string.
		if(c.getCount() > 0) {
			c.moveToFirst();
			do {
				fileName = c.getString(c.getColumnIndex(MetaData.ATT_NAME));
			} while (c.moveToNext());
		}
		
		c.close();
		
		return fileName;
	}

	/**
	 * aWidgetId 데이터를 삭제 한다.
	 * 위젯삭제일 경우 삭제처리해준다.
	 * @param a_WidgetId 위젯아이디(rawid)
	 * @return 성공여부*/
	public static boolean removeAt(long a_WidgetId) {
		int result = 0;
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			result = SqliteOpenHelper.getInstance().delete(MetaData.TABLE_NAME, MetaData.ATT_WIDGET_ID + " == " + a_WidgetId, null);
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
		} catch (SQLiteException e)	{
		} finally	{
			SqliteOpenHelper.getInstance().endTransaction();
		}

		// false means no row matched or the delete threw.
		return result > 0 ? true : false;
	}
	
	/**
	 * 모든 데이타를 삭제
	 * @return 성공여부*/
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

		// This also returns false when the table was already empty.
		return result > 0 ? true : false;
	}
}
