package travel.bean;

/**
 * Answer of m=doc_list for 政策法规: d is one page of articles; the same shape as NewsBean.
 */
public class PolicyLawBean extends NewsBean {
}
