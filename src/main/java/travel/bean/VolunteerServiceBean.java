package travel.bean;

/**
 * Answer of m=org_list with station=1: service stations; d.list is one page; the same shape as VolunteerGroupBean.
 */
public class VolunteerServiceBean extends VolunteerGroupBean {
}
