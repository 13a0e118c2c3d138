/*
 * Files a new service person from the filing hub and then uploads certificates for that person,
 * all driven through Robolectric. fileNewPerson scans an ID card on the list screen, fills the
 * detail form and asks for an SMS code, which it reads from the server seed under filingSmsCodes.
 * It submits a wrong code first to see it refused, then the right one. openCertificates builds on
 * this by verifying the phone again before the certificate screen opens, and attachPicture adds a
 * picture to one row of the other certificates. Each filed person is read back from servicePersons
 * by card number.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.activity.CertificateDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.CertificatePictureActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.CertificateUploadActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ECBookBuildingActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingListActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServicePersonDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServicePersonaPhoneVerifyActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Service-person filing from the hub: a scanned new person filed with the phone's code and a portrait (a
 * wrong code refused), then shown in the list; the person's certificates (the nursing one, another named one)
 * uploaded after the phone is verified, then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFilingTest extends ServiceVisitTest {

    /**
     * Reads the code sent to this phone from the server seed; get returns null when no code was
     * requested, so this must follow the get-code tap.
     */
    private static String sentCode(String phone) {
        return server.seed().getAsJsonObject("filingSmsCodes").get(phone).getAsString();
    }

    /** A new person (the stand-in keeps the class's filings) scanned on the list of the filing hub's type and filed. */
    private static PersonBookBuildingListActivity fileNewPerson(String name, String card, String phone) throws IOException {
        ECBookBuildingActivity filing = ElderFilingTest.openFiling("养老机构服务");
        click(filing, R.id.btn_service_person);
        PersonBookBuildingListActivity list = next(filing, PersonBookBuildingListActivity.class);
        list(list, 1);
        click(list, R.id.iv_pic);
        IdCardResultActivity scan = next(list, IdCardResultActivity.class);
        // The birth date given to the card is characters 6 to 13 of the card number, e.g. 19750707
        // for 110105197507070038.
        holdIdCard(name, "男", card.substring(6, 14), card);
        Devices.scanCard(scan);
        waitUntil(scan::isFinishing);
        returnResult(list, scan);

        Intent request = ElderFilingTest.nextForResult(list, PersonBookBuildingDetailActivity.class);
        PersonBookBuildingDetailActivity form = start(request);
        assertEquals(name, Screens.text(form, R.id.et_name));
        ElderFilingTest.fill(form, R.id.et_company, "康宁护理站");
        ElderFilingTest.fill(form, R.id.et_phone, phone);
        ElderFilingTest.fill(form, R.id.et_content, "生活照料");
        click(form, R.id.tv_get_checkcode);
        waitForToast("获取验证码成功");
        // The leading x makes the code wrong, so the first submit is refused with 建档失败,验证码错误
        // before the correct code is entered.
        ElderFilingTest.fill(form, R.id.et_check_code, "x" + sentCode(phone));
        click(form, R.id.ll_add_pic);
        // The portrait photo is added before the first submit, so the later successful submit
        // already carries it.
        ElderFilingTest.takePhoto(form);
        click(form, R.id.tv_ok);
        waitForToast("建档失败,验证码错误");

        ElderFilingTest.fill(form, R.id.et_check_code, sentCode(phone));
        click(form, R.id.tv_ok);
        waitUntil(form::isFinishing);
        // Only the result code is passed back to the list, with a null intent.
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), null);
        return list;
    }

    @Test
    public void aScannedPersonIsFiledWithTheCodeAndPortrait() throws IOException {
        PersonBookBuildingListActivity list = fileNewPerson("周新", "110105197507070038", "13900000041");
        JsonObject person = find("servicePersons", "card", "110105197507070038");
        assertEquals("周新", person.get("name").getAsString());
        // The scanned sex 男 is stored as 1, and the filed person is expected to have personalType
        // 1.
        assertEquals("1", person.get("sex").getAsString());
        assertEquals("1", person.get("personalType").getAsString());
        assertEquals("13900000041", person.get("phone").getAsString());
        assertTrue(person.get("portrait").getAsString().startsWith("/healthy/portrait/"));
        // The expected row count is the number of stored persons with personalType 1, so it
        // includes the new filing; each row shows the name, two spaces and 0次.
        RecyclerView rv = list(list, stored("servicePersons", p -> "1".equals(p.get("personalType").getAsString())));
        rowWith(rv, R.id.tv_name, "周新  0次");
    }

    /** A newly filed person's certificate screen, opened from the person's detail after the phone is verified. */
    private static CertificateUploadActivity openCertificates(String name, String card, String phone) throws IOException {
        PersonBookBuildingListActivity list = fileNewPerson(name, card, phone);
        RecyclerView rv = list(list, stored("servicePersons", p -> "1".equals(p.get("personalType").getAsString())));
        clickRow(rv, rowWith(rv, R.id.tv_name, name + "  0次"));
        ServicePersonDetailActivity detail = next(list, ServicePersonDetailActivity.class);
        assertEquals("康宁护理站", Screens.text(detail, R.id.tv_company));
        // The update button leads to a phone check, and the certificate screen opens only after a
        // fresh SMS code is entered there.
        click(detail, R.id.tv_update);
        ServicePersonaPhoneVerifyActivity verify = next(detail, ServicePersonaPhoneVerifyActivity.class);
        click(verify, R.id.tv_get_code);
        waitForToast("获取验证码成功");
        ElderFilingTest.fill(verify, R.id.et_code, sentCode(phone));
        click(verify, R.id.tv_next);
        return next(verify, CertificateUploadActivity.class);
    }

    /** A photo taken for the row of the other certificates (the picture screen uploads it) and handed back. */
    private static void attachPicture(CertificateUploadActivity upload, int row) throws IOException {
        // The row's upload button starts the picture screen for a result. Its first item is
        // tapped, a photo is taken and confirmed, and the result code and intent are handed back
        // to the upload screen.
        Screens.item(upload.findViewById(R.id.rv), row).findViewById(R.id.tv_upload).performClick();
        Intent request = ElderFilingTest.nextForResult(upload, CertificatePictureActivity.class);
        CertificatePictureActivity picture = start(request);
        Screens.item(picture.findViewById(R.id.rv), 0).performClick();
        ElderFilingTest.takePhoto(picture);
        click(picture, R.id.tv_ok);
        waitUntil(picture::isFinishing);
        shadowOf(upload).receiveResult(request, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
    }

    @Test
    public void aFiledPersonsCertificateIsUploadedAfterThePhoneIsVerified() throws IOException {
        CertificateUploadActivity upload = openCertificates("吴明", "110105196009090058", "13900000042");
        // After rb_yes, the first item of the nursing-certificate list is tapped and receives the
        // photo.
        click(upload, R.id.rb_yes);
        RecyclerView certificates = upload.findViewById(R.id.rv_nurse_certification);
        Screens.item(certificates, 0).performClick();
        ElderFilingTest.takePhoto(upload);
        // another certificate, named, with its picture
        RecyclerView others = upload.findViewById(R.id.rv);
        // ll_add on row 0 of the other list adds a certificate entry, whose name is typed in
        // before its picture is attached.
        Screens.item(others, 0).findViewById(R.id.ll_add).performClick();
        ((EditText) Screens.item(others, 0).findViewById(R.id.et_name)).setText("健康证");
        attachPicture(upload, 0);
        click(upload, R.id.tv_commit);
        waitUntil(upload::isFinishing);
        JsonObject person = find("servicePersons", "card", "110105196009090058");
        // The nursing certificate path is stored with a leading |, and each name in
        // otherCertificates ends with a comma, so one entry gives 健康证,.
        assertTrue(person.get("nursingCertificate").getAsString().startsWith("|/healthy/userfiles/"));
        assertEquals("健康证,", person.get("otherCertificates").getAsString());

        // the person's detail, opened again, shows them
        ECBookBuildingActivity filing = ElderFilingTest.openFiling("养老机构服务");
        click(filing, R.id.btn_service_person);
        PersonBookBuildingListActivity fresh = next(filing, PersonBookBuildingListActivity.class);
        RecyclerView rows = list(fresh, stored("servicePersons", p -> "1".equals(p.get("personalType").getAsString())));
        clickRow(rows, rowWith(rows, R.id.tv_name, "吴明  0次"));
        ServicePersonDetailActivity again = next(fresh, ServicePersonDetailActivity.class);
        click(again, R.id.ll_certificate);
        // The certificate detail is expected to list two entries, the nursing certificate and the
        // named one.
        list(next(again, CertificateDetailActivity.class), 2);
    }

    @Test
    public void aPictureForALaterCertificateIsUploadedBeforeTheFirstHasOne() throws IOException {
        CertificateUploadActivity upload = openCertificates("郑亮", "110105196210100031", "13900000043");
        // With rb_no no nursing certificate is sent; two other rows are added and named, and only
        // the second one gets a picture.
        click(upload, R.id.rb_no);
        RecyclerView others = upload.findViewById(R.id.rv);
        Screens.item(others, 0).findViewById(R.id.ll_add).performClick();
        Screens.item(others, 1).findViewById(R.id.ll_add).performClick();
        ((EditText) Screens.item(others, 0).findViewById(R.id.et_name)).setText("健康证");
        ((EditText) Screens.item(others, 1).findViewById(R.id.et_name)).setText("护理证");
        attachPicture(upload, 1);
        click(upload, R.id.tv_commit);
        waitUntil(upload::isFinishing);
        JsonObject person = find("servicePersons", "card", "110105196210100031");
        assertEquals("健康证,护理证,", person.get("otherCertificates").getAsString());
        // Pictures line up with names by position. Row 0 has none, so the stored images start with
        // an empty entry and a comma, followed by |/healthy/userfiles/ for row 1.
        assertTrue(person.get("otherCertificatesImg").getAsString().startsWith(",|/healthy/userfiles/"));
    }
}
