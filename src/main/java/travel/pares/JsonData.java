/*
 * Converts JSON text into the app's bean objects with Gson, one static method per bean type. Every
 * method follows the same path: build a fresh Gson, call fromJson with its target class, and
 * return the result. Any exception during parsing is printed and swallowed, so a caller gets null
 * for malformed or mismatched JSON and must check for it. No state is kept between calls, so the
 * methods can be called in any order.
 */
package travel.pares;

import com.google.gson.Gson;

import travel.bean.AboutBean;
import travel.bean.AvatarBean;
import travel.bean.BannerBean;
import travel.bean.BeforeData;
import travel.bean.CertificateBean;
import travel.bean.CharacterBean;
import travel.bean.ClassRoomBean;
import travel.bean.ConnectionBean;
import travel.bean.ErrorCodeBean;
import travel.bean.GroupDetailsBean;
import travel.bean.HostBean;
import travel.bean.JoinBean;
import travel.bean.LetterBean;
import travel.bean.LoginBean;
import travel.bean.LoginOutBean;
import travel.bean.MeBean;
import travel.bean.MeServiceHourBean;
import travel.bean.MeVolunteerGroupBean;
import travel.bean.MeVolunteerProjectBean;
import travel.bean.NewsArticleBean;
import travel.bean.NewsBean;
import travel.bean.NotificationBean;
import travel.bean.PolicyLawBean;
import travel.bean.SuccessfulBean;
import travel.bean.TeamProjectBean;
import travel.bean.VolunteerDetailsBean;
import travel.bean.VolunteerGroupBean;
import travel.bean.VolunteerGroupJoinBean;
import travel.bean.VolunteerListBean;
import travel.bean.VolunteerServiceBean;

public class JsonData
{
    /**
     * Parses a SuccessfulBean; Gson also returns null when json is null or empty, so null means
     * either no input or a failed parse.
     */
    public static SuccessfulBean JsonSuccessful(String json)
    {
        // Starts as null so that a failed parse falls through to returning null.
        SuccessfulBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, SuccessfulBean.class);
        }
        catch (Exception e)
        {
            // Only the stack trace is printed; nothing is rethrown, so mBean stays null.
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a HostBean; JSON keys with no matching field are skipped by Gson rather than failing
     * the parse.
     */
    public static HostBean JsonHost(String json)
    {
        HostBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, HostBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a BannerBean; fields absent from the JSON are left unset instead of being reported as
     * errors.
     */
    public static BannerBean JsonBanner(String json)
    {
        BannerBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, BannerBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a VolunteerListBean; a value whose JSON type clashes with its field, such as text for
     * a number, throws inside fromJson and ends as null here.
     */
    public static VolunteerListBean JsonZY(String json)
    {
        VolunteerListBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, VolunteerListBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a VolunteerDetailsBean with the same null-on-failure rule as the other methods.
     */
    public static VolunteerDetailsBean JsonDetails(String json)
    {
        VolunteerDetailsBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, VolunteerDetailsBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a VolunteerGroupBean; a new Gson is built per call, so no parser settings carry over
     * between calls.
     */
    public static VolunteerGroupBean JsonGroup(String json)
    {
        VolunteerGroupBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, VolunteerGroupBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a GroupDetailsBean; null input returns null without entering the catch block.
     */
    public static GroupDetailsBean JsonGroupDetails(String json)
    {
        GroupDetailsBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, GroupDetailsBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a VolunteerServiceBean from the given JSON text.
     */
    public static VolunteerServiceBean JsonService(String json)
    {
        VolunteerServiceBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, VolunteerServiceBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a LoginBean; a null result cannot be told apart between empty input and a parse
     * error.
     */
    public static LoginBean JsonLogin(String json)
    {
        LoginBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, LoginBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses an ErrorCodeBean; if this parse itself fails, the caller gets no error object either,
     * only null.
     */
    public static ErrorCodeBean JsonError(String json)
    {
        ErrorCodeBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, ErrorCodeBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a MeBean from the given text.
     */
    public static MeBean JsonUser(String json)
    {
        MeBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, MeBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a JoinBean; any exception, not only syntax errors, is caught and turned into null.
     */
    public static JoinBean JsonJoin(String json)
    {
        JoinBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, JoinBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a MeVolunteerProjectBean.
     */
    public static MeVolunteerProjectBean JsonMeVolunteerProject(String json)
    {
        MeVolunteerProjectBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, MeVolunteerProjectBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a MeVolunteerGroupBean.
     */
    public static MeVolunteerGroupBean JsonMeVolunteerGroup(String json)
    {
        MeVolunteerGroupBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, MeVolunteerGroupBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a MeServiceHourBean; numeric fields missing from the JSON are left at zero rather
     * than flagged.
     */
    public static MeServiceHourBean JsonServiceHour(String json)
    {
        MeServiceHourBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, MeServiceHourBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a VolunteerGroupJoinBean.
     */
    public static VolunteerGroupJoinBean JsonGroupJoin(String json)
    {
        VolunteerGroupJoinBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, VolunteerGroupJoinBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a LoginOutBean; callers should check for null before reading its fields.
     */
    public static LoginOutBean JsonLoginOut(String json)
    {
        LoginOutBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, LoginOutBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a NewsBean.
     */
    public static NewsBean JsonNews(String json)
    {
        NewsBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, NewsBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a CharacterBean.
     */
    public static CharacterBean JsonPeople(String json)
    {
        CharacterBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, CharacterBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a NotificationBean.
     */
    public static NotificationBean JsonNotification(String json)
    {
        NotificationBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, NotificationBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a TeamProjectBean.
     */
    public static TeamProjectBean JsonTeamProject(String json)
    {
        TeamProjectBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, TeamProjectBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a NewsArticleBean; a JSON array where an object is expected throws and yields null.
     */
    public static NewsArticleBean JsonNewsArticle(String json)
    {
        NewsArticleBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, NewsArticleBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a CertificateBean.
     */
    public static CertificateBean JsonCertificate(String json)
    {
        CertificateBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, CertificateBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses an AvatarBean.
     */
    public static AvatarBean JsonHead(String json)
    {
        AvatarBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, AvatarBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a PolicyLawBean.
     */
    public static PolicyLawBean JsonPolicyLaw(String json)
    {
        PolicyLawBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, PolicyLawBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a ClassRoomBean.
     */
    public static ClassRoomBean JsonClassRoom(String json)
    {
        ClassRoomBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, ClassRoomBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a ConnectionBean.
     */
    public static ConnectionBean JsonConnection(String json)
    {
        ConnectionBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, ConnectionBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses an AboutBean.
     */
    public static AboutBean JsonAbout(String json)
    {
        AboutBean mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, AboutBean.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * Parses a LetterBean in the same way as the other methods.
     */
    public static LetterBean JsonLetter(String json)
    {
            LetterBean mBean = null;
            try
            {
                mBean = new Gson().fromJson(json, LetterBean.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return mBean;
    }

    /**
     * The method shares its name with the BeforeData type it returns; Java keeps method and type
     * names apart, so both resolve.
     */
    public static BeforeData BeforeData(String json)
    {
        BeforeData mBean = null;
        try
        {
            mBean = new Gson().fromJson(json, BeforeData.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Either the parsed BeforeData or null after a caught exception.
        return mBean;
    }
}
