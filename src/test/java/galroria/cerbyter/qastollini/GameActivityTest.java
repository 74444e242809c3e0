/*
 * Drives GameActivity through Robolectric and checks its screen text, its enabled controls and the
 * balance stored in Prefs. Robolectric's paused main looper only moves when idle() advances its
 * clock, so the timed scrolls that WheelView posts run inside those calls. Reel contents are read
 * through the resource id each symbol image was made from. checkResult and
 * reelsShowThreeCyclicSymbols both depend on each reel holding all eight symbols exactly once.
 */
package galroria.cerbyter.qastollini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;

// The game screen: bets, spin, result, reels and the kept balance. Prefs.getPrefs() keeps the first Prefs of the JVM, so balances are read from it.
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final int[] WHEELS = {R.id.slot_wheel1, R.id.slot_wheel2, R.id.slot_wheel3, R.id.slot_wheel4, R.id.slot_wheel5};
    private static final int[] CONTROLS = {R.id.spin, R.id.max_bet, R.id.lines_minus, R.id.lines_plus, R.id.bet_minus, R.id.bet_plus};
    /**
     * The sorted reel is compared with this array, so it must list the eight ids in ascending
     * order.
     */
    private static final int[] SYMBOLS = {R.drawable.slot_01, R.drawable.slot_02, R.drawable.slot_03, R.drawable.slot_04,
            R.drawable.slot_06, R.drawable.slot_07, R.drawable.slot_08, R.drawable.slot_09};

    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * setup() runs create, start and resume; the 100 ms idle lets work that start-up posted run
     * before any test.
     */
    @Before public void setUp() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        idle(100);
    }

    /**
     * Advances the looper's clock as well as running due tasks, so SystemClock.uptimeMillis in
     * WheelView moves by the same amount.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private WheelView wheel(int k) {
        return (WheelView) game.findViewById(WHEELS[k]);
    }

    private void assertControlsEnabled(boolean enabled) {
        for (int id : CONTROLS) {
            assertEquals(enabled, game.findViewById(id).isEnabled());
        }
    }

    // The symbol that a reel shows in a row: 0 above, 1 centre, 2 below.
    private static int shown(WheelView wheel, int row) {
        // Children 0 to 2 are the adapter views for the three visible items, and each holds an
        // R.id.image.
        ImageView image = (ImageView) wheel.getChildAt(row).findViewById(R.id.image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    // The symbol at each item of a reel, read from its centre.
    private static int[] symbols(WheelView wheel) {
        // This assumes eight items per reel, and it leaves the reel on item 7 as a side effect.
        int[] symbols = new int[8];
        for (int i = 0; i < 8; i++) {
            wheel.setCurrentItem(i);
            symbols[i] = shown(wheel, 1);
        }
        return symbols;
    }

    /**
     * Total bet is lines × bet × 100, for example 10 × 9 × 100 = 9000. Lines stay between 1 and
     * 10, and bet stays between 1 and 10.
     */
    @Test public void betsStayWithinLimits() {
        assertEquals("100", text(R.id.total_bet));
        click(R.id.lines_minus);
        click(R.id.bet_minus);
        assertEquals("1", text(R.id.lines));
        assertEquals("1", text(R.id.bet));
        for (int i = 0; i < 12; i++) {
            click(R.id.lines_plus);
        }
        click(R.id.bet_plus);
        assertEquals("10", text(R.id.lines));
        assertEquals("2000", text(R.id.total_bet));
        click(R.id.max_bet);
        click(R.id.bet_plus);
        assertEquals("10", text(R.id.bet));
        assertEquals("10000", text(R.id.total_bet));
        click(R.id.bet_minus);
        assertEquals("9000", text(R.id.total_bet));
    }

    @Test public void spinTakesBetTurnsReelsAndPays() {
        Prefs.getPrefs().setBalance(5000);
        // The 100 coin total bet is taken and saved at once, before any reel turns.
        click(R.id.spin);
        assertEquals("4900", text(R.id.money));
        assertEquals(4900, Prefs.getPrefs().getBalance());
        assertControlsEnabled(false);
        // At 4000 ms the reels are still turning and the controls stay off. By 6000 ms all reels
        // have finished.
        idle(4000);
        assertControlsEnabled(false);
        idle(2000);
        assertControlsEnabled(true);
        long balance = 4900 + Long.parseLong(text(R.id.win));
        assertEquals(balance, Prefs.getPrefs().getBalance());
        assertEquals(String.valueOf(balance), text(R.id.money));
    }

    @Test public void spinWithoutCoinsTurnsNoReel() {
        // 99 coins is below the 100 coin bet, so the spin is refused with a toast: nothing is
        // taken and no reel moves.
        Prefs.getPrefs().setBalance(99);
        int[] items = new int[5];
        for (int k = 0; k < 5; k++) {
            items[k] = wheel(k).getCurrentItem();
        }
        click(R.id.spin);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("99", text(R.id.money));
        assertControlsEnabled(true);
        idle(6000);
        for (int k = 0; k < 5; k++) {
            assertEquals(items[k], wheel(k).getCurrentItem());
        }
        assertEquals(99, Prefs.getPrefs().getBalance());
    }

    @Test public void rowsWithRunsOfThreePay() {
        int[][] symbols = new int[5][];
        for (int k = 0; k < 5; k++) {
            symbols[k] = symbols(wheel(k));
        }
        // Each reel holds every symbol once, so x and y differ. Five x give a run of 5 on the
        // centre row and pay 500. x x y x x has no run of three and pays 0.
        int x = symbols[0][0], y = symbols[0][1];
        // The second check starts from the balance the first one left.
        checkResult(symbols, 500, x, x, x, x, x);
        checkResult(symbols, 0, x, x, y, x, x);
    }

    // Lines the centre row up through the reels' own calls, lets them stop, and checks the pay of all three rows.
    private void checkResult(int[][] symbols, long centrePay, int... centre) {
        // Each reel holds every symbol, so the search below always stops within eight items.
        long before = Prefs.getPrefs().getBalance();
        for (int k = 0; k < 5; k++) {
            int item = 0;
            while (symbols[k][item] != centre[k]) {
                item++;
            }
            wheel(k).setCurrentItem(item);
            // Going 8 items back on a cyclic 8-item reel ends on the same item (floorMod(i − 8, 8)
            // = i). The scroll listeners still fire, so the game scores the chosen centre.
            wheel(k).scroll(-8, 800);
        }
        idle(2000);
        long expected = centrePay;
        // Only rows 0 and 2 are computed here, because the centre pay is given by the caller.
        for (int row = 0; row <= 2; row += 2) {
            int run = 1, longest = 1;
            for (int k = 1; k < 5; k++) {
                // The run grows while a reel matches the one to its left. A run of three or more
                // pays 100 per symbol, so 3 gives 300.
                run = shown(wheel(k), row) == shown(wheel(k - 1), row) ? run + 1 : 1;
                longest = Math.max(longest, run);
            }
            expected += longest >= 3 ? 100 * longest : 0;
        }
        assertEquals(String.valueOf(expected), text(R.id.win));
        assertEquals(before + expected, Prefs.getPrefs().getBalance());
        assertEquals(String.valueOf(before + expected), text(R.id.money));
    }

    @Test public void reelsShowThreeCyclicSymbols() {
        for (int k = 0; k < 5; k++) {
            WheelView wheel = wheel(k);
            assertEquals(3, wheel.getChildCount());
            assertTrue(wheel.getHeight() > 0);
            // Three children that each take a third of the height mean the game shows three items
            // per reel.
            assertEquals(wheel.getHeight() / 3, wheel.getChildAt(0).getHeight());
            int[] symbols = symbols(wheel);
            Arrays.sort(symbols);
            assertTrue(Arrays.equals(SYMBOLS, symbols));
        }
        wheel(0).setCurrentItem(0);
        // From item 0, three items back on a cyclic 8-item reel gives floorMod(−3, 8) = 5.
        wheel(0).scroll(-3, 300);
        idle(1000);
        assertEquals(5, wheel(0).getCurrentItem());
    }

    @Test public void balanceIsKept() throws Exception {
        // Two new Prefs on the same application read the same store, so a value set through one is
        // read back by the other.
        Prefs saved = new Prefs(RuntimeEnvironment.getApplication());
        saved.initialize();
        saved.setBalance(777);
        Prefs next = new Prefs(RuntimeEnvironment.getApplication());
        next.initialize();
        assertEquals(777, next.getBalance());

        Prefs.getPrefs().setBalance(4321);
        // Pause and resume must reload the money text from Prefs.
        controller.pause().resume();
        assertEquals("4321", text(R.id.money));
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
