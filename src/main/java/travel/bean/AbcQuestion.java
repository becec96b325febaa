/*
 * Mutable holder pairing a title string with an id string, each reachable only through its own
 * plain getter and setter.
 */
package travel.bean;

public class AbcQuestion {
    private String info_title;
    private String info_id;

    public String getInfo_title() {
        return info_title;
    }

    public void setInfo_title(String info_title) {
        this.info_title = info_title;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }
}
