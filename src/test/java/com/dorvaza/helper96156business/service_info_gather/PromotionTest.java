/*
 * Drives the promotion list and its detail and introduction screens against the test server,
 * checking the server's promotions array after each save or delete. titles reads the list rows
 * minus the footer, and promotion looks a record up by title in the seed. newPromotion starts the
 * detail screen the way the list does, fills in the name, prices and introduction, and hands the
 * introduction back through receiveResult so the detail screen holds it before a save. Two tests
 * add ten copies of 周末家常菜 under provider P1002 to make the list span more than one page. logIn
 * also resets storage through InfoCollectTest before every test.
 */
package com.dorvaza.helper96156business.service_info_gather;

import static com.dorvaza.helper96156business.service_info_gather.InfoCollectTest.pickPhoto;
import static com.dorvaza.helper96156business.service_info_gather.InfoCollectTest.tapCell;
import static com.dorvaza.helper96156business.testing.Screens.clickRow;
import static com.dorvaza.helper96156business.testing.Screens.open;
import static com.dorvaza.helper96156business.testing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Promotions (信息采集 → 促销信息) against the server stand-in: the list, a new promotion with its
 * photo, an edit, a delete, and a promotion without a photo refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends ServerTest {

    @Before
    public void logIn() throws Exception {
        ConstantUtil.tel = "13800000001";
        ConstantUtil.providerCode = "10001";
        InfoCollectTest.freshStorage();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The footer row sits after the promotions, so it is left out by count.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title_sale_list))
                    .getText().toString());
        }
        return titles;
    }

    private static JsonObject promotion(String title) {
        // A linear search over the live seed. It returns null when no title matches, which the
        // delete test relies on.
        for (JsonElement p : server.seed().getAsJsonArray("promotions")) {
            if (p.getAsJsonObject().get("title").getAsString().equals(title)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The new-promotion screen, started from the list as its 新增 does, with name, prices and introduction. */
    private static SaleDetailInfoActivity newPromotion(SaleInfoAcivity sales, String name) {
        sales.findViewById(R.id.tv_add_sale_list).performClick();
        // The list starts the detail screen for a result, so the recorded intent is used to build
        // that activity by hand.
        SaleDetailInfoActivity detail = Robolectric.buildActivity(SaleDetailInfoActivity.class,
                shadowOf(sales).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) detail.findViewById(R.id.et_name_sdi)).setText(name);
        ((EditText) detail.findViewById(R.id.et_price_before_sdi)).setText("80");
        ((EditText) detail.findViewById(R.id.et_price_after_sdi)).setText("60");
        // The introduction editor opens on a touch of the field, and its request is read back as a
        // for-result start.
        touch(detail.findViewById(R.id.et_intro_sdi));
        ShadowActivity.IntentForResult introRequest = shadowOf(detail).getNextStartedActivityForResult();
        SaleGoodsIntroActivity intro = Robolectric.buildActivity(SaleGoodsIntroActivity.class, introRequest.intent)
                .setup().get();
        ((EditText) intro.findViewById(R.id.et_intro_sg)).setText("首次体验八折");
        intro.findViewById(R.id.tv_save_sg).performClick();
        // The introduction screen's result code and intent are handed to the detail screen by
        // hand, because separately built activities do not pass results to each other.
        shadowOf(detail).receiveResult(introRequest.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        return detail;
    }

    @Test
    public void aNewPromotionIsSavedWithItsPhotoAndListed() throws Exception {
        SaleInfoAcivity sales = open(InfoCollectActivity.class, R.id.btn_sale_info, SaleInfoAcivity.class);
        ListView list = sales.findViewById(R.id.lv_sale_list);
        waitUntil(() -> !titles(list).isEmpty());
        SaleDetailInfoActivity detail = newPromotion(sales, "助浴体验");
        tapCell(detail.findViewById(R.id.gridview_sdi), 0);
        // Tapping the first grid cell and picking a yellow photo gives the promotion its one
        // picture.
        pickPhoto(detail, Color.YELLOW);
        detail.findViewById(R.id.tv_save_bic).performClick();

        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = promotion("助浴体验");
        // The fields are joined into one string, so a single assertion shows every mismatch at
        // once: providerCode as shopNumber, the introduction, prices 80 and 60, and status 1.
        assertEquals("10001 首次体验八折 80 60 1", saved.get("shopNumber").getAsString() + " " + saved.get("desc").getAsString()
                + " " + saved.get("beforePrice").getAsInt() + " " + saved.get("afterPrice").getAsInt() + " "
                + saved.get("status").getAsInt());
        assertEquals(1, saved.getAsJsonArray("pictures").size());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Passing the detail result back to the list makes it show the new title.
        shadowOf(sales).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        waitUntil(() -> titles(list).contains("助浴体验"));
    }

    @Test
    public void aSecondPageThatFailedToLoadIsAskedForAgain() {
        // Provider P1002 has 周末家常菜 plus the ten copies added here, 11 in all, so the first page
        // shows 10 and the retry brings the 11th.
        ConstantUtil.providerCode = "P1002";
        JsonObject weekend = promotion("周末家常菜");
        for (int i = 2; i <= 11; i++) {
            JsonObject copy = weekend.deepCopy();
            copy.addProperty("id", "S3-" + i);
            copy.addProperty("title", "周末家常菜" + i);
            server.seed().getAsJsonArray("promotions").add(copy);
        }
        SaleInfoAcivity sales = open(InfoCollectActivity.class, R.id.btn_sale_info, SaleInfoAcivity.class);
        ListView list = sales.findViewById(R.id.lv_sale_list);
        waitUntil(() -> titles(list).size() == 10);

        // scrolled to the footer while the network is down, then again once it is back
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        String address = HttpUrls.PROMOTION_GET_INFO_URL;
        // Nothing listens on port 1, so the second-page request fails. The address is restored
        // before the retry.
        HttpUrls.PROMOTION_GET_INFO_URL = "http://127.0.0.1:1/merchantApp/queryRecord";
        try {
            scroll.onScroll(list, 1, 10, 11);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpUrls.PROMOTION_GET_INFO_URL = address;
        }
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> titles(list).size() == 11);
    }

    @Test
    public void anEditedPromotionIsSavedForReview() {
        SaleInfoAcivity sales = open(InfoCollectActivity.class, R.id.btn_sale_info, SaleInfoAcivity.class);
        ListView list = sales.findViewById(R.id.lv_sale_list);
        waitUntil(() -> titles(list).contains("老年营养午餐套餐"));
        clickRow(list, titles(list).indexOf("老年营养午餐套餐"));
        SaleDetailInfoActivity detail = Robolectric.buildActivity(SaleDetailInfoActivity.class,
                shadowOf(sales).getNextStartedActivityForResult().intent).setup().get();
        EditText name = detail.findViewById(R.id.et_name_sdi);
        // An existing promotion opens with its name field disabled.
        assertFalse(name.isEnabled());

        // The save button is tapped twice, around the rename. The record found under the new title
        // keeps id S1 and status 1.
        detail.findViewById(R.id.tv_save_bic).performClick();
        name.setText("老年营养午餐（工作日）");
        detail.findViewById(R.id.tv_save_bic).performClick();

        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = promotion("老年营养午餐（工作日）");
        assertEquals("S1 1", saved.get("id").getAsString() + " " + saved.get("status").getAsInt());
    }

    @Test
    public void aPromotionDeletedFromTheListIsGone() {
        SaleInfoAcivity sales = open(InfoCollectActivity.class, R.id.btn_sale_info, SaleInfoAcivity.class);
        ListView list = sales.findViewById(R.id.lv_sale_list);
        waitUntil(() -> titles(list).contains("上门助浴服务"));
        int row = titles(list).indexOf("上门助浴服务");
        // A long press on the row, confirmed with bt_ok_di, deletes it from both the list and the
        // server.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_di).performClick();

        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(titles(list).contains("上门助浴服务"));
        assertEquals(null, promotion("上门助浴服务"));
    }

    @Test
    public void aPromotionDeletedFromAFullPageLetsTheNextOneMoveUp() {
        ConstantUtil.tel = "13800000002";
        ConstantUtil.providerCode = "P1002";
        JsonArray promotions = server.seed().getAsJsonArray("promotions");
        JsonObject weekend = promotion("周末家常菜");
        for (int i = 2; i <= 11; i++) {
            JsonObject copy = weekend.deepCopy();
            copy.addProperty("id", "S3-d" + i);
            // The ten copies share the original's title but get ids starting S3-d, so cleanup can
            // find them. With the original that makes 11 promotions.
            promotions.add(copy);
        }
        try {
            SaleInfoAcivity sales = open(InfoCollectActivity.class, R.id.btn_sale_info, SaleInfoAcivity.class);
            ListView list = sales.findViewById(R.id.lv_sale_list);
            waitUntil(() -> titles(list).size() == 10);
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_di).performClick();
            waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

            AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
            // After deleting row 1 from the full first page, 9 rows remain and 10 promotions are
            // left. Loading the next page must bring the one promotion that moved up, making 10
            // again rather than skipping it.
            scroll.onScroll(list, 1, 10, 11);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> titles(list).size() == 10);
        } finally {
            // The array is walked from the end, so removing by index does not shift entries not
            // yet checked.
            for (int i = promotions.size() - 1; i >= 0; i--) {
                if (promotions.get(i).getAsJsonObject().get("id").getAsString().startsWith("S3-d")) {
                    promotions.remove(i);
                }
            }
        }
    }

    @Test
    public void aPromotionWithoutAPhotoIsRefused() {
        SaleInfoAcivity sales = open(InfoCollectActivity.class, R.id.btn_sale_info, SaleInfoAcivity.class);
        JsonArray promotions = server.seed().getAsJsonArray("promotions");
        int before = promotions.size();
        SaleDetailInfoActivity detail = newPromotion(sales, "无图促销");
        detail.findViewById(R.id.tv_save_bic).performClick();
        // Without a photo the save is refused before any request, so idling the main looper is
        // enough for the toast. The promotions array size is unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请添加促销商品图片", ShadowToast.getTextOfLatestToast());
        assertEquals(before, promotions.size());
    }
}
