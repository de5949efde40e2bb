/*
 * Stores pay rows and loads all of them into shared state. Var.allPay gets the full list, and
 * Var.payIndex gets each row's course id keyed to that row's position in the list.
 */
package sql;

import android.database.Cursor;

import g.Parse;
import g.Var;
import g.doman_pay;

import java.util.ArrayList;
import java.util.List;

public class pay {
	public static void insert(doman_pay c)throws Exception{
		DbManage.insert(c, "pay");
	}
	public static void insert(List<doman_pay> cs)throws Exception{
		for(doman_pay a:cs){
			DbManage.insert(a, "pay");
		}
	}
	/**
	 * 清空支付记录
	 * */
	public static void clear()throws Exception{
		DbManage.update("DELETE FROM pay");
	}
	public static void get()throws Exception{
		Cursor c;
		c=DbManage.get("select * from pay");
		ArrayList<doman_pay> arr=new ArrayList<doman_pay>();
		Var.payIndex.clear();
		// p counts the rows read, so each value stored in payIndex is the index that the same row
		// gets in arr.
		int p=0;
		while(c.moveToNext()){
			doman_pay a=DbManage.getObj(c, doman_pay.class);
			Var.payIndex.put(Parse.parseInt(a.course_id), p);
			arr.add(a);
			p++;
		}
		c.close();
		Var.allPay=arr;
	}
}
