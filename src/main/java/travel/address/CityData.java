package travel.address;

/**
 * Sample list for the local filtering of the volunteer list screens: a JSON array of
 * travel.filter.Item objects (name, number, grade = a Grad id, prov = province name,
 * cityName = city name).
 */
public class CityData {

    public static String getCityDataJSON() {
        return "["
                + "{\"name\":\"西湖文明旅游引导\",\"number\":120,\"grade\":\"A\",\"prov\":\"浙江省\",\"cityName\":\"杭州市\"},"
                + "{\"name\":\"故宫游览讲解\",\"number\":80,\"grade\":\"B\",\"prov\":\"北京市\",\"cityName\":\"东城区\"},"
                + "{\"name\":\"外滩旅游咨询\",\"number\":45,\"grade\":\"D\",\"prov\":\"上海市\",\"cityName\":\"黄浦区\"},"
                + "{\"name\":\"白云山应急救援\",\"number\":200,\"grade\":\"D\",\"prov\":\"广东省\",\"cityName\":\"广州市\"},"
                + "{\"name\":\"宽窄巷子质量监督\",\"number\":30,\"grade\":\"C\",\"prov\":\"四川省\",\"cityName\":\"成都市\"},"
                + "{\"name\":\"乌镇游览讲解\",\"number\":60,\"grade\":\"B\",\"prov\":\"浙江省\",\"cityName\":\"嘉兴市\"}"
                + "]";
    }
}
