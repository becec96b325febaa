package travel.bean;

/**
 * Answer of m=doc_list for the title search: d is one page of articles; the same shape as NewsBean.
 */
public class NewsArticleBean extends NewsBean {
}
