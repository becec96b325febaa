/*
 * Holds one constant: the app's JPUSH_MESSAGE permission name string.
 */
package travel.laitang.com.travel;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "travel.laitang.com.travel.permission.JPUSH_MESSAGE";
    }
}
