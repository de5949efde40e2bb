/*
 * Stores, updates and loads score rows. get works the same way as pay.get: it fills Var.allScore
 * with every row and Var.scoreIndex with each course id's position in that list.
 */
package sql;

import android.content.ContentValues;
import android.database.Cursor;

import g.Parse;
import g.Var;
import g.doman_score;

import java.util.List;
import java.util.Vector;

public class score {
	public static void insert(doman_score c)throws Exception{
		DbManage.insert(c, "score");
	}
	/**
	 * Rewrites score_val and award on every row whose course_id equals cid. It returns the number
	 * of rows changed, which is zero when no row matches.
	 */
	public static int update(String cid,String score_val,String award)throws Exception{
		ContentValues cv=new ContentValues();
		cv.put("score_val", score_val);
		cv.put("award", award);
		return DbManage.update("score", cv, "course_id=?", new String[]{cid});
	}
	public static void insert(List<doman_score> cs)throws Exception{
		for(doman_score a:cs){
			DbManage.insert(a, "score");
		}
	}
	/**
	 * 清空成绩
	 * */
	public static void clear()throws Exception{
		DbManage.update("DELETE FROM score");
	}
	public static void get()throws Exception{
		Cursor c;
		c=DbManage.get("select * from score");
		// The index is cleared before rereading, so positions from an earlier load never point
		// into the new list.
		Var.scoreIndex.clear();
		List<doman_score> arr=new Vector<doman_score>();
		int p=0;
		while(c.moveToNext()){
			doman_score a=DbManage.getObj(c, doman_score.class);
			Var.scoreIndex.put(Parse.parseInt(a.course_id), p);
			arr.add(a);
			p++;
		}
		c.close();
		Var.allScore=arr;
	}
}
