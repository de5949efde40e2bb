/*
 * Formats the current local date as year-month-day, with a one-based month and no zero padding.
 */
package g;

import java.util.Calendar;

public class DateString {
	public static String today()
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);		
		return year+"-"+month+"-"+day;
	}
}
