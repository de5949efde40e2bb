/*
 * Creates the local SQLite database file and opens it through the platform helper. The first time
 * the file is made, onCreate builds the sort, course, pay and score tables and an index on
 * score.course_id.
 */
package sql;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import g.Var;

public class Helper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "doman.db";
	private static final int DATABASE_VERSION = 1;// 数据库版本号
	/**
	 * onCreate runs these statements in array order. The index statement is last because it needs
	 * the score table that is created just before it.
	 */
	final static String[] tableInfo=new String[]{
			"CREATE TABLE IF NOT EXISTS sort(sid INTEGER PRIMARY KEY,sort_name TEXT);",
			"CREATE TABLE IF NOT EXISTS course(cid INTEGER PRIMARY KEY,name TEXT,sort INTEGER,image TEXT,price REAL,point INTEGER,info TEXT);",
			"CREATE TABLE IF NOT EXISTS pay(pid INTEGER PRIMARY KEY AUTOINCREMENT,course_id INTEGER,pay_date TEXT,point INTEGER);",
			"CREATE TABLE IF NOT EXISTS score(sid INTEGER PRIMARY KEY AUTOINCREMENT,course_id INTEGER,score_val INTEGER,create_date TEXT,award TEXT);",
			"create index cid_score on score(course_id);"
	};
	public Helper(){
		super(Var.appContext, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		for(String sql:tableInfo){
			db.execSQL(sql);
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
