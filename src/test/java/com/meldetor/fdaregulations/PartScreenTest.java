/*
 * Opens each part screen from its card and checks that the screen's list matches the raw text file
 * under src/main/res/raw. Each card's intent comes from MainActivityTest.tapCard and is handed to
 * open(), which builds the named activity the way the system would. Other tests check expanding
 * and collapsing a section, clearing a recycled body row, the banner under the test-lab setting,
 * and the up arrow. The up-arrow test installs UpRecorder so it can capture the intent passed to
 * navigateUpTo.
 */
package com.meldetor.fdaregulations;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Jobs 3 to 8: the part screens started from their cards, their sections, banner and up arrow. */
@RunWith(RobolectricTestRunner.class)
public class PartScreenTest {
    /**
     * matches() needs the whole line. For "Sec. 101.1 Title", group 1 is "101.1", up to the first
     * space, and group 2 is "Title".
     */
    private static final Pattern SECTION = Pattern.compile("Sec\\. (\\S+) (.*)");
    /**
     * "Subpart A--Title" gives group 1 "Subpart A" and group 2 "Title".
     */
    private static final Pattern SUBPART = Pattern.compile("(Subpart \\S+)--(.*)");

    /**
     * The cast assumes every screen a card starts is an AppCompatActivity, and the other
     * assertions rely on that.
     */
    private static AppCompatActivity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The text every body ends with: link_text, then link_prefix, then the number; for example
     * link_text + link_prefix + "101.1".
     */
    private static String link(Activity activity, String number) {
        return activity.getString(R.string.link_text) + activity.getString(R.string.link_prefix) + number;
    }

    private static String body(RecyclerView list, int position) {
        // A body row's item view is the TextView itself.
        return ((TextView) MainActivityTest.row(list, position)).getText().toString();
    }

    /**
     * Each part screen shows its label and banner, then its file's part line and headings, numbers
     * and titles apart; a section opens onto the lines up to the next heading or the file's end and
     * its link, even where they name a subpart, a subpart onto nothing.
     */
    @Test
    public void everyCardsPartScreenShowsItsOwnFile() throws Exception {
        MainActivity main = MainActivityTest.start();
        for (int i = 0; i < MainActivityTest.PARTS.length; i++) {
            String part = String.valueOf(MainActivityTest.PARTS[i]);
            // All taps go through the same MainActivity; card i opens part PARTS[i].
            AppCompatActivity screen = open(MainActivityTest.tapCard(main, i, false));
            assertEquals(MainActivityTest.string(main, "title_activity_displaycfr" + part), screen.getSupportActionBar().getTitle());
            // The up arrow must be enabled on the action bar.
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // The stub AdView shows "Ad" once loadAd has been called, so this proves the screen
            // requested the banner.
            assertEquals("Ad", ((TextView) screen.findViewById(R.id.adview_banner)).getText().toString());

            // A relative path, so the tests must run with the module folder as the working
            // directory.
            String file = new String(Files.readAllBytes(Paths.get("src/main/res/raw/cfr" + part + ".txt")), StandardCharsets.UTF_8);
            List<String> lines = file.lines().collect(Collectors.toList());
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            View top = MainActivityTest.row(list, 0);
            assertEquals("CFR" + part, text(top, R.id.header_number));
            // The part title is the first line after its first tab; with no tab, indexOf gives -1
            // and the whole line is expected.
            assertEquals(lines.get(0).substring(lines.get(0).indexOf('\t') + 1), text(top, R.id.header_title));
            // Opening the part header puts its body in row 1: the whole file followed by the
            // part's own link.
            top.findViewById(R.id.header_title).performClick();
            assertEquals(file + link(screen, part), body(list, 1));

            // Rows 0 and 1 hold the part header and its opened body, so headings start at row 2.
            int position = 2;
            // The first and last lines are never treated as headings here.
            for (int line = 1; line < lines.size() - 1; line++) {
                Matcher section = SECTION.matcher(lines.get(line)), subpart = SUBPART.matcher(lines.get(line));
                if (!section.matches() && !subpart.matches()) {
                    continue;
                }
                Matcher heading = section.matches() ? section : subpart;
                View header = MainActivityTest.row(list, position);
                // The part number is the assertion message, so a failure names the file.
                assertEquals(part, heading.group(1), text(header, R.id.header_number));
                assertEquals(part, heading.group(2), text(header, R.id.header_title));
                // Remembered to show that opening a subpart adds no row.
                int rows = list.getAdapter().getItemCount();
                header.findViewById(R.id.header_number).performClick();
                if (subpart.matches()) {
                    assertEquals(rows, list.getAdapter().getItemCount());
                    position++;
                    continue;
                }
                StringBuilder expected = new StringBuilder();
                for (int next = line + 1; next < lines.size() && !lines.get(next).startsWith("Sec. ") && !lines.get(next).startsWith("Subpart"); next++) {
                    expected.append(lines.get(next)).append("\n");
                }
                assertEquals(expected + link(screen, heading.group(1)), body(list, position + 1));
                // The header and its now open body take two rows.
                position += 2;
            }
            // No row is left over: every row was a heading or an opened body.
            assertEquals(part, position, list.getAdapter().getItemCount());
        }
    }

