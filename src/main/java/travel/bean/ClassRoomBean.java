package travel.bean;

/**
 * Answer of m=doc_list for 网络课堂: d is one page of articles; the same shape as NewsBean.
 */
public class ClassRoomBean extends NewsBean {
}
