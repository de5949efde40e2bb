/*
 * A test score record, every field as a string; award holds a picture path.
 */
package g;

public class doman_score {
	public String sid;
	public String course_id;
	public String score_val;
	public String create_date;
	public String award;
}
