/*
 * A course record with every field held as a string; CourseActivity parses cid and point to ints.
 */
package g;

public class doman_course {
	public String cid;
	public String name;
	public String sort;
	public String image;
	public String price;
	public String point;
	public String info;
}
