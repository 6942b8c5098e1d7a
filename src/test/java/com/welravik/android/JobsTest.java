/*
 * Runs the app's screens under Robolectric against a local Backend HTTP server started before each
 * test, with constant.prefix pointed at it and a logged-in mobile stored in shared preferences.
 * Each test opens a screen with open, drives it by clicking its views, and checks texts, field
 * errors, toasts, started intents and the Backend's recorded wallets and deposits. Answers from
 * the server are awaited by polling: idleUntil drains the main looper every 10 ms until a
 * condition holds, and the other wait helpers build on it.
 */
package com.welravik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welravik.android.NewActivity.AddMoneyActivity;
import com.welravik.android.NewActivity.ExistingWithdrawl;
import com.welravik.android.NewActivity.GameResultActivity;
import com.welravik.android.NewActivity.MyApplication;
import com.welravik.android.NewActivity.PayActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** The jobs of ../shared/JOBS.md, run from the manifest against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * withdrawTakesTheAmountOffTheWallet expects this wallet to drop to 500 after a withdrawal of
     * 500, so that test and the data file's figure must change together.
     */
    static final String MOBILE = "9876543210"; // holds 1000 in stubs/wallets.csv
    Backend stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the system pick a free port, so the real address is known only through url()
        // after construction.
        stub = new Backend(0);
        // Both constants are static and outlive a test, so each test points prefix at its own
        // server and clears wallet, which withdrawChecksTheAmountAgainstTheShownBalance sets.
        constant.prefix = stub.url();
        constant.wallet = "";
        // Tests that need another user call login again before they open a screen.
        login(MOBILE);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    @Test
    public void startsFromTheManifest() throws Exception {
        // The manifest must name MyApplication as the application class.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        for (Class<?> screen : new Class<?>[]{AddMoneyActivity.class, PayActivity.class, ExistingWithdrawl.class,
                GameResultActivity.class, webview.class}) {
            // getActivityInfo throws NameNotFoundException for a screen the manifest does not
            // declare, which fails the test; the returned info is not used.
            app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AddMoneyActivity.class.getName(), launch.getComponent().getClassName());
        // The launcher intent must start AddMoneyActivity, and that screen must come through setup
        // without finishing.
        assertFalse(Robolectric.buildActivity(AddMoneyActivity.class, launch).setup().get().isFinishing());
    }

    @Test
    public void addMoneyPicksAPresetAndOpensPay() {
        AddMoneyActivity a = open(AddMoneyActivity.class, new Intent().putExtra("wallet", "₹1500.00"));
        assertEquals("₹1500.00", text(a.findViewById(R.id.balance)));
        RecyclerView presets = a.findViewById(R.id.fxd_rate_list);
        // Seven presets shown in four columns; the second one (position 1) must be "500".
        assertEquals(7, presets.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) presets.getLayoutManager()).getSpanCount());
        // The holder exists only because open already laid out the list; the click runs
        // FixdAmountAdapter's listener and fills the amount field.
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("500", text(a.findViewById(R.id.enter_amount_add_tb)));

        a.findViewById(R.id.banner_img).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // only.
        Intent banner = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://banner.example/", banner.getDataString());
        a.findViewById(R.id.refreshIcon).performClick();
        assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());

        // A valid amount opens PayActivity with that amount as the "amount" extra, and
        // AddMoneyActivity finishes itself.
        a.findViewById(R.id.request_money_btn).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("500", pay.getStringExtra("amount"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void addMoneyRejectsEmptyAndSmallAmounts() {
        // Without a "wallet" extra the screen must still open.
        AddMoneyActivity a = open(AddMoneyActivity.class, new Intent());
        EditText amount = a.findViewById(R.id.enter_amount_add_tb);
        a.findViewById(R.id.request_money_btn).performClick();
        // An empty amount gives a field error; 150 is below the 200 minimum, so it gives a toast
        // instead, and neither case starts a screen.
        assertEquals("Enter Amount", amount.getError().toString());
        amount.setText("150");
        a.findViewById(R.id.request_money_btn).performClick();
        assertEquals("Minimum 200 for deposit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void payCopiesTheUpiIdShowsTheQrAndPostsTheReference() {
        PayActivity p = open(PayActivity.class, new Intent().putExtra("amount", "500"));
        assertEquals("Amount : 500", text(p.findViewById(R.id.amt_lbl)));
        // The copy icon must put the exact text of the UPI label on the clipboard.
        p.findViewById(R.id.copy_icon).performClick();
        ClipboardManager clipboard = p.getSystemService(ClipboardManager.class);
        assertEquals(text(p.findViewById(R.id.upi_id_lbl)), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ImageView qr = p.findViewById(R.id.qr_img_view);
        // Glide fits the fetched QR to the view; the placeholder keeps its own 16px.
        idleUntil(() -> qr.getDrawable().getIntrinsicWidth() == qr.getWidth());

        EditText ref = p.findViewById(R.id.ref_text_box);
        // An empty reference gives a field error before any request is made, so no progress or
        // message dialog exists yet.
        p.findViewById(R.id.submit_payment).performClick();
        assertEquals("Enter a reference ID", ref.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        ref.setText("UTR1");
        p.findViewById(R.id.submit_payment).performClick();
        // clickDialogButton waits for the success message and presses OK; the dialog's callback is
        // expected to finish the screen, as checked below.
        assertTrue(clickDialogButton().startsWith("Deposit of 500 received"));
        // The posted form must carry exactly these four fields; Map.of equality ignores their
        // order.
        assertEquals(Map.of("mobile", MOBILE, "amount", "500", "transaction_id", "UTR1", "payment_mode", "UPI"),
                stub.deposits.get(0));
        assertTrue(p.isFinishing());

        // The stub refuses a reference it has already recorded: no dialog, the screen stays.
        PayActivity again = open(PayActivity.class, new Intent().putExtra("amount", "500"));
        ((EditText) again.findViewById(R.id.ref_text_box)).setText("UTR1");
        // The server answers with success "0" for a reused reference; awaitAnswer waits for the
        // progress dialog to close.
        again.findViewById(R.id.submit_payment).performClick();
        awaitAnswer();
        // ViewDialog uses a plain Dialog, so the latest dialog still being a non-AlertDialog means
        // no message dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(again.isFinishing());
        assertEquals(1, stub.deposits.size());
    }

    @Test
    public void withdrawTakesTheAmountOffTheWallet() {
        ExistingWithdrawl w = open(ExistingWithdrawl.class, new Intent().putExtra("wallet", "₹1000.00"));
        assertEquals("₹1000.00", text(w.findViewById(R.id.balance)));
        ((EditText) w.findViewById(R.id.enter_amount_tb)).setText("500");
        w.findViewById(R.id.withdraw_money_btn).performClick();
        assertTrue(clickDialogButton().startsWith("Withdrawal of 500"));
        // 1000 minus 500 leaves 500 in the Backend's wallet map.
        assertEquals(500L, (long) stub.wallets.get(MOBILE));
        assertTrue(w.isFinishing());
    }

    @Test
    public void withdrawChecksTheAmountAgainstTheShownBalance() {
        ExistingWithdrawl w = open(ExistingWithdrawl.class, new Intent().putExtra("wallet", "₹1000.00"));
        EditText amount = w.findViewById(R.id.enter_amount_tb);
        // Each pair is typed text and expected error: empty, 200 below the 300 minimum, and 2000
        // above the shown 1000.
        for (String[] typed : new String[][]{{"", "Enter amount"}, {"200", "Minimum withdraw 300"},
                {"2000", "Insufficient Balance"}}) {
            amount.setText(typed[0]);
            w.findViewById(R.id.withdraw_money_btn).performClick();
            assertEquals(typed[1], amount.getError().toString());
        }
        // All three cases are refused on the screen itself, so no request and no dialog happen.
        assertNull(ShadowDialog.getLatestDialog());

        // A non-empty constant.wallet wins over the extra: the balance shows ₹300.00 although the
        // extra says ₹1000.00.
        constant.wallet = "₹300.00";
        assertEquals("₹300.00", text(open(ExistingWithdrawl.class, new Intent().putExtra("wallet", "₹1000.00"))
                .findViewById(R.id.balance)));
    }

    @Test
    public void withdrawShowsTheServersRefusal() {
        // The screen checks 500 against the shown 1000 and lets it through, but the server holds
        // 400 and refuses; its message is toasted and the screen stays.
        login("9123456780"); // holds 400 in stubs/wallets.csv
        ExistingWithdrawl w = open(ExistingWithdrawl.class, new Intent().putExtra("wallet", "₹1000.00"));
        ((EditText) w.findViewById(R.id.enter_amount_tb)).setText("500");
        w.findViewById(R.id.withdraw_money_btn).performClick();
        awaitAnswer();
        assertEquals("Your wallet holds only 400", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
    }

    @Test
    public void gameResultsListSingleAndJodi() {
        // Market "1" is expected to hold two dates in the Backend's results file.
        GameResultActivity g = open(GameResultActivity.class,
                new Intent().putExtra("market_id", "1").putExtra("wallet", "₹1500.00"));
        assertEquals("₹1500.00", text(g.findViewById(R.id.balance)));
        RecyclerView list = g.findViewById(R.id.game_results_rv);
        // The adapter is set only once the results arrive, so the test polls for it.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Each patti's number is its digit sum mod 10: 128 gives 11, so 1; 359 gives 17, so 7.
        assertEquals("16/12/2026 | 1 128 1 | 2 359 7", row(list, 0));
        assertEquals("17/12/2026 | 1 470 1 | 2 236 1", row(list, 1));

        RecyclerView.Adapter<?> single = list.getAdapter();
        g.findViewById(R.id.jodi_radio).performClick();
        idleUntil(() -> list.getAdapter() != single);
        // In jodi mode a date has one result, the open and close digits joined: 1 and 7 give "17";
        // the point text is empty, hence the two spaces.
        assertEquals("16/12/2026 | 1  17", row(list, 0));

        RecyclerView.Adapter<?> jodi = list.getAdapter();
        // Refresh toasts and loads the list again with a new adapter, showing single results even
        // after jodi was chosen.
        g.findViewById(R.id.refreshIcon).performClick();
        assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> list.getAdapter() != jodi);
        assertEquals("16/12/2026 | 1 128 1 | 2 359 7", row(list, 0));
        RecyclerView.Adapter<?> refreshed = list.getAdapter();
        g.findViewById(R.id.refreshIcon).performClick();
        // A second refresh must again set a new adapter.
        idleUntil(() -> list.getAdapter() != refreshed);

        g.findViewById(R.id.back).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void gameResultsOfAnUnknownMarketAreEmpty() {
        // An unknown market must give an empty list with an adapter, not a missing adapter.
        RecyclerView list = open(GameResultActivity.class, new Intent().putExtra("market_id", "99"))
                .findViewById(R.id.game_results_rv);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void everyRequestWithoutTheServerToastsTheConnection() {
        // With the server stopped, every request fails; each of the three screens must toast the
        // connection message.
        stub.stop();
        PayActivity p = open(PayActivity.class, new Intent().putExtra("amount", "500"));
        ((EditText) p.findViewById(R.id.ref_text_box)).setText("UTR2");
        p.findViewById(R.id.submit_payment).performClick();
        awaitConnectionToast();

        ExistingWithdrawl w = open(ExistingWithdrawl.class, new Intent().putExtra("wallet", "₹1000.00"));
        ((EditText) w.findViewById(R.id.enter_amount_tb)).setText("500");
        w.findViewById(R.id.withdraw_money_btn).performClick();
        awaitConnectionToast();

        open(GameResultActivity.class, new Intent().putExtra("market_id", "1"));
        awaitConnectionToast();
    }

    /**
     * commit writes at once, so the mobile is stored before the next screen reads the preferences.
     */
    static void login(String mobile) {
        RuntimeEnvironment.getApplication().getSharedPreferences(constant.prefs, Context.MODE_PRIVATE)
                .edit().putString("mobile", mobile).commit();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume and makes it visible; idle then
        // runs the work posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A date's row as "date | count point number | ...". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static String row(RecyclerView list, int position) {
        // Creates and binds a new holder instead of reading one on screen, so any position can be
        // read whatever the list has laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        StringBuilder row = new StringBuilder(text(holder.itemView.findViewById(R.id.date_txt)));
        LinearLayout results = holder.itemView.findViewById(R.id.results_layout);
        for (int i = 0; i < results.getChildCount(); i++) {
            View result = results.getChildAt(i);
            row.append(" | ").append(text(result.findViewById(R.id.count_txt))).append(' ')
                    .append(text(result.findViewById(R.id.point_txt))).append(' ')
                    .append(text(result.findViewById(R.id.number_txt)));
        }
        return row.toString();
    }

    /** Waits for the server's answer to hide the progress dialog. */
    static void awaitAnswer() {
        // Must be called right after the click, while the latest dialog is still the progress
        // dialog; a later call would wait on another dialog.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
    }

    /** Waits for the message dialog, presses its button and returns its message. */
    static String clickDialogButton() {
        // The progress dialog is a plain Dialog, so waiting for an AlertDialog skips it and waits
        // for the message.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = text(dialog.findViewById(android.R.id.message));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, such as the callback that finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    static void awaitConnectionToast() {
        idleUntil(() -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts keeps the next wait from passing on this toast.
        ShadowToast.reset();
    }

    static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds of at least 10 ms each, so a wait gives up after about five seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test when the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }
}
