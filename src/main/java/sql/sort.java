/*
 * Writes and reads category rows in the sort table. The int and String insert passes sid and
 * sort_name straight in as SQL arguments, while the object inserts copy only String fields.
 */
package sql;

import android.database.Cursor;

import g.doman_sort;

import java.util.List;
import java.util.Vector;

public class sort {
	public static void insert(int sort_id,String sort_name)throws Exception{
		String sql="insert into sort(sid,sort_name) values(?,?)";
		DbManage.update(sql,sort_id,sort_name);
	}
	public static void insert(doman_sort sort)throws Exception{
		DbManage.insert(sort, "sort");
	}
	public static void insert(List<doman_sort> sorts)throws Exception{
		for(doman_sort a:sorts){
			DbManage.insert(a, "sort");
		}
	}
	/**
	 * 清空分类
	 * */
	public static void clear()throws Exception{
		DbManage.update("DELETE FROM sort");
	}
	public static List<doman_sort> get()throws Exception{
		Cursor c=DbManage.get("select * from sort");
		List<doman_sort> arr=new Vector<doman_sort>();
		// Each row becomes a doman_sort. Only columns that match a declared String field are
		// copied, and any other columns are skipped.
		while(c.moveToNext()){
			arr.add(DbManage.getObj(c, doman_sort.class));
		}
		c.close();
		return arr;
	}
}