    /**
     * Searches only attached children, that is, rows that are laid out. The number must be on
     * screen without scrolling, or an AssertionError is thrown.
     */
    private static View shownRow(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.header_number) != null && text(child, R.id.header_number).equals(number)) {
                return child;
            }
        }
        throw new AssertionError("no row " + number);
    }

    private static int image(View header) {
        // Reads, through the Robolectric shadow, the resource id the toggle's drawable was created
        // from.
        return shadowOf(((ImageView) header.findViewById(R.id.btn_expand_toggle)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingASectionOpensItsLinkedTextAndTappingAgainClosesIt() throws Exception {
        // Card 3 is part 101.
        AppCompatActivity screen = open(MainActivityTest.tapCard(MainActivityTest.start(), 3, false));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        int rows = list.getAdapter().getItemCount();
        View section = shownRow(list, "101.1");
        // A closed section shows circle_plus.
        assertEquals(R.drawable.circle_plus, image(section));

        // Title, number and toggle each open or close a section in these tests; here the title is
        // tapped.
        section.findViewById(R.id.header_title).performClick();
        // Idling lets the list lay out the row the adapter just added.
        shadowOf(getMainLooper()).idle();
        assertEquals(rows + 1, list.getAdapter().getItemCount());
        assertEquals(R.drawable.circle_minus, image(section));
        // The body is the child placed straight after its header.
        TextView body = (TextView) list.getChildAt(list.indexOfChild(section) + 1);
        assertTrue(body.getText().toString().startsWith("The part of the label"));
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        // The link's URL is link_prefix plus the section number, without link_text.
        assertEquals(screen.getString(R.string.link_prefix) + "101.1", links[0].getURL());

        section.findViewById(R.id.btn_expand_toggle).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(R.drawable.circle_plus, image(section));

        View subpart = shownRow(list, "Subpart A");
        // Subpart headings are bold and hide the toggle, and tapping them changes no rows.
        assertEquals(Typeface.BOLD, ((TextView) subpart.findViewById(R.id.header_title)).getTypeface().getStyle());
        assertEquals(View.GONE, subpart.findViewById(R.id.btn_expand_toggle).getVisibility());
        subpart.findViewById(R.id.header_title).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aPlaceholderBodyBoundToARecycledRowShowsNoOldText() {
        RegulationAdapter adapter = new RegulationAdapter(new ArrayList<>(List.of(
                new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, "old text"),
                new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, "!!!"))));
        // The FrameLayout only serves as the parent for inflation; ITEM is passed as the view
        // type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), RegulationAdapter.SectionItem.ITEM);
        adapter.bindViewHolder(holder, 0);
        // Binding item 1 into the holder that showed "old text" must leave empty text.
        adapter.bindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void theTestLabSettingKeepsTheBannerEmptyWhereTheScreenChecksIt() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Written into Robolectric's settings provider before either screen is opened.
        Settings.System.putString(main.getContentResolver(), "firebase.test.lab", "true");
        // Part 101's screen leaves its banner empty under this setting, while card 0, part 4,
        // still shows "Ad".
        AppCompatActivity checks = open(MainActivityTest.tapCard(main, 3, false));
        assertEquals("", ((TextView) checks.findViewById(R.id.adview_banner)).getText().toString());
        AppCompatActivity ignores = open(MainActivityTest.tapCard(main, 0, false));
        assertEquals("Ad", ((TextView) ignores.findViewById(R.id.adview_banner)).getText().toString());
    }

    /** Records where the framework is asked to go up to; Robolectric's own shadow passes it on to nothing. */
    @Implements(Activity.class)
    public static class UpRecorder extends ShadowActivity {
        /**
         * The last intent passed to navigateUpTo; null until the up arrow is pressed.
         */
        Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            this.upIntent = upIntent;
            // Returns true, so the caller sees the navigation as done.
            return true;
        }
    }

    /**
     * Clicks every ImageButton in the toolbar, which is how the Toolbar shows its navigation
     * button, and returns what UpRecorder caught.
     */
    private static Intent up(AppCompatActivity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // This cast only works where @Config installs UpRecorder; anywhere else the shadow is of
        // another type.
        return ((UpRecorder) Shadow.extract(screen)).upIntent;
    }

    @Test
    @Config(shadows = UpRecorder.class)
    public void theUpArrowOnAPartScreenAndOnAboutLeadsBackToTheList() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Both card 0 (part 4) and the About card at PARTS.length must lead up to MainActivity.
        assertEquals(MainActivity.class.getName(), up(open(MainActivityTest.tapCard(main, 0, false))).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), up(open(MainActivityTest.tapCard(main, MainActivityTest.PARTS.length, false))).getComponent().getClassName());
    }
}
