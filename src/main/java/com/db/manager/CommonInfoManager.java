package com.db.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.db.SqliteOpenHelper;

/**
 * 공통적으로 사용되는 단일데이타 환경 설정을 데이타베이스 정의하고 취급하는 클래스<br>
 * 참고사항 :<br>
 *   1.Boolean, Integer, Long, Float, Double, String 타입만 저장할수 있음.<br>
 *   2.List 및 Json 등의 형태는 저장 불가.<br>
 *   JSON 타입은 지원되지 않음<br>
 */
public class CommonInfoManager {
	
	/** 데이타 베이스 정의 */
	public final static class MetaData {
		public static final String TABLE_NAME = "CommonInfo";
		
		/** 그외 컬럼 */
		public static final String ATT_ID = "_id";
		public static final String ATT_KEY = "_key"; // 설정값 키				
		public static final String ATT_TYPE = "_type"; // 설정값타입
		public static final String ATT_INT_VALUE = "_int_value"; // int, long, boolean 설정값
		public static final String ATT_REAL_VALUE = "_real_value"; // float, double 설정값
		public static final String ATT_STRING_VALUE = "_string_value"; // String 설정값
		
		public static final int TYPE_INT = 0; // 설정값 int			
		public static final int TYPE_STRING = 1; // 설정값 String			
		public static final int TYPE_LONG = 2; // 설정값 long
		public static final int TYPE_BOOLEAN = 3; // 설정값 Boolean		
		public static final int TYPE_FLOAT = 4; // 설정값 float							
		public static final int TYPE_DOUBLE = 5; // 설정값 double
		public static final int TYPE_BOOLEAN_FALSE = 0; // TYPE_BOOLEAN Value false			
		public static final int TYPE_BOOLEAN_TRUE = 1; // TYPE_BOOLEAN Value true
				
		/**
		 * _key is not declared unique, so one row per key depends on setValue reading before it
		 * inserts.
		 */
		public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + 
					" (" + 
					MetaData.ATT_ID + " integer primary key autoincrement, " +
					MetaData.ATT_KEY + " " + " text not null, " +
					MetaData.ATT_TYPE + " integer not null, " +
					MetaData.ATT_INT_VALUE + " integer, " +
					MetaData.ATT_REAL_VALUE + " real, " +
					MetaData.ATT_STRING_VALUE + " text" +					
					" );";
		
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME; 
	}
		
