package travel.filter;

/**
 * One entry of a filter menu's term list, parsed by fastjson from {"id": ..., "gradName": ...}.
 */
public class Grad {
    private String id;
    private String gradName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGradName() {
        return gradName;
    }

    public void setGradName(String gradName) {
        this.gradName = gradName;
    }
}
