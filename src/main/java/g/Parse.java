/*
 * Converts strings to numbers, mapping null or empty input to zero.
 */
package g;

public class Parse {
	public static int parseInt(String val)
	{
		if(val!=null && !val.equals(""))
		{
			// Text like "abc" still throws NumberFormatException.
			return Integer.parseInt(val);
		}
		else
		{
			return 0;
		}
	}
	public static double parseDouble(String val)
	{
		if(val!=null && !val.equals(""))
		{
			return Double.parseDouble(val);
		}
		else
		{
			return 0;
		}
	}
}