	/** 
	 * 값을 설정 , 업데이트<br>
	 * 없는경우 값이 추가되고 있는경우 업데이트 된다.<br>
	 * 해당키의 타입을 비교하여 타입이 일치하지 않으면 업데이트 되지 않는다.<br> 
	 * 
	 * @param aKey 키값
	 * @param aValue 설정할 값 
	 * @return 항상 false
	 */
	public static boolean setValue(String aKey, Object aValue) {
		if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("--- setValue ---");
		
		Cursor c = null;
		boolean b_isFail = false;
		try {			
			
			c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME, 
													new String[]{
																MetaData.ATT_ID, 
																MetaData.ATT_TYPE},
													MetaData.ATT_KEY + " = ?",
													new String[]{aKey}, null, null, null);
			
			if (SqliteOpenHelper.s_IsDebug)	SqliteOpenHelper.printLog("count: " + c.getCount());
			
			// No row for this key yet, so a new row is inserted and its _type comes from the
			// runtime class of aValue. Later updates keep that type.
			if(c.moveToFirst() == false) {
				if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("--- addValue ---");
		
				ContentValues cv = new ContentValues();
				cv.put(MetaData.ATT_KEY, aKey);
				
				if(aValue instanceof Boolean) {
					cv.put(MetaData.ATT_TYPE, MetaData.TYPE_BOOLEAN);
					// Booleans are stored as 1 or 0 in the integer column. getValue treats only 1
					// as true.
					cv.put(MetaData.ATT_INT_VALUE, (((Boolean)aValue).booleanValue() == true) ? MetaData.TYPE_BOOLEAN_TRUE : MetaData.TYPE_BOOLEAN_FALSE);
				} else if(aValue instanceof Integer) {
					cv.put(MetaData.ATT_TYPE, MetaData.TYPE_INT);
					cv.put(MetaData.ATT_INT_VALUE, (Integer)aValue);
				} else if(aValue instanceof Long) {
					cv.put(MetaData.ATT_TYPE, MetaData.TYPE_LONG);
					// Long shares the integer column with int. SQLite integers hold 64 bits, and
					// _type tells getValue to read it with getLong.
					cv.put(MetaData.ATT_INT_VALUE, (Long)aValue);
				} else if(aValue instanceof Float) {
					cv.put(MetaData.ATT_TYPE, MetaData.TYPE_FLOAT);
					cv.put(MetaData.ATT_REAL_VALUE, (Float)aValue);
				} else if(aValue instanceof Double) {
					cv.put(MetaData.ATT_TYPE, MetaData.TYPE_DOUBLE);
					cv.put(MetaData.ATT_REAL_VALUE, (Double)aValue);
				}  else if(aValue instanceof String) {
					cv.put(MetaData.ATT_TYPE, MetaData.TYPE_STRING);
					cv.put(MetaData.ATT_STRING_VALUE, (String)aValue);
				} 
				
				// If aValue is none of the six types, null included, _type is never put and the
				// not-null column rejects the row.
				SqliteOpenHelper.getInstance().beginTransaction();
				try	{
					SqliteOpenHelper.getInstance().insert(MetaData.TABLE_NAME, null, cv);
					// If insert throws, this line is skipped, so endTransaction rolls back and
					// nothing is stored. The exception is dropped.
					SqliteOpenHelper.getInstance().setTransactionSuccessful();						
				} 
				catch (SQLiteException e) {} 
				finally {
					SqliteOpenHelper.getInstance().endTransaction();
				}
		
			} else {
				if(SqliteOpenHelper.s_IsDebug)	SqliteOpenHelper.printLog("--- updateValue ---");
				
				// If several rows share the key, only the first one returned is updated.
				int id = c.getInt(c.getColumnIndex(MetaData.ATT_ID));
				int type = c.getInt(c.getColumnIndex(MetaData.ATT_TYPE));
										
				if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("_id: " + id + " _type: " + type + " value: " + aValue);
				
				ContentValues cv = new ContentValues();
				// The stored _type picks the column and the cast, not the runtime class of aValue.
				// A value of another type throws ClassCastException, which the outer catch
				// swallows, so the row keeps its old value.
				switch(type) {					
				case MetaData.TYPE_INT:
					cv.put(MetaData.ATT_INT_VALUE, (Integer)aValue);
					break;	
				case MetaData.TYPE_STRING:
					cv.put(MetaData.ATT_STRING_VALUE, (String)aValue);
					break;	
				case MetaData.TYPE_LONG:
					cv.put(MetaData.ATT_INT_VALUE, (Long)aValue);
					break;							
				case MetaData.TYPE_BOOLEAN:
					cv.put(MetaData.ATT_INT_VALUE, (((Boolean)aValue).booleanValue() == true) ? MetaData.TYPE_BOOLEAN_TRUE : MetaData.TYPE_BOOLEAN_FALSE);					
					break;	
				case MetaData.TYPE_FLOAT: 
					cv.put(MetaData.ATT_REAL_VALUE, (Float)aValue);
					break;	
				case MetaData.TYPE_DOUBLE: 
					cv.put(MetaData.ATT_REAL_VALUE, (Double)aValue);
					break;	
				}
				
				SqliteOpenHelper.getInstance().beginTransaction();
				try	{
					// The update matches on _id rather than the key, so only the row read above
					// changes.
					SqliteOpenHelper.getInstance().update(MetaData.TABLE_NAME, cv, MetaData.ATT_ID + "= ?", new String[]{ "" + id });
					SqliteOpenHelper.getInstance().setTransactionSuccessful();
				} 
				catch (SQLiteException e) {
				} finally {
					SqliteOpenHelper.getInstance().endTransaction();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			b_isFail = false;
		} finally {				
			if (c != null && !c.isClosed())	{				
				c.close();
			}
		}
		
		return b_isFail;
	}
	
	/**
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return Boolean true | false
	 */
	public static boolean getBooleanValue(String aKey, Object aDefault_value) {
		// The default is cast before the try, so a default of the wrong type throws to the caller.
		// A null default with no stored key throws NullPointerException when it is unboxed on
		// return.
		Boolean returnValue = (Boolean)aDefault_value;
		
		try {
			returnValue = (Boolean)getValue(aKey, aDefault_value);			
		} catch(ClassCastException e) {
			// A stored value of another type counts as stale. The key is deleted and the default
			// returned, so the next setValue recreates the key with the new type.
			deleteValue(aKey);
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("getBooleanValue ClassCastException key=" + aKey);
		}
		
		return returnValue;
	}
	
	/**
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return int
	 */
	public static int getIntValue(String aKey, Object aDefault_value) {
		// This has the same contract as getBooleanValue. A default that is not an Integer throws
		// here, and a mismatched stored type deletes the key.
		Integer returnValue = (Integer)aDefault_value;
		
		try	{
			returnValue = (Integer)getValue(aKey, aDefault_value);			
		} catch(ClassCastException e) {
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("getIntValue ClassCastException key=" + aKey);
			deleteValue(aKey);
		}
		
		return returnValue;
	}
	
	/**
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return long
	 */
	public static long getLongValue(String aKey, Object aDefault_value) {
		Long returnValue = (Long)aDefault_value;
		
		try {
			returnValue = (Long)getValue(aKey, aDefault_value);			
		} catch(ClassCastException e) {
			deleteValue(aKey);
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("getLongValue ClassCastException key=" + aKey);
		}
		return returnValue;
	}
	
	/**
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return float
	 */
	public static float getFloatValue(String aKey, Object aDefault_value) {
		Float returnValue = (Float)aDefault_value;
		
		try	{
			returnValue = (Float)getValue(aKey, aDefault_value);
		} catch(ClassCastException e) {
			deleteValue(aKey);
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("getFloatValue ClassCastException key=" + aKey);
		}
		
		return returnValue;
	}
	
	/**
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return double
	 */
	public static double getDoubleValue(String aKey, Object aDefault_value) {
		Double returnValue = (Double)aDefault_value;
		
		try	{
			returnValue = (Double)getValue(aKey, aDefault_value);
		} catch(ClassCastException e) {
			deleteValue(aKey);
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("getDoubleValue ClassCastException key=" + aKey);
		}
		
		return returnValue;
	}
	
	/**
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return String
	 */
	public static String getStringValue(String aKey, Object aDefault_value) {
		String returnValue = (String)aDefault_value;
		
		try {
			returnValue = (String)getValue(aKey, aDefault_value);
		} catch(ClassCastException e) {
			deleteValue(aKey);
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("getStringValue ClassCastException key=" + aKey);
		}
		
		return returnValue;
	}	
	
	/**
	 * 키에 해당되는 값을 가져오는 메소와로 각종 타입의 데이타를 처리 하고 있다.<br>
	 * 관련 데이타 없거나 Exception 발생시 aDefault_value 값을 리턴 한다<br>
	 * 
	 * @param aKey 키값
	 * @param aDefault_value 저장된 키값이 없을시 사용자 지정 기본값
	 * @return 키값에 대한 데이타 타입의 값, 없으면 aDefault_value
	 */
    private static Object getValue(String aKey, Object aDefault_value) {
    	if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("--- getValue ---");
    	
    	Object value = aDefault_value;    	
    	Cursor c = null;    	
    	try {
			c = SqliteOpenHelper.getInstance().query(MetaData.TABLE_NAME, 
					new String[]{ MetaData.ATT_TYPE, 
									MetaData.ATT_STRING_VALUE, 
									MetaData.ATT_INT_VALUE, 
									MetaData.ATT_REAL_VALUE },
					MetaData.ATT_KEY + " = ?", 
					new String[]{ aKey }, null, null, null);
			if (SqliteOpenHelper.s_IsDebug)	SqliteOpenHelper.printLog("count: " + c.getCount());			
			
			// Only the first matching row is read. No row, or any exception, leaves aDefault_value
			// as the result.
			if(c.moveToFirst()) {
				int type = c.getInt(c.getColumnIndex(MetaData.ATT_TYPE));
				if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("type: " + type);	
				
				// An unknown _type leaves the default in place.
				switch(type) {				
				case MetaData.TYPE_INT:
					value = c.getInt(c.getColumnIndex(MetaData.ATT_INT_VALUE));
					break;		
				case MetaData.TYPE_STRING:
					value = c.getString(c.getColumnIndex(MetaData.ATT_STRING_VALUE));
					break;					
				case MetaData.TYPE_LONG:
					value = c.getLong(c.getColumnIndex(MetaData.ATT_INT_VALUE));
					break;					
				case MetaData.TYPE_BOOLEAN:
					value = (c.getInt(c.getColumnIndex(MetaData.ATT_INT_VALUE)) == MetaData.TYPE_BOOLEAN_TRUE) ? true : false;
					break;		
				case MetaData.TYPE_FLOAT: 
					// Floats are read back from a real column through getFloat, so the value is
					// narrowed back from double precision.
					value = c.getFloat(c.getColumnIndex(MetaData.ATT_REAL_VALUE));
					break;	
				case MetaData.TYPE_DOUBLE: 
					value = c.getDouble(c.getColumnIndex(MetaData.ATT_REAL_VALUE));
					break;	
				}
								
				if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("value: " + value);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {				
			if (c != null && !c.isClosed())	{
				
				c.close();
			}
		}    	
    	
		return value;
	}

	/**
	 * 저장된 데이타를 삭제
	 * @param aKey 삭제할 키
	 */
	public static void deleteValue(String aKey) {
		if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("deleteValue");
		
		SqliteOpenHelper.getInstance().beginTransaction();
		try	{
			// This removes every row that matches the key, not only the first.
			int result = SqliteOpenHelper.getInstance().delete(MetaData.TABLE_NAME, MetaData.ATT_KEY + " = ?", new String[]{ aKey });
			SqliteOpenHelper.getInstance().setTransactionSuccessful();
			if(SqliteOpenHelper.s_IsDebug) SqliteOpenHelper.printLog("remove count: " + result);
		} catch (SQLiteException e)	{
		} finally {
			SqliteOpenHelper.getInstance().endTransaction();
		}
	}	
}
