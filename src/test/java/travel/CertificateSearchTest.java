/*
 * Fills in the two numbers and taps search, then checks three outcomes: the result panel, the
 * server's message for numbers it does not know, and the error path with vol_cert cut off.
 */
package travel;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import travel.activitys.CertificateSearchActivity;
import travel.activitys.MainActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;

/** 证书查询 from its home tile: the certificate number and the volunteer number find the certificate. */
public class CertificateSearchTest extends AppTestBase {

    @Test
    public void twoNumbersFindTheCertificate() {
        CertificateSearchActivity search = open();
        type(search, R.id.certificate_number1, "ZYZS2017001");
        type(search, R.id.certificate_number2, "330106001");
        search.findViewById(R.id.tv_certificate_serach_activity).performClick();
        View result = search.findViewById(R.id.linear_layout_certificate_serach);
        // The panel turns visible only when the answer arrives, so the fields are read after that.
        waitFor("the certificate", () -> result.getVisibility() == View.VISIBLE);
        assertEquals("张志愿", text(result, R.id.certificate_name));
        assertEquals("杭州市旅游志愿者协会", text(result, R.id.certificate_unit));
        // The expected issue time is built from milliseconds with the same pattern and the default
        // time zone, rather than written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(1498838400000L)), text(result, R.id.certificate_time));
        assertEquals("42小时", text(result, R.id.certificate_service_time));
    }

    @Test
    public void unknownNumbersShowTheServersMessage() {
        CertificateSearchActivity search = open();
        type(search, R.id.certificate_number1, "ZYZS2017001");
        // The same certificate number with a volunteer number the server has no match for.
        type(search, R.id.certificate_number2, "110101002");
        search.findViewById(R.id.tv_certificate_serach_activity).performClick();
        waitFor("the message", () -> "未查询到证书信息".equals(ShadowToast.getTextOfLatestToast()));
        // The result panel is not shown when nothing is found.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.linear_layout_certificate_serach).getVisibility());
    }

    @Test
    public void failedSearchClosesTheDialogAndSaysSo() {
        CertificateSearchActivity search = open();
        // Cut off before the tap, so the search call itself fails.
        server.drop("vol_cert");
        type(search, R.id.certificate_number1, "ZYZS2017001");
        type(search, R.id.certificate_number2, "330106001");
        search.findViewById(R.id.tv_certificate_serach_activity).performClick();
        assertFailedCallClosedTheDialogAndSaidSo();
    }

    private CertificateSearchActivity open() {
        MainActivity main = startApp();
        main.findViewById(R.id.img_certificate_search).performClick();
        return next(main, CertificateSearchActivity.class);
    }
}
