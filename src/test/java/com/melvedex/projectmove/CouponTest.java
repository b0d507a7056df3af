/*
 * Robolectric tests for the coupon widget: the list of coupons valid now, the detail with code
 * dialog and terms, and the refusals of RedeemCoupon. Each test gives the device a fresh
 * ANDROID_ID, which the app sends as IMENO, so the redemptions counted belong to that test alone.
 * Coupon rows are changed through `StubKit.Changes` and undone after each check and in `tearDown`,
 * and this device's redemptions are deleted there. `redeem()` reads new message-bar texts from
 * `bars`, so `bars` must be captured from the screen before the first call.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** Coupons valid now, their detail with code and terms, and RedeemCoupon with its refusals. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * The same message is expected for every refusal here: date window, weekday, total quantity
     * and per-customer quantity.
     */
    private static final String REFUSED = "Coupons has already been redeemed";

    private final AppHost host = new AppHost().grantLocation();
    private final StubKit.Changes changes = new StubKit.Changes();
    private String device;
    private List<String> bars;

    @After
    public void tearDown() throws Exception {
        // The undo runs first, so coupon rows are back to their loaded values even if a test fails
        // midway.
        changes.undo();
        // Redemptions made here go, so the coupons' totals stay as loaded.
        StubKit.deleteAll("CouponRedemption", new JSONObject().put("IMENO", device));
    }

    @Test
    public void tileListsOnlyValidCouponsAndRedeemsTheBarcodeCoupon() throws Exception {
        change("coupon0001", "{\"EndDate\":" + StubKit.date(-1) + "}");
        // coupon0001 expires yesterday and coupon0003 is available only on other days, so the list
        // should show Free Coffee alone.
        change("coupon0003", "{\"AvailableOn\":" + otherWeekdays() + "}");
        StubKit.openHome(newDevice(), "Coupons");
        host.click("Coupons");
        host.await(CouponWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Free Coffee"), 20000));
        assertFalse(host.texts().contains("10% Off Shoes"));
        assertFalse(host.texts().contains("Member Discount"));
        // The rows are restored before redeeming, so the server judges Free Coffee against
        // unchanged rules.
        changes.undo();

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
        // The barcode coupon's code image is 200 high, while coupon0001's code is 400 high in the
        // next test.
        assertEquals(200, code.getLayoutParams().height);
        // The date must match the form of a three-letter word, two digits and four digits, such as
        // "Mon, 05, 2031".
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("Valid Until: \\w{3}, \\d{2}, \\d{4}")));
        bars = StubKit.messages(StubKit.screen(host));
        // With two allowed per customer, the first redemption leaves 1 more.
        assertTrue(redeem().contains("Coupon \"Free Coffee\" redeemed. You can redeem it 1 more time(s)."));
        assertEquals(1, mine("coupon0002"));
    }

    @Test
    public void redeemRefusesOnTheServersRulesFromAnItemLink() throws Exception {
        StubKit.openHome(newDevice(), "Coupons");
        host.start(new Intent(host.app(), CouponWidgetActivity.class)
                .putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL")
                .putExtra("INTENT_KEY_OBJECT_ID", "coupon0001"));
        assertTrue(host.runUntil(() -> host.texts().contains("1 Coupon Available Per Customer"), 20000));
        host.click(host.find(R.id.iv_coupon_detail_redeem));
        assertEquals(400, host.find(R.id.iv_redeem_dialog_barcode).getLayoutParams().height);
        bars = StubKit.messages(StubKit.screen(host));

        // Past the date window, on another weekday, all given out: refused, nothing recorded.
        refused("{\"EndDate\":" + StubKit.date(-1) + "}");
        refused("{\"AvailableOn\":" + otherWeekdays() + "}");
        // Quantity is set to the number of redemptions coupon0001 already has, so none are left
        // for anyone.
        refused("{\"Quantity\":" + StubKit.count("CouponRedemption", new JSONObject().put("couponId", "coupon0001")) + "}");
        // None of the three refusals may leave a redemption row for this device.
        assertEquals(0, mine("coupon0001"));

        // coupon0001 allows one per customer, so the first success leaves 0 and the next try is
        // refused.
        assertTrue(redeem().contains("Coupon \"10% Off Shoes\" redeemed. You can redeem it 0 more time(s)."));
        // Past the per-customer quantity.
        assertTrue(redeem().contains(REFUSED));
        assertEquals(1, mine("coupon0001"));
    }

    @Test
    public void theListComesBackWhenTheSystemRecreatesTheScreen() {
        StubKit.openHome(newDevice(), "Coupons");
        host.click("Coupons");
        host.await(CouponWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Member Discount"), 20000));
        // Rotation or a restored process: the system makes the fragments again, the list tabs too.
        host.recreate();
        assertTrue(host.runUntil(() -> host.texts().contains("Member Discount"), 20000));
    }

    /** The device's own id, which the app sends as IMENO: a new device per test. */
    private AppHost newDevice() {
        // A random id makes sure no earlier run's redemptions count against this device.
        device = UUID.randomUUID().toString();
        Settings.Secure.putString(host.app().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return host;
    }

    private void refused(String fields) throws Exception {
        change("coupon0001", fields);
        List<String> shown = redeem();
        changes.undo();
        assertTrue(shown.contains(REFUSED));
    }

    /** Taps REDEEM (opening the code dialog if closed) and gives the texts of the message bar that answers. */
    private List<String> redeem() {
        // The previous answer closed the code dialog, so it is opened again before REDEEM can be
        // tapped.
        if (host.find(R.id.tv_redeem_dialog_coupon_redeem) == null) {
            host.click(host.find(R.id.iv_coupon_detail_redeem));
        }
        int before = bars.size();
        host.click("REDEEM");
        // Both must hold: the progress dialog has closed and at least one new message has been
        // added past `before`.
        assertTrue(host.runUntil(() -> !((BaseActivity) host.current()).progressDialog.isShowing()
                && bars.size() > before, 20000));
        // The answer closes the code dialog.
        assertNull(host.find(R.id.tv_redeem_dialog_coupon_redeem));
        // The sublist is copied because `bars` keeps growing, and a live view would change under
        // the caller.
        return new ArrayList<>(bars.subList(before, bars.size()));
    }

    private int mine(String couponId) throws Exception {
        // Only this device's rows count, so redemptions by other tests or runs do not affect the
        // total.
        return StubKit.count("CouponRedemption", new JSONObject().put("couponId", couponId).put("IMENO", device));
    }

    private void change(String id, String fields) throws Exception {
        changes.change("Coupon", id, fields);
    }

    /** Every weekday but today's, as java.util.Calendar numbers them (1 = Sunday). */
    private static String otherWeekdays() {
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            if (d != Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                days.add(d);
            }
        }
        // Today is left out of 1 to 7. On a Wednesday (4) this gives "[1, 2, 3, 5, 6, 7]", which
        // List.toString writes as a JSON array.
        return days.toString();
    }
}
