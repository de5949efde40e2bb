/*
 * Stores and reads course rows through DbManage. Inserts copy each doman_course's String fields
 * into same-named columns, and get returns courses ordered by cid.
 */
package sql;

import android.database.Cursor;

import g.doman_course;

import java.util.List;
import java.util.Vector;

public class course {
	public static void insert(doman_course c)throws Exception{
		DbManage.insert(c, "course");
	}
	public static void insert(List<doman_course> cs)throws Exception{
		for(doman_course a:cs){
			DbManage.insert(a, "course");
		}
	}
	/**
	 * 清空科目
	 * */
	public static void clear()throws Exception{
		DbManage.update("DELETE FROM course");
	}
	public static List<doman_course> get(String sortId)throws Exception{
		Cursor c;
		// A null or empty sortId means no filter, so every course is returned. Any other value
		// keeps only the rows whose sort column matches it.
		if(sortId==null||sortId.equals("")){
			c=DbManage.get("select * from course order by cid");
		}else{
			c=DbManage.get("select * from course where sort=?  order by cid",sortId);
		}
		List<doman_course> arr=new Vector<doman_course>();
		while(c.moveToNext()){
			arr.add(DbManage.getObj(c, doman_course.class));
		}
		c.close();
		return arr;
	}
}
