package travel.bean;

/**
 * Answer of m=org_my: the groups the user joined; d.list is one page; the same shape as
 * VolunteerGroupBean (its rows carry no is_join).
 */
public class MeVolunteerGroupBean extends VolunteerGroupBean {
}
