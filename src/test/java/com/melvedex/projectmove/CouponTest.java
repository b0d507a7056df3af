package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** J10: coupons valid now, their detail with code and terms, and RedeemCoupon with its refusals. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private static final String REFUSED = "Coupons has already been redeemed";

    private final AppHost host = new AppHost().grantLocation();
    private final List<String> restore = new ArrayList<>();
    private String device;
    private List<String> bars;

    @Before
    public void setUp() {
        // The device's own id, which the app sends as IMENO: a new device per test.
        device = UUID.randomUUID().toString();
        Settings.Secure.putString(host.app().getContentResolver(), Settings.Secure.ANDROID_ID, device);
    }

    @After
    public void tearDown() throws Exception {
        putBack();
        // Redemptions made here go, so the coupons' totals stay as loaded.
        for (String id : new String[]{"coupon0001", "coupon0002", "coupon0003"}) {
            StubKit.deleteAll("CouponRedemption", new JSONObject().put("couponId", id).put("IMENO", device));
        }
    }

    @Test
    public void tileListsOnlyValidCouponsAndRedeemsTheBarcodeCoupon() throws Exception {
        change("coupon0001", "{\"EndDate\":" + StubKit.date(-1) + "}");
        change("coupon0003", "{\"AvailableOn\":" + otherWeekdays() + "}");
        openHome();
        host.click("Coupons");
        host.await(CouponWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Free Coffee"), 20000));
        assertFalse(host.texts().contains("10% Off Shoes"));
        assertFalse(host.texts().contains("Member Discount"));
        putBack();

        host.click("Free Coffee");
        assertTrue(host.runUntil(() -> host.texts().contains("2 Coupon Available Per Customer"), 20000));
        assertTrue(host.texts().contains("A free coffee at the club cafe."));
        host.click(host.find(R.id.iv_action_menu));
        host.click("Terms and conditions");
        assertTrue(host.texts().contains("Twice per customer while stocks last."));
        host.click(host.find(R.id.iv_terms_dialog_cancel));

        host.click(host.find(R.id.iv_coupon_detail_redeem));
        ImageView code = (ImageView) host.find(R.id.iv_redeem_dialog_barcode);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(200, code.getLayoutParams().height);
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("Valid Until: \\w{3}, \\d{2}, \\d{4}")));
        bars = StubKit.messages(detailView());
        assertTrue(redeem().contains("Coupon \"Free Coffee\" redeemed. You can redeem it 1 more time(s)."));
        assertEquals(1, mine("coupon0002"));
    }

    @Test
    public void redeemRefusesOnTheServersRulesFromAnItemLink() throws Exception {
        openHome();
        Intent intent = new Intent(host.app(), CouponWidgetActivity.class)
                .putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL")
                .putExtra("INTENT_KEY_OBJECT_ID", "coupon0001");
        host.start(intent);
        assertTrue(host.runUntil(() -> host.texts().contains("1 Coupon Available Per Customer"), 20000));
        host.click(host.find(R.id.iv_coupon_detail_redeem));
        ImageView code = (ImageView) host.find(R.id.iv_redeem_dialog_barcode);
        assertEquals(400, code.getLayoutParams().height);
        bars = StubKit.messages(detailView());

        // Past the date window, on another weekday, all given out: refused, nothing recorded.
        refused("{\"EndDate\":" + StubKit.date(-1) + "}");
        refused("{\"AvailableOn\":" + otherWeekdays() + "}");
        refused("{\"Quantity\":" + StubKit.count("CouponRedemption", new JSONObject().put("couponId", "coupon0001")) + "}");
        assertEquals(0, mine("coupon0001"));

        assertTrue(redeem().contains("Coupon \"10% Off Shoes\" redeemed. You can redeem it 0 more time(s)."));
        // Past the per-customer quantity.
        assertTrue(redeem().contains(REFUSED));
        assertEquals(1, mine("coupon0001"));
    }

    private void refused(String fields) throws Exception {
        change("coupon0001", fields);
        List<String> shown = redeem();
        putBack();
        assertTrue(shown.contains(REFUSED));
    }

    /** Taps REDEEM and gives the texts of the message bar that answers. */
    private List<String> redeem() {
        int before = bars.size();
        host.click("REDEEM");
        assertTrue(host.runUntil(() -> !((BaseActivity) host.current()).progressDialog.isShowing()
                && bars.size() > before, 20000));
        return new ArrayList<>(bars.subList(before, bars.size()));
    }

    /** The detail screen's view, which the app's message bars are about. */
    private android.view.View detailView() {
        return ((BaseActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
    }

    private void openHome() {
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("Coupons"), 20000));
    }

    private int mine(String couponId) throws Exception {
        return StubKit.count("CouponRedemption", new JSONObject().put("couponId", couponId).put("IMENO", device));
    }

    /** Changes fields of a coupon, keeping their values to put back. */
    private void change(String id, String fields) throws Exception {
        JSONObject now = Backend.find("Coupon", new JSONObject().put("objectId", id).toString()).getJSONObject(0);
        JSONObject old = new JSONObject();
        for (java.util.Iterator<String> keys = new JSONObject(fields).keys(); keys.hasNext(); ) {
            String key = keys.next();
            old.put(key, now.get(key));
        }
        restore.add(id);
        restore.add(old.toString());
        Backend.update("Coupon", id, fields);
    }

    private void putBack() throws Exception {
        for (int i = restore.size() - 1; i >= 0; i -= 2) {
            Backend.update("Coupon", restore.get(i - 1), restore.get(i));
        }
        restore.clear();
    }

    /** Every weekday but today's, as java.util.Calendar numbers them (1 = Sunday). */
    private static String otherWeekdays() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        StringBuilder days = new StringBuilder("[");
        for (int d = 1; d <= 7; d++) {
            if (d != today) {
                days.append(days.length() > 1 ? "," : "").append(d);
            }
        }
        return days.append("]").toString();
    }
}
