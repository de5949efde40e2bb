/*
 * A purchase record, every field held as a string.
 */
package g;

public class doman_pay {
	public String pid;
	public String course_id;
	public String pay_date;
	public String point;
}
