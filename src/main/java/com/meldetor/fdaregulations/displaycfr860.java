/*
 * Shows one regulation part read from a raw text resource as expandable header-and-text entries
 * under a toolbar, with a banner ad below. buildItems, called from onCreate, runs readSections
 * first to fill headings, headingLineNumbers and lineCount. It then has the label and title
 * extractors parse those headings, and addLinks extends each text. All parallel arrays use index 0
 * for the whole part and index i for headings.get(i-1).
 */
package com.meldetor.fdaregulations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import cards.ListDivider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class displaycfr860 extends AppCompatActivity {

    /**
     * Resolved by identifier on each read; its upper-cased form is labels[0], and its digits form
     * the part number for the first link.
     */
    String resourceName = "cfr860";

    /**
     * Holds both "Sec. " and "Subpart" lines in the order they appear.
     */
    ArrayList<String> headings = new ArrayList<String>();
    /**
     * One-based line numbers parallel to headings, plus the total line count plus one as a final
     * end marker.
     */
    ArrayList<Integer> headingLineNumbers = new ArrayList<Integer>();
    /**
     * Grows during the first pass over the resource and limits how many lines each re-read takes.
     */
    int lineCount;
    List<RegulationAdapter.SectionItem> items = new ArrayList<>();

    private List<RegulationAdapter.SectionItem> buildItems() {
        String[] text = new String[0];
        try {
            text = readSections();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Depends on headings, which readSections has just filled.
        String[] labels = extractHeadingLabels();
        String[] titles = extractHeadingTitles();
        try {
            text = addLinks(text, labels);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each heading becomes a parent item whose single child holds its text
        for(int i=0; i<=headings.size(); i++) {
            RegulationAdapter.SectionItem part =
                    new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.HEADER, labels[i] + "!!" + titles[i]);
            part.children = new ArrayList<>();
            part.children.add(new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, text[i]));
            items.add(part);
        }
        return items;
    }

    // Appends a link to each section's text; subpart entries are replaced by a marker
    public String[] addLinks(String[] text, String[] labels) throws IOException {
        // Strips everything but digits and dots, so "CFR860" gives "860".
        String partNumber = labels[0].replaceAll("[^\\d.]", "");
        text[0] = text[0] + getString(R.string.link_text) + getString(R.string.link_prefix) + partNumber;
        for(int i=1; i<text.length-1; i++) {
            text[i] = text[i] + getString(R.string.link_text) + getString(R.string.link_prefix) + labels[i];
            // The check runs on the label after the link is added, and a subpart's whole entry is
            // replaced, link included.
            if(labels[i].startsWith("Subpart"))
                text[i] = "!!!";
        }
        return text;
    }

    public String[] readSections() throws IOException{
        InputStream is = getResources().openRawResource(getResources().getIdentifier(
                resourceName, "raw", "com.meldetor.fdaregulations"));
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            String text = "";
            // Record every section and subpart heading with its line number
            while ((line = reader.readLine()) != null) {
                lineCount++;
                text += line + "\n";
                // Only "Sec. " with its space counts as a section heading; "Subpart" needs no
                // space.
                if (line.startsWith("Sec. ")) {
                    headings.add(line);
                    headingLineNumbers.add(lineCount);
                }else if (line.startsWith("Subpart")) {
                    headings.add(line);
                    headingLineNumbers.add(lineCount);
                }
            }
            headingLineNumbers.add(lineCount + 1);
            String[] sections = new String[headingLineNumbers.size() + 1];
            // The whole resource text becomes the part-level entry at index 0.
            sections[0] = text;
            // Re-read the resource to collect the lines between consecutive headings
            for(int i=1; i<sections.length-1; i++) {
                sections[i] = "";
                is.close();
                is = getResources().openRawResource(getResources().getIdentifier(
                        resourceName, "raw", "com.meldetor.fdaregulations"));
                BufferedReader read = new BufferedReader(new InputStreamReader(is));
                for(int j=0; j<lineCount; j++) {
                    line = read.readLine();
                    // Takes zero-based lines from headingLineNumbers.get(i-1) up to
                    // headingLineNumbers.get(i)-2, so the heading line itself is left out of its
                    // own body.
                    if(j>=headingLineNumbers.get(i-1) && j<headingLineNumbers.get(i)-1)
                        if(line!=null) {
                            sections[i] = sections[i] + line + "\n";
                        }
                }
            }
            return sections;
        } finally {
            try {
                is.close();
            } catch (Throwable ignore) {}
        }
    }

    public String readPartTitle() throws IOException {
        InputStream is = getResources().openRawResource(getResources().getIdentifier(
                resourceName, "raw", "com.meldetor.fdaregulations"));
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            String title = "";
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("PART ")) {
                    title = line;
                }
            }
            // Everything before the first tab is dropped and the remaining tabs are removed.
            title = title.substring(title.indexOf("\t"));
            title = title.replaceAll("\t", "");
            return title;
        } finally {
            try {
                is.close();
            } catch (Throwable ignore) {}
        }
    }

    public String[] extractHeadingLabels() {
        String[] labels = new String[headings.size()+1];
        // The part-level label is the resource name in upper case.
        labels[0] = resourceName.toUpperCase();
        for(int i=1; i<=headings.size(); i++) {
            labels[i] = "";
            labels[i] = labels[i] + headings.get(i-1);
            if(labels[i].startsWith("Sec."))
            {
                labels[i] = labels[i].replaceAll("Sec. ", "");
                labels[i] = labels[i].substring(0, labels[i].indexOf(" "));
            } else if(labels[i].startsWith("Subpart")) {
                // Keeps the text up to the first "--", so "Subpart B--Scope" gives "Subpart B".
                labels[i] = labels[i].substring(0, labels[i].indexOf("--"));
            }
        }

        return labels;
    }

    public String[] extractHeadingTitles() {
        String[] titles = new String[headings.size()+1];
        String title = null;
        try {
            title = readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Part-level title taken from the PART line, null if the read failed.
        titles[0] = title;
        for(int i=1; i<=headings.size(); i++) {
            titles[i] = "";
            titles[i] = titles[i] + headings.get(i-1);
            if(titles[i].startsWith("Sec."))
            {
                titles[i] = titles[i].replaceAll("Sec. ", "");
                titles[i] = titles[i].substring(titles[i].indexOf(" "));
                // Removes the blanks left after cutting at the first space.
                titles[i] = titles[i].replaceAll("^\\s+", "");
            } else if(titles[i].startsWith("Subpart")) {
                titles[i] = titles[i].substring(titles[i].indexOf("--"));
                // After cutting at the first "--", removes every "--", so "Subpart B--Scope" gives
                // "Scope".
                titles[i] = titles[i].replaceAll("--", "");
            }
        }

        return titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));

        // The adapter receives the items list before it holds any entries; buildItems fills and
        // returns that same object.
        RegulationAdapter adapter = new RegulationAdapter(items);
        recyclerView.setAdapter(adapter);

        items = buildItems();

        // The banner loads after the list entries have been built.
        AdView mAdView = findViewById(R.id.adview_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
}
