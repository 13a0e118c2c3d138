/*
 * Exercises MainActivity with the login faked through ConstantUtil statics and the server's
 * "session" entry. The test supplies a position fix through the helper96156.location system
 * property, and the home screen copies its latitude, longitude and address into ConstantUtil. The
 * tests cover the banners and their advert pages, the seven hexagon modules and settings, and the
 * refusal dialogs for modules the account lacks. They also cover starting and stopping
 * GatherLocService through SPUtils flags. freshState runs before and after every test to reset
 * shared static state.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.luck.picture.lib.tools.SPUtils;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityManagerAct;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.home_bed.activity.HomeBedActivity;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.policy_consult.PolicyConsultActivity;
import com.dorvaza.helper96156business.service.GatherLocService;
import com.dorvaza.helper96156business.service_info_gather.InfoCollectActivity;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.dorvaza.helper96156business.util.GatherLocUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** The home screen after the login: position, banners, the seven modules, settings and the gather service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /** Logged in as the login leaves it: the account's tel, password and provider, the stand-in's session open. */
    private static void logIn(String tel, String psw, String providerCode) {
        // The session entry set to the phone number is what the server treats as an open session
        // for that account.
        ConstantUtil.tel = tel;
        ConstantUtil.psw = psw;
        ConstantUtil.providerCode = providerCode;
        server.seed().addProperty("session", tel);
    }

    /** PictureSelector's SPUtils keeps the preferences of the first application it saw: each test starts on its own. */
    @Before
    @After
    public void freshState() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        // Without the property there is no fix unless a test sets one.
        System.clearProperty("helper96156.location");
        // error_longitude serves as the no-fix marker for both coordinates; the failed-fix test
        // compares latitude against it.
        ConstantUtil.latitude = ConstantUtil.error_longitude;
        ConstantUtil.longitude = ConstantUtil.error_longitude;
        ConstantUtil.address = "";
    }

    /** The home screen, started with the intent the login builds. */
    private static MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the view and returns the screen it started (after the stand-in answered, where it asks). */
    private static Intent tap(MainActivity home, android.view.View view) {
        view.performClick();
        // Polls because some modules ask the server before starting their screen.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static android.view.View hexagon(MainActivity home, int slot) {
        // Slots index the children of layout_svg in order; the modules array in the hexagon test
        // follows that order.
        return ((ViewGroup) home.findViewById(R.id.layout_svg)).getChildAt(slot);
    }

    /** Taps the banner's page on show and returns the page the advert screen loads. */
    private static String openAdvert(MainActivity home) {
        ViewGroup banner = home.findViewById(R.id.banner);
        // The banner's last child is taken as the page on show; tapping its image starts the
        // advert screen.
        Intent advert = tap(home, banner.getChildAt(banner.getChildCount() - 1).findViewById(R.id.iv));
        assertEquals(AdvertDetailActivity.class.getName(), advert.getComponent().getClassName());
        AdvertDetailActivity detail = Robolectric.buildActivity(AdvertDetailActivity.class, advert).setup().get();
        // Builds the advert screen from the intent and returns the URL its WebView last loaded.
        return shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theFixFillsThePositionAndTheBannerOpensItsPage() {
        logIn("13800000000", "654321", "25308");
        // Format is latitude, longitude, address, separated by commas.
        System.setProperty("helper96156.location", "39.9087,116.4605,北京市朝阳区建外街道");
        MainActivity home = open();
        ViewGroup banner = home.findViewById(R.id.banner);
        waitUntil(() -> banner.getChildCount() > 0);

        assertEquals(39.9087, ConstantUtil.latitude, 1e-9);
        assertEquals(116.4605, ConstantUtil.longitude, 1e-9);
        assertEquals("北京市朝阳区建外街道", ConstantUtil.address);
        // Banner 1's page is the image path prefix plus "healthy/f/banner/b1.html".
        assertEquals(HttpUrls.IMAGE_PATH_PREFIX + "healthy/f/banner/b1.html", openAdvert(home));
    }

    @Test
    public void aLapsedSessionLogsInAgainThenTheAreasBannersShowAndAFailedFixIsTold() {
        logIn("13800000000", "654321", "25308");
        // Removing the session makes the first request find it lapsed. The screen then logs in
        // again with the ConstantUtil tel and password, and the session reappearing below shows
        // that it did.
        server.seed().remove("session");
        // Province 11 is stored so the banners for that area are loaded.
        PreferenceHelper.putString("TYPE_AREA_PROVINCE_ID", "11");
        MainActivity home = open();
        ViewGroup banner = home.findViewById(R.id.banner);
        waitUntil(() -> banner.getChildCount() > 0);

        assertEquals("13800000000", server.seed().get("session").getAsString());
        assertEquals("定位失败，请开启位置权限", ShadowToast.getTextOfLatestToast());
        // No location property was set, so the fix fails and latitude keeps the no-fix marker.
        assertEquals(ConstantUtil.error_longitude, ConstantUtil.latitude, 0);
        assertEquals(HttpUrls.IMAGE_PATH_PREFIX + "healthy/f/banner/b1.html", openAdvert(home));
        // Advancing the main looper's clock by 4 s moves the banner on, so the page on show now
        // opens b2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HttpUrls.IMAGE_PATH_PREFIX + "healthy/f/banner/b2.html", openAdvert(home));
    }

    @Test
    public void theHexagonsAndSettingsOpenEachModule() {
        logIn("13800000000", "654321", "25308");
        MainActivity home = open();
        // Indexed by hexagon slot, 0 to 6.
        Class<?>[] modules = {NoticeActivity.class, DisabilityManagerAct.class, PolicyConsultActivity.class,
                BasicInfoChangeActiviy.class, InfoCollectActivity.class, HomeBedActivity.class, ECMonitorMainActivity.class};
        for (int slot = 0; slot < modules.length; slot++) {
            assertEquals(modules[slot].getName(), tap(home, hexagon(home, slot)).getComponent().getClassName());
        }
        assertEquals(SettingActivity.class.getName(), tap(home, home.findViewById(R.id.tv_setting_main)).getComponent().getClassName());
    }

    @Test
    public void modulesNotOpenToTheAccountAreTold() {
        // Account 10001 has not opened the modules tapped below.
        logIn("13800000001", "123456", "10001");
        MainActivity home = open();
        // Slot 1 is refused at once, so its dialog is read without waiting.
        hexagon(home, 1).performClick();
        Dialog tip = LoginActivityTest.shown(R.id.tv_tip);
        assertTrue(((TextView) tip.findViewById(R.id.tv_tip)).getText().toString().contains("尚未开通失能评估"));
        tip.findViewById(R.id.bt_ok_sc).performClick();

        // Slot 6's refusal comes after a server answer, so its dialog is polled for.
        hexagon(home, 6).performClick();
        waitUntil(() -> LoginActivityTest.shown(R.id.tv_tip) != null);
        assertTrue(((TextView) LoginActivityTest.shown(R.id.tv_tip).findViewById(R.id.tv_tip)).getText().toString()
                .startsWith("您尚未开通此功能"));
        // Neither refusal started a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theGatherFlagsStartThenStopTheLocationService() {
        logIn("13800000000", "654321", "25308");
        // With startGatherLoc set, opening the screen starts GatherLocService with an interval
        // extra of 30.
        SPUtils.getInstance().put("startGatherLoc", true);
        open();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GatherLocService.class.getName(), started.getComponent().getClassName());
        assertEquals(30, started.getIntExtra(GatherLocUtil.EXTRA_INTERVAL, 0));

        // With stopGatherLoc set, the next open stops the service and empties serviceIds.
        SPUtils.getInstance().put("stopGatherLoc", true);
        SPUtils.getInstance().put("serviceIds", "s1");
        open();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(GatherLocService.class.getName(), stopped.getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("serviceIds"));
    }
}
