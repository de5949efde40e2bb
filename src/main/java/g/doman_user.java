/*
 * The user in Var.user; a null or empty uid makes CourseActivity run the QQ login.
 */
package g;

public class doman_user {
	public String uid;
	public String name;
	public String login_date;
	public String point;
	public String invite;
}
