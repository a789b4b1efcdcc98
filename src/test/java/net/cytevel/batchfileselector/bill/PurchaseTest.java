/*
 * Drives the upgrade, purchase and licence-code dialogs of MainActivity under Robolectric, against
 * a local PurchaseApiServer whose base URL reaches the app through the "purchase.api.url" system
 * property. Each test opens the upgrade dialog from the settings screen, clicks through the
 * dialogs by view id, and reads whichever dialog ShadowDialog reports as latest. Answers that
 * travel over the network arrive off the main thread, so awaitDialogAfter polls for them. tearDown
 * stops the server, clears the property and empties Billing's static paidSkus set through
 * reflection, because that set is static and keeps its contents from one test to the next. The
 * last tests check how the locked or unlocked state shows up in the ad banner.
 */
package net.cytevel.batchfileselector.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.bill.view.AdsBannerView;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;
import net.cytevel.batchfileselector.main.license.Billing;
import net.cytevel.batchfileselector.main.setting.model.UC;
import net.cytevel.batchfileselector.main.settings.MoreMenuArgs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Set;

import purchaseapi.PurchaseApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * This matches the productId in the purchase JSON built below and the lookups through
     * UC.findBySku and Billing.isSkuUnlocked.
     */
    private static final String SKU = "unlock_select_custom";
    private PurchaseApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reports the one actually bound.
        server = PurchaseApiServer.start(0);
        // The property is set before the activity is built.
        System.setProperty("purchase.api.url", server.baseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's main looper is paused, so posted work, such as showing the first fragment,
        // only runs when idled.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("purchase.api.url");
        // Forget a paid purchase of the stand-in, which lives as long as the test JVM
        Field paid = Billing.class.getDeclaredField("paidSkus");
        paid.setAccessible(true);
        ((Set<?>) paid.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /**
     * Returns the latest dialog after the click. That is the newly opened dialog if the click
     * opened one, otherwise the same dialog or an older one.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    // Waits for the answer of the purchase API, which comes on OkHttp's threads
    private static Dialog awaitDialogAfter(Dialog previous) throws InterruptedException {
        // Polls at most 200 times with a 50 ms sleep, about ten seconds in all. It stops as soon
        // as a dialog other than previous is the latest. Each idle lets main-thread callbacks
        // posted from the network threads run. On timeout it returns previous, and the caller's
        // message assertion then fails.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == previous; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    private Dialog openPurchaseDialog() {
        // From the home screen the settings screen is opened first. Any other screen is expected
        // to show tv_upgrade itself.
        if (shown() instanceof HomeFragment) {
            shown().getView().findViewById(R.id.tv_setting).performClick();
            idle();
        }
        shown().getView().findViewById(R.id.tv_upgrade).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Dialog enterCode(String code) {
        // tv_code on the purchase dialog opens the code entry dialog, whose et_code takes the
        // code.
        Dialog ask = click(openPurchaseDialog(), R.id.tv_code);
        ((EditText) ask.findViewById(R.id.et_code)).setText(code);
        return click(ask, R.id.tv_ok);
    }

    @Test
    public void buyingStaysLockedWithAMessage() {
        // tv_yes starts buying. With no store answer arriving, the message dialog shows
        // billing_not_paid and nothing unlocks.
        Dialog message = click(openPurchaseDialog(), R.id.tv_yes);
        assertEquals(activity.getString(R.string.billing_not_paid), message(message));
        assertFalse(Billing.INSTANCE.isCustomSelectUnlocked());
    }

    @Test
    public void paidPurchaseUnlocksAsksEmailAndRegistersTheToken() throws Exception {
        click(openPurchaseDialog(), R.id.tv_yes);
        // The store answers paid: this is the test's own stand-in answer
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // purchaseState 1 with an empty signature, passed straight to Billing's listener the way
        // the store would call it.
        Purchase purchase = new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"tok-1\",\"purchaseState\":1}", "");
        Billing.INSTANCE.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        idle();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.et_email)).setText("no-at-sign");
        // An address without "@" opens an error dialog, while the email dialog stays open for
        // another try.
        Dialog error = click(email, R.id.tv_ok);
        assertEquals(activity.getString(R.string.ask_email_dialog_email_error), message(error));
        assertTrue(email.isShowing());

        ((EditText) email.findViewById(R.id.et_email)).setText("me@example.org");
        Dialog sent = click(email, R.id.tv_ok);
        // The licence server gives this token no code
        assertEquals(activity.getString(R.string.billing_no_code), message(awaitDialogAfter(sent)));
        assertNull(UC.Companion.findBySku(SKU));
        assertTrue(Billing.INSTANCE.isCustomSelectUnlocked());

        // Unlocked: the screens hide their ads
        shown().getView().findViewById(R.id.iv_back).performClick();
        idle();
        assertEquals(View.GONE, shown().getView().findViewById(R.id.view_ads).getVisibility());
        // and the code entry warns first
        Dialog warning = click(openPurchaseDialog(), R.id.tv_code);
        assertEquals(activity.getString(R.string.ask_code_dialog_already_warning),
                ((TextView) warning.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void codeGoesThroughTheEncryptedExchangeAndIsRefused() throws Exception {
        // An empty code is refused by the dialog itself
        Dialog ask = click(openPurchaseDialog(), R.id.tv_code);
        // OK with an empty code opens a message dialog showing the title string, and the ask
        // dialog stays showing.
        Dialog refused = click(ask, R.id.tv_ok);
        assertEquals(activity.getString(R.string.ask_code_dialog_title), message(refused));
        assertTrue(ask.isShowing());
        // The message is closed and the ask dialog cancelled, so that enterCode below starts from
        // a fresh purchase dialog.
        click(refused, R.id.tv_ok);
        click(ask, R.id.tv_cancel);

        // The server's answer is only read when it decrypts to the code that was sent
        Dialog answer = awaitDialogAfter(enterCode("CODE-123"));
        assertEquals(activity.getString(R.string.code_refused), message(answer));
        assertFalse(Billing.INSTANCE.isSkuUnlocked(SKU));
        assertNull(UC.Companion.findBySku(SKU));
    }

    @Test
    public void noAnswerFromTheServerShowsAnError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the request fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // This replaces the URL set in setUp for this test only, and the app shows
        // purchase_api_error.
        System.setProperty("purchase.api.url", "http://127.0.0.1:" + port);
        Dialog answer = awaitDialogAfter(enterCode("CODE-123"));
        assertEquals(activity.getString(R.string.purchase_api_error), message(answer));
        assertFalse(Billing.INSTANCE.isCustomSelectUnlocked());
    }

    @Test
    public void lostCodeShowsHowToGetIt() {
        Dialog ask = click(openPurchaseDialog(), R.id.tv_code);
        Dialog message = click(ask, R.id.tv_lost_code);
        assertEquals(activity.getString(R.string.show_code_dialog_lost_code_msg), message(message));
    }

    @Test
    public void lockedScreensShowTheHouseAdAfterBothNetworksFail() {
        // Locked at start: the banner is visible, while the network ad views are gone because no
        // ad loaded.
        View ads = shown().getView().findViewById(R.id.view_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(View.GONE, ads.findViewById(R.id.adview_facebook).getVisibility());
        assertEquals(View.GONE, ads.findViewById(R.id.adview_google).getVisibility());
        ((AdsBannerView) ads).refreshAds(); // a refresh while no ad has loaded replaces the banner
        idle();
        // After the refresh the Facebook container holds exactly one child.
        assertEquals(1, ((ViewGroup) ads.findViewById(R.id.adview_facebook)).getChildCount());
        View house = ads.findViewById(R.id.view_custom_ads);
        assertEquals(View.VISIBLE, house.getVisibility());
        // Tapping the house ad starts an ACTION_VIEW activity.
        house.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
    }
}
