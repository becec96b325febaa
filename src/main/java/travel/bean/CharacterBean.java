package travel.bean;

/**
 * Answer of m=doc_list for 志愿先锋: d is one page of articles; the same shape as NewsBean.
 */
public class CharacterBean extends NewsBean {
}
