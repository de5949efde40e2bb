/*
 * A course category; doman_course.sort is matched against sid to find sort_name.
 */
package g;

public class doman_sort {
	public String sid;
	public String sort_name;
}
