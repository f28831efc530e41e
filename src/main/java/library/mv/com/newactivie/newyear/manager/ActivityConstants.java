/*
 * Holds the two activity ids as public, non-final static strings.
 */
package library.mv.com.newactivie.newyear.manager;

public class ActivityConstants {
    public static String Active_Id__Warmth="230";
    public static String Active_Id_Make_Complaints="231";
}
