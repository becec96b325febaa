/*
 * Holds server addresses as interface constants, which are implicitly public static final. HTTP
 * and Host are full addresses. Most of the others are paths that NetHost appends to a stored host,
 * all pointing at one script and choosing the action through its m query parameter.
 */
package travel.utils;

 public interface  NetWorks {
      String HTTP = "https://www.portal.example";
      /**
       * Host is absolute because it is built on HTTP, unlike the relative paths below.
       */
      String Host = HTTP + "/app/api/ver3.0.php?m=host";
     //首页轮播图
      String BANNER = "/app/api/ver3.0.php?m=adv_info";
     //义工项目列表
      String VOLUNTEER_LIST = "/app/api/ver3.0.php?m=opp_list";
      String VOLUNTEER_DETAILS = "/app/api/ver3.0.php?m=opp_info";
     //义工选择
      String VOLUNTEER_GROUP = "/app/api/ver3.0.php?m=org_list";
     //义工选择详情
      String  GROUP_DETAILS = "/app/api/ver3.0.php?m=org_info";
     //登录
      String Login = "/app/api/ver3.0.php?m=login";
     //新闻列表
      String NewsList = "/app/api/ver3.0.php?m=doc_list";
     //新闻详情
      String NewsDetails = "/app/api/ver3.0.php?m=doc_info";
     //团体项目
      String TeamProject = "/app/api/ver3.0.php?m=org_opp";
     //义工团体招募
      String VOLUNTEER_Service = "/app/api/ver3.0.php?m=org_list";
      /**
       * Uncommented constants follow the same pattern: a path naming its action in the m
       * parameter.
       */
      String Certificate = "/app/api/ver3.0.php?m=vol_cert";
      String letter = "/app/api/ver3.0.php?m=msg_list";
      String UserInfo = "/app/api/ver3.0.php?m=info";
      String EditPass = "/app/api/ver3.0.php?m=editpass";
     //加入
      String Join = "/app/api/ver3.0.php?m=join_opp";
      String Join_xiangmu = "/app/api/ver3.0.php?m=opp_my";
      String Join_tuanti = "/app/api/ver3.0.php?m=org_my";
      String Join_service = "/app/api/ver3.0.php?m=hour_vol";
      String Join_Group = "/app/api/ver3.0.php?m=join_org";
      String LoginOut = "/app/api/ver3.0.php?m=logout";
      String Error_Code = "/app/api/ver3.0.php?m=error_code";
      /**
       * Ver_2 and Ver_3 are bare script names with no query, not routes.
       */
      String Ver_2 = "ver2.0.php";
      String Ver_3 = "ver3.0.php";
      String PutAvatar = "/app/api/ver3.0.php?m=save_avatar";
      /**
       * A complete address with its own scheme, so it needs no host prefix.
       */
      String upHead = "http://s.portal.example/upload/uploadify.m.php";
      String Score = "/app/api/ver3.0.php?m=save_score";
      String Messages = "/app/api/ver3.0.php?m=send_sms_code";
      String Register = "/app/api/ver3.0.php?m=reg_vol";
    String Found_Mobile = "/app/api/ver3.0.php?m=reset_pwd";
    String Updata_Information = "/app/api/ver3.0.php?m=update_vol";
    String Mobile = "/app/api/ver3.0.php?m=update_mobile";
    String Information = "/app/api/ver3.0.php?m=update_vol_view";



}
