/*
 * Runs a five-reel slot screen whose coin balance lives in the shared Prefs instance, so Prefs
 * must already be created and initialized before this screen opens. The line and bet steppers
 * recompute the stake as lines × bet × TOTAL. A spin deducts the stake and scrolls all five
 * wheels. Each wheel's scroll-finished callback counts toward five, and the fifth one scores the
 * three visible rows and credits the winnings. Each wheel gets its own shuffled symbol list
 * through an ItemAdapter, built only after the first layout pass so the row height is known.
 * Betting controls stay disabled from the spin until the fifth wheel stops.
 */
package galroria.cerbyter.qastollini;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import static galroria.cerbyter.qastollini.Constants.BET_NUM_MAX;
import static galroria.cerbyter.qastollini.Constants.BET_NUM_MIN;
import static galroria.cerbyter.qastollini.Constants.LINES_NUM_MAX;
import static galroria.cerbyter.qastollini.Constants.LINES_NUM_MIN;
import static galroria.cerbyter.qastollini.Constants.TOTAL;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView money;
    private Button spin, max_bet;
    private WheelView slot_wheel1, slot_wheel2, slot_wheel3, slot_wheel4, slot_wheel5;
    /**
     * imageList keeps the master set of drawable ids; imageList1 to imageList5 are per-wheel
     * copies in different orders. All six lists have the same length, which is what lets wrapIndex
     * use imageList.size() for every wheel.
     */
    private ArrayList<Integer> imageList, imageList1, imageList2, imageList3, imageList4, imageList5;

    private TextView total_bet, bet, lines, win;
    private View lines_minus, lines_plus, bet_minus, bet_plus;
    /**
     * The starting total matches the formula at the minimums: 1 × 1 × 100 = 100.
     */
    private int lines_num = LINES_NUM_MIN, bet_num = BET_NUM_MIN, total_bet_num = TOTAL;

    private long start_balance = 0;
    /**
     * Counts wheels that have stopped in the current spin; it reaches 5 once per spin and is reset
     * there.
     */
    private int finish_counter = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        imageList = new ArrayList<>();
        start_balance = Prefs.getPrefs().getBalance();

        money = (TextView) findViewById(R.id.money);

        spin = (Button) findViewById(R.id.spin);
        spin.setOnClickListener(this);

        total_bet = (TextView) findViewById(R.id.total_bet);
        total_bet.setText(String.valueOf(total_bet_num));

        lines = (TextView) findViewById(R.id.lines);
        lines.setText(String.valueOf(lines_num));
        lines_minus = findViewById(R.id.lines_minus);
        lines_minus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The bounds check keeps lines_num within LINES_NUM_MIN..LINES_NUM_MAX, so a tap
                // at the limit changes nothing.
                if (lines_num > LINES_NUM_MIN) {
                    lines_num--;
                    lines.setText(String.valueOf(lines_num));

                    // For example, 3 lines at bet 2 gives 3 × 2 × 100 = 600 coins per spin.
                    total_bet_num = (lines_num * bet_num) * TOTAL;
                    total_bet.setText(String.valueOf(total_bet_num));
                }
            }
        });
        lines_plus = findViewById(R.id.lines_plus);
        lines_plus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (lines_num < LINES_NUM_MAX) {
                    lines_num++;
                    lines.setText(String.valueOf(lines_num));

                    total_bet_num = (lines_num * bet_num) * TOTAL;
                    total_bet.setText(String.valueOf(total_bet_num));
                }
            }
        });

        bet = (TextView) findViewById(R.id.bet);
        bet.setText(String.valueOf(bet_num));
        bet_minus = findViewById(R.id.bet_minus);
        bet_minus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (bet_num > BET_NUM_MIN) {
                    bet_num--;
                    bet.setText(String.valueOf(bet_num));

                    total_bet_num = (lines_num * bet_num) * TOTAL;
                    total_bet.setText(String.valueOf(total_bet_num));
                }
            }
        });
        bet_plus = findViewById(R.id.bet_plus);
        bet_plus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (bet_num < BET_NUM_MAX) {
                    bet_num++;
                    bet.setText(String.valueOf(bet_num));

                    total_bet_num = (lines_num * bet_num) * TOTAL;
                    total_bet.setText(String.valueOf(total_bet_num));
                }
            }
        });

        win = (TextView) findViewById(R.id.win);
        win.setText("0");

        max_bet = (Button) findViewById(R.id.max_bet);
        max_bet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Jumps both steppers to their maximums, giving a stake of 10 × 10 × 100 = 10000.
                bet_num = BET_NUM_MAX;
                bet.setText(String.valueOf(bet_num));

                lines_num = LINES_NUM_MAX;
                lines.setText(String.valueOf(lines_num));

                total_bet_num = (lines_num * bet_num) * TOTAL;
                total_bet.setText(String.valueOf(total_bet_num));
            }
        });

        slot_wheel1 = (WheelView) findViewById(R.id.slot_wheel1);
        slot_wheel2 = (WheelView) findViewById(R.id.slot_wheel2);
        slot_wheel3 = (WheelView) findViewById(R.id.slot_wheel3);
        slot_wheel4 = (WheelView) findViewById(R.id.slot_wheel4);
        slot_wheel5 = (WheelView) findViewById(R.id.slot_wheel5);

        imageList.add(R.drawable.slot_01);
        imageList.add(R.drawable.slot_02);
        imageList.add(R.drawable.slot_03);
        imageList.add(R.drawable.slot_04);
        imageList.add(R.drawable.slot_06);
        imageList.add(R.drawable.slot_07);
        imageList.add(R.drawable.slot_08);
        imageList.add(R.drawable.slot_09);

        // Reshuffling the master list before each copy gives every reel its own order; imageList
        // is left in the same order as imageList5.
        Collections.shuffle(imageList);
        imageList1 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList2 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList3 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList4 = new ArrayList<>(imageList);
        Collections.shuffle(imageList);
        imageList5 = new ArrayList<>(imageList);

        // The measured height is not known until layout, so wheel setup waits for the first global
        // layout pass. The listener removes itself at once so the wheels are built only once,
        // using the older removal method below Jelly Bean.
        ViewTreeObserver vto = slot_wheel1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    slot_wheel1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    slot_wheel1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Three rows are visible, so each row gets a third of the wheel; a 600 px wheel
                // gives 200 px rows.
                int height = slot_wheel1.getMeasuredHeight() / 3;

                initializeWheel(slot_wheel1, imageList1, height);
                initializeWheel(slot_wheel2, imageList2, height);
                initializeWheel(slot_wheel3, imageList3, height);
                initializeWheel(slot_wheel4, imageList4, height);
                initializeWheel(slot_wheel5, imageList5, height);
            }
        });
    }

    private void initializeWheel(WheelView wheelView, ArrayList<Integer> list, int height) {
        wheelView.setViewAdapter(new ItemAdapter(this, list, height));
        // Picks a start index in [0, size), so each reel opens on a random symbol.
        int num_item = (int) (Math.random() * list.size());
        wheelView.setCurrentItem(num_item);
        wheelView.setVisibleItems(3);
        wheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override public void onScrollingStarted(WheelView wheel) {
            }

            // Every wheel reports here once per spin, so only the fifth report settles the result.
            @Override public void onScrollingFinished(WheelView wheel) {
                finish_counter++;
                if (finish_counter == 5) {
                    finish_counter = 0;

                    long balance = 0, win = 0;

                    // Offsets 1, 0 and -1 from each wheel's current item score the three visible
                    // rows. Each row pays the stake times its longest run of matching symbols; a
                    // 600 stake with a run of 4 pays 2400.
                    if (checkingRes(1) >= 3) {
                        win += total_bet_num * checkingRes(1);
                    }

                    if (checkingRes(0) >= 3) {
                        win += total_bet_num * checkingRes(0);
                    }

                    if (checkingRes(-1) >= 3) {
                        win += total_bet_num * checkingRes(-1);
                    }

                    // The stake was already deducted and saved when the spin began, so adding the
                    // win here gives the net result.
                    balance = Prefs.getPrefs().getBalance() + win;
                    Prefs.getPrefs().setBalance(balance);
                    GameActivity.this.win.setText(String.valueOf(win));
                    money.setText(String.valueOf(Prefs.getPrefs().getBalance() - start_balance));
                    money.setText(String.valueOf(Prefs.getPrefs().getBalance()));
                    // Unlocks the controls that onClick disabled for the spin.
                    spin.setEnabled(true);
                    max_bet.setEnabled(true);
                    lines_minus.setEnabled(true);
                    lines_plus.setEnabled(true);
                    bet_minus.setEnabled(true);
                    bet_plus.setEnabled(true);
                }
            }
        });
        // Cyclic wrapping lets the wheel scroll hundreds of items through its eight symbols.
        wheelView.setCyclic(true);
        wheelView.setEnabled(false);
        wheelView.setVertical(true);
    }

    @Override protected void onResume() {
        super.onResume();
        // Refreshes the shown balance whenever the screen returns to the foreground.
        money.setText(String.valueOf(Prefs.getPrefs().getBalance()));
    }

    @Override
    public void onClick(View v) {
        // Only the spin button is routed here; the other controls have their own listeners.
        switch (v.getId()) {
            case R.id.spin:
                // Locks the controls first so the stake cannot change while the reels are moving.
                spin.setEnabled(false);
                max_bet.setEnabled(false);
                lines_minus.setEnabled(false);
                lines_plus.setEnabled(false);
                bet_minus.setEnabled(false);
                bet_plus.setEnabled(false);

                // The balance after the stake is displayed before it is checked, so a negative
                // figure appears until the else branch restores the real balance.
                long balance = Prefs.getPrefs().getBalance() - total_bet_num;
                money.setText(String.valueOf(balance));
                // A balance that lands exactly on zero is still allowed to spin.
                if (balance >= 0) {
                    Prefs.getPrefs().setBalance(balance);

                    // Each wheel scrolls back at least 200 items plus 0 to 7 more over 5000 ms.
                    // The random extra makes each reel stop at a different offset.
                    slot_wheel1.scroll(-200 - (new Random()).nextInt(imageList.size()), 5000);
                    slot_wheel2.scroll(-200 - (new Random()).nextInt(imageList.size()), 5000);
                    slot_wheel3.scroll(-200 - (new Random()).nextInt(imageList.size()), 5000);
                    slot_wheel4.scroll(-200 - (new Random()).nextInt(imageList.size()), 5000);
                    slot_wheel5.scroll(-200 - (new Random()).nextInt(imageList.size()), 5000);

                } else {
                    Toast.makeText(this, "У Вас закончились монеты, попробуйте получить бонус в главном меню.", Toast.LENGTH_LONG).show();

                    // No spin happens, so restore the real balance and the controls
                    money.setText(String.valueOf(Prefs.getPrefs().getBalance()));
                    spin.setEnabled(true);
                    max_bet.setEnabled(true);
                    lines_minus.setEnabled(true);
                    lines_plus.setEnabled(true);
                    bet_minus.setEnabled(true);
                    bet_plus.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Adds an offset to a wheel index and wraps it into [0, size), assuming the offset stays
     * within ±size. With 8 symbols, 7 + 1 gives 0 and 0 − 1 gives 7.
     */
    int wrapIndex(int position, int num) {
        if (position + num >= imageList.size()) {
            return position + num - imageList.size();
        } else if (position + num < 0) {
            return position + num + imageList.size();
        } else {
            return position + num;
        }
    }

    /**
     * Compares each pair of neighbouring reels in one row, from left to right. count tracks the
     * current run of equal symbols and resets to 1 on a mismatch, while Max keeps the longest run
     * seen. For symbols A A A B B, count goes 2, 3, then resets to 1, then reaches 2, so Max is 3.
     */
    private int checkingRes(int position) {
        int count = 1;
        int Max = 0;

        if (imageList1.get(wrapIndex(slot_wheel1.getCurrentItem(), position)).equals(imageList2.get(wrapIndex(slot_wheel2.getCurrentItem(), position)))) {
            count++;
            if (count > Max) {
                Max = count;
            }
        } else {
            count = 1;
        }

        if (imageList2.get(wrapIndex(slot_wheel2.getCurrentItem(), position)).equals(imageList3.get(wrapIndex(slot_wheel3.getCurrentItem(), position)))) {
            count++;
            if (count > Max) {
                Max = count;
            }
        } else {
            count = 1;
        }

        if (imageList3.get(wrapIndex(slot_wheel3.getCurrentItem(), position)).equals(imageList4.get(wrapIndex(slot_wheel4.getCurrentItem(), position)))) {
            count++;
            if (count > Max) {
                Max = count;
            }
        } else {
            count = 1;
        }

        if (imageList4.get(wrapIndex(slot_wheel4.getCurrentItem(), position)).equals(imageList5.get(wrapIndex(slot_wheel5.getCurrentItem(), position)))) {
            count++;
            if (count > Max) {
                Max = count;
            }
        }

        // Runs shorter than three are reported as 0, so callers only ever see 0, 3, 4 or 5.
        if (Max < 3) {
            Max = 0;
        }

        return Max;
    }

    /**
     * Back closes this screen directly.
     */
    @Override public void onBackPressed() {
        finish();
    }

    @Override protected void onStop() {
        super.onStop();
    }
}
