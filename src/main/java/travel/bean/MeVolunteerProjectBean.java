package travel.bean;

/**
 * Answer of m=opp_my: the projects the user joined; d.list is one page; the same shape as VolunteerListBean.
 */
public class MeVolunteerProjectBean extends VolunteerListBean {
}
