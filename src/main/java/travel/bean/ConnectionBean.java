package travel.bean;

/**
 * Named by JsonData.JsonConnection, which nothing calls; it has no fields to fill.
 */
public class ConnectionBean {
}
