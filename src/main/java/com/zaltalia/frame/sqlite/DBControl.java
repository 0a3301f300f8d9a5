/*
 * Wraps one SQLite file named after the given name plus ".db". It is opened lazily through
 * DBHelper at version 1 and kept in a field for reuse. Query, exec and transaction methods open it
 * on first use with the passed Context. selectArray turns every result row into a JSON object
 * keyed by column name with text values. Ending a transaction always marks it successful first, so
 * it commits.
 */
package com.zaltalia.frame.sqlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DBControl {
	private DBHelper myhelper;
	private SQLiteDatabase db;
	private String dbname;
	private Cursor cur;
	
	public DBControl(String $dbname){
		dbname = $dbname;
	}
	/**获得db连接*/
	protected SQLiteDatabase getDB(Context context){
		// A new helper is built on each call, but an already open db is returned unchanged.
		myhelper = new DBHelper(context, dbname + ".db", null, 1);
		db = (db != null) ? db : myhelper.getWritableDatabase();
		return db;
	}
	/**关闭db连接*/
	protected void close(SQLiteDatabase db){
		if(db != null){
			db.close();
			// The next query opens the database again.
			if(db == this.db) this.db = null;
		}
	}
	/**全部关闭*/
	protected void close(){
		if(db != null){
			db.close();
			db = null;
		}
		if(cur != null){
			cur.close();
			cur = null;
		}
	}
	protected Cursor select(String sql, Context context){
		if(db == null){ getDB(context); }
		// The cursor is kept so close() can release it along with the database.
		cur = db.rawQuery(sql, null);
		return cur;
	}
	protected boolean exec(String sql, Context context){
		try{
			if(db == null){ getDB(context); }
			db.execSQL(sql);
			return true;
		}catch (Exception e){ return false; }
	}
	protected JSONArray selectArray(String sql, Context context) throws JSONException{
		JSONArray list = new JSONArray();
		// This local shadows the field that select has set to the same cursor; it is closed before
		// returning.
		Cursor cur = select(sql, context);
		if(cur.getCount() > 0){
			cur.moveToFirst();
			// Rows are read by count: moveToFirst, then moveToNext after each row, so 3 rows are
			// visited as positions 0, 1 and 2.
			for (int i = 0; i < cur.getCount(); i++) {
				JSONObject e = new JSONObject();
				for(int j = 0; j < cur.getColumnCount(); j++){
					String columnName = cur.getColumnName(j);
					Object value = convert(cur, String.class, columnName);
					e.put(columnName, value);
				}
				list.put(e);
				cur.moveToNext();
			}
		}
		cur.close();
		return list;
	}
	
	private Object convert(Cursor cur, Class<?> clazz, String columnName){
		// Every call here passes String.class, so values come back as text, e.g. an integer 7
		// becomes "7".
		if(clazz == String.class) return cur.getString(cur.getColumnIndex(columnName));
		else return Integer.valueOf(cur.getInt(cur.getColumnIndex(columnName)));
	}
	/**开启事务*/
	protected void beginTransaction(Context context) {
		if(db == null){ getDB(context); }
		db.beginTransaction();  //开始事务  
	}
	/**结束事务*/
	protected void endTransaction(Context context) {
		// Needs a prior beginTransaction on the same db; there is no rollback path.
		db.setTransactionSuccessful();  
		db.endTransaction();  // 事务结束  
	}
	
}
