package sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DbManage {
	private static Helper helper=null;
	private static SQLiteDatabase db=null;
	/**
	 * 返回一个实体
	 * @param cursor SqlLite数据游标
	 * @param t    Pojo实体类的class
	 * */
	public static <T>T getObj(Cursor cursor,Class<T> t)throws Exception{
		if(cursor==null||t==null)throw new Exception("参数无效");
		// Columns are matched by exact name to fields declared on t itself; columns with no such
		// field are skipped. Only String fields are filled, so numeric columns arrive in their
		// text form.
		T obj=t.newInstance();
		for(int i=0;i<cursor.getColumnCount();i++){
			Field f=null;
			try{
				f=t.getDeclaredField(cursor.getColumnName(i));
			}catch(Exception ex){
				continue;
			}
			if(f!=null){
				if(f.getType()==String.class){
					f.set(obj, cursor.getString(i));
				}
			}
		}
		return obj;
	}
	/**
	 * 插入一条记录
	 * @param obj 对象类
	 * @param tableName 表名
	 * */
	public static <T>void insert(T obj,String tableName)throws Exception{
		if(obj==null||tableName==null)throw new Exception("参数无效");
		init();
		String sqlString="insert into "+tableName+"(";
		String valString=") values(";
		// Every String field becomes a column. For example, fields name and info give insert into
		// course(name,info) values(?,?), and the substrings drop the trailing commas.
		Field[] fields=obj.getClass().getDeclaredFields();
		ArrayList<Object> args=new ArrayList<Object>();
		for(Field field : fields){
			if(field.getType()==String.class){
				sqlString+=field.getName()+",";
				valString+="?,";
				args.add(field.get(obj));
			}
		}
		
		sqlString=sqlString.substring(0,sqlString.length()-1);
		valString=valString.substring(0,valString.length()-1);
		sqlString+=valString+")";
		db.execSQL(sqlString, args.toArray());
		 
	}
	/**
	 * The database is opened on first use, and again after closeDB. Var.appContext must already be
	 * set, because Helper reads it.
	 */
	private static void init(){
		if(helper==null){
			helper=new Helper();
			db=helper.getWritableDatabase();
		}
	}
	/**
	 * 执行一条SQL语句
	 * @param sql sql语句
	 * @param objects 对应参数
	 * */
	public static void update(String sql,Object... objects)throws Exception{
		init();
		db.execSQL(sql, objects);
	}
	/**
	 * 更新一条或多条记录
	 * @param tableName 表名
	 * @param values 需要更新的键和值
	 * @param whereClause where 语句
	 * @param whereArgs where 参数
	 * @return 更新的行数
	 * */
	public static int update(String tableName, ContentValues values,String whereClause, String... whereArgs)throws Exception{
		init();
		int count;
		count = db.update(tableName, values, whereClause, whereArgs);
		return count;
	}
	/**
	 * 执行一条查询SQL语句
	 * @param sql sql语句
	 * @param args 对应参数
	 * @return 结果游标
	 * */
	public static Cursor get(String sql,String... args){
		init();
		return db.rawQuery(sql, args);
	}
	/**
	 * 关闭一个连接
	 * */
	public static void closeDB(){
		if(db!=null){
			db.close();
			db=null;
			helper=null;
		}
	}
}
