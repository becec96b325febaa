package travel.utils;

import travel.BaseApplication;
import travel.bean.HostBean;

public class NetHost {
    private static NetHost hs = null;
    private static String mHostUrl = null;
    static HostBean mBean = new HostBean();
    private NetHost(){}
    /**
     * Makes a new instance on every call and re-reads the stored host each time, so a host saved
     * later takes effect on the next call.
     */
    public static NetHost getHs() {
        hs = new NetHost();
        getlocaitonUrl();
        return hs;
    }
    /**
     * 先去获取本地的host地址
     */
    private static void getlocaitonUrl() {
        // The value stored under key Host is cast to String, so a value of another type throws
        // ClassCastException here.
        Object host = SPUtils.get(BaseApplication.context,"Host","");
        // A null lookup result leaves the previously loaded host in place rather than clearing it.
        if (host!=null) {
            mHostUrl = (String)host;
        }
    }



    /**
     * 获取网络接口
     */
    public static String getBanner(){
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.BANNER:null;
    }
    public static String getVolunteer(){
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.VOLUNTEER_LIST:null;
    }
    public static String getVOLUNTEER_DETAILS() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.VOLUNTEER_DETAILS:null;
    }

    /**
     * VOLUNTEER_GROUP and VOLUNTEER_Service hold the same path, so this getter and
     * getVoluteerService return the same URL.
     */
    public static String getVolunteerGroup(){
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.VOLUNTEER_GROUP:null;

    }
    public static String getrGroupDetails(){
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.GROUP_DETAILS:null;

    }
    public static String getLogin() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Login:null;
    }

    public static String getUserInfo() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.UserInfo:null;
    }

    public static String getErrorCode() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Error_Code:null;
    }
    public static String getJoin() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Join:null;
    }
    public static String getXiangMu() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Join_xiangmu:null;
    }
    public static String getTuanTi() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Join_tuanti:null;
    }

    public static String getService() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Join_service:null;
    }

    public static String getJoinGroup(){
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Join_Group:null;
    }
    public static String getLoginOut() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.LoginOut:null;
    }

    public static String getEditPass() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.EditPass:null;
    }

    public static String getNews() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.NewsList:null;
    }
    public static String getNewsDetails() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.NewsDetails:null;
    }
    public static String getTeamProject() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.TeamProject:null;
    }
    public static String getVoluteerService() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.VOLUNTEER_Service:null;
    }
    public static String getCertificate() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Certificate:null;
    }
    public static String getLetter() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.letter:null;
    }
    /**
     * Uses the PutAvatar route; NetWorks.upHead is a separate complete address that no getter here
     * uses.
     */
    public static String putHead() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.PutAvatar:null;
    }
    public static String Save_Score() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Score:null;
    }

    public static String SMS() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Messages:null;
    }

    public static String Register() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Register:null;
    }

    public static String Found_Mobile() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Found_Mobile:null;
    }

    public static String Updata_Info() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Updata_Information:null;
    }

    public static String Mobile() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Mobile:null;
    }

    public static String Information() {
        return mHostUrl!=null?"https://"+mHostUrl+NetWorks.Information:null;
    }

}
