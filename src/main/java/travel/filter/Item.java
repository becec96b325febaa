/*
 * Holds one sample row for the filter lists: a name, an int number and three strings, grade, prov
 * and cityName, each filled through its own setter.
 */
package travel.filter;

/**
 * One row of the local filter sample list, parsed by fastjson from
 * {"name", "number", "grade", "prov", "cityName"}.
 */
public class Item {
    private String name;
    /**
     * The only numeric field; as an int it widens to long without loss, so it can fill the long
     * keys SortAlgorithm.selectSort sorts by, e.g. numbers 3, 1, 2 sorted "asc" give 1, 2, 3.
     */
    private int number;
    private String grade;
    private String prov;
    private String cityName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
