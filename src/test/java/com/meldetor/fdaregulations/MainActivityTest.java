/*
 * Drives MainActivity under Robolectric and checks its card list, card taps and rate dialog
 * through real views and touch events. PartScreenTest also uses the static helpers start, string,
 * row and tapCard. PARTS fixes the card order that both classes rely on: card i is part PARTS[i],
 * and About follows at index PARTS.length. Robolectric gives every test method a fresh
 * application, so stored rate answers carry over only between starts within one test method.
 */
package com.meldetor.fdaregulations;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 1, 2 and 9: the launcher list, tapping its cards, and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Part numbers in the order the list shows them. There are 36, so card 1 is part 11, card 3 is
     * part 101 and the About card is at index 36.
     */
    static final int[] PARTS = {4, 11, 58, 101, 106, 107, 108, 110, 111, 112, 113, 114, 115, 117, 120, 123,
            129, 165, 210, 211, 310, 312, 314, 507, 801, 803, 806, 807, 809, 812, 814, 820, 821, 822, 830, 860};
    /**
     * Parts whose card must show the string description_cfrN; for every other part the description
     * only has to be non-empty.
     */
    static final int[] DESCRIBED = {58, 101, 106, 107, 112, 115, 129, 165, 310, 312, 314, 507};

    /**
     * setup() runs create, start, resume and makes the activity visible, so its list is laid out
     * when this returns.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks a string up by name, so names can be built such as title_activity_displaycfr101.
     * getIdentifier gives 0 for an unknown name, and getString(0) then throws.
     */
    static String string(MainActivity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** Binds adapter row `position` into a fresh holder, as the list does. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is never attached to the list, so rows far below the screen can be read
        // without scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Scrolls card `position` into view and taps it (or presses it long), as touch events on the list. */
    static Intent tapCard(MainActivity activity, int position, boolean longPress) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        // Scrolling only requests a layout; idling the main looper runs it, so a holder for
        // position exists.
        shadowOf(getMainLooper()).idle();
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the card in the list's own coordinates, which is what dispatchTouchEvent
        // on the list expects.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding the looper past the long-press timeout lets the pending long-press callback
            // fire before the up event arrives.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        // null when the touch started nothing, which the long-press case relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Walks every adapter row, parts first and About last, and then checks that the rate dialog is
     * up.
     */
    @Test
    public void startShowsEveryPartInOrderWithAboutLastAndOffersTheRateDialog() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One card for each part, plus one for About.
        assertEquals(PARTS.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i <= PARTS.length; i++) {
            View card = row(list, i);
            String title = ((TextView) card.findViewById(R.id.card_title)).getText().toString();
            String description = ((TextView) card.findViewById(R.id.card_description)).getText().toString();
            if (i == PARTS.length) {
                assertEquals(activity.getString(R.string.title_activity_about), title);
                assertEquals("", description);
                continue;
            }
            int part = PARTS[i];
            assertEquals(string(activity, "title_activity_displaycfr" + part), title);
            boolean described = Arrays.stream(DESCRIBED).anyMatch(n -> n == part);
            // The title is the failure message, so a failing assertion names the card.
            assertTrue(title, described ? description.equals(string(activity, "description_cfr" + part)) : !description.isEmpty());
        }
        // The newest dialog is the rate dialog, because a fresh application has no stored answer.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rate_now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aTapStartsTheCardsActivityAndALongPressNothing() {
        MainActivity activity = start();
        // Card 1 is PARTS[1], part 11, so its tap names displaycfr11.
        assertEquals(displaycfr11.class.getName(), tapCard(activity, 1, false).getComponent().getClassName());
        assertEquals(About.class.getName(), tapCard(activity, PARTS.length, false).getComponent().getClassName());
        // A long press on card 2 must start nothing, so no intent is recorded.
        assertNull(tapCard(activity, 2, true));
    }

    /** Starts the app and answers its rate dialog; returns the activity started by the answer. */
    private Intent answerRateDialog(int button) {
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling lets the dismissal and any activity start from the click finish before the
        // checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A start that shows no dialog leaves the newest dialog unchanged, so comparing identities
     * tells whether it asked.
     */
    private boolean offeredOnNextStart() {
        Dialog before = ShadowDialog.getLatestDialog();
        start();
        return ShadowDialog.getLatestDialog() != before;
    }

    @Test
    public void laterAsksAgainWhileNeverAndRateNowStopTheAsking() {
        assertNull(answerRateDialog(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(offeredOnNextStart());
        assertNull(answerRateDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(offeredOnNextStart());
    }

    @Test
    public void rateNowOpensTheStorePageOnce() {
        Intent store = answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.meldetor.fdaregulations", store.getDataString());
        assertFalse(offeredOnNextStart());
    }
}
