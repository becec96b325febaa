package travel.address;

/**
 * Rows for the local filtering of the volunteer list screens: a JSON array of
 * travel.filter.Item objects. The list they would fill is never shown, so there are none.
 */
public class CityData {

    public static String getCityDataJSON() {
        return "[]";
    }
}
