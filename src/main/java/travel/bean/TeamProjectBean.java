package travel.bean;

/**
 * Answer of m=org_opp: one group's projects; d.list is one page; the same shape as VolunteerListBean.
 */
public class TeamProjectBean extends VolunteerListBean {
}
