package travel.bean;

/**
 * Answer of m=doc_list for 通知公告: d is one page of articles; the same shape as NewsBean.
 */
public class NotificationBean extends NewsBean {
}
