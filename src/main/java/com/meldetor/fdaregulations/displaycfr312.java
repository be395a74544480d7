/*
 * Turns the raw text resource named by resourceName into a list of header entries. Each entry has
 * one child holding text, and the list is shown in a RecyclerView under a toolbar and, outside
 * Firebase Test Lab, a banner ad. buildEntries first runs readSections, which fills the shared
 * fields headings, sectionStarts and lineCount. extractNumbers and extractTitles parse those
 * headings, so they must run after it. Entry 0 carries the whole text under the part title from
 * readPartTitle, and appendLinks adds a link line to each body.
 */
package com.meldetor.fdaregulations;

import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldetor.fdaregulations.RegulationAdapter.SectionItem;

import cards.ListDivider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class displaycfr312 extends AppCompatActivity {
    String resourceName = "cfr312";
    int lineCount;
    ArrayList<String> headings = new ArrayList<>();
    /**
     * 1-based line number of each heading, in file order, followed by one closing value;
     * neighbouring pairs bound each section's body.
     */
    ArrayList<Integer> sectionStarts = new ArrayList<>();
    List<SectionItem> items=new ArrayList<>();


    private List<SectionItem> buildEntries() {

        String[] sectionText = {};
        try {
            sectionText = readSections();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] sectionNumbers = extractNumbers();
        String[] sectionTitles = extractTitles();

        try {
            sectionText = appendLinks(sectionText, sectionNumbers);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Index 0 is the whole part and index i is heading i-1, so 3 headings give 4 entries; the
        // header text joins number and title with "!!".
        for (int i = 0; i <= headings.size(); i ++) {
            SectionItem articleItem = new SectionItem(SectionItem.HEADER, sectionNumbers[i] + "!!" + sectionTitles[i]);
            articleItem.children = new ArrayList<>();
            articleItem.children.add(new SectionItem(SectionItem.ITEM, sectionText[i]));
            items.add(articleItem);
        }

        return items;
    }


    /**
     * Adds link_text, link_prefix and a number to each body: the part's digits for slot 0, and the
     * section number for later slots.
     */
    public String[] appendLinks(String[] sectionText, String[] sectionNumbers) throws IOException {
        // Keeps digits and dots only, so "CFR312" gives "312".
        String partNumber = sectionNumbers[0].replaceAll("[^\\d.]", "");
        sectionText[0] += getString(R.string.link_text) + getString(R.string.link_prefix) + partNumber;
        for (int i = 1; i < sectionText.length - 1; i++) {
            sectionText[i] += getString(R.string.link_text) + getString(R.string.link_prefix) +  sectionNumbers[i];
            // This check runs after the link is appended. A subpart's body, whose number starts
            // with "Subpart", is replaced whole by the "!!!" marker, link included.
            if (sectionNumbers[i].startsWith("Subpart")){
                sectionText[i] = "!!!";
            }
        }
        return sectionText;
    }

    /**
     * Slot 0 holds the whole text. Slot i holds the lines after heading i up to the next heading,
     * with both headings left out. The file is read once to find headings, then again once per
     * heading.
     */
    public  String[] readSections() throws IOException {

        InputStream mFile = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        try {
            String currentLine = "";
            String allText = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(mFile));
            while((currentLine = reader.readLine()) != null) {
                lineCount++;

                allText += currentLine + "\n";

                if (currentLine.startsWith("Sec. ")){
                    headings.add(currentLine);
                    sectionStarts.add(lineCount);
                }else if (currentLine.startsWith("Subpart")){
                    headings.add(currentLine);
                    sectionStarts.add(lineCount);
                }

            }

            // This closing start follows the last line, giving the last heading an upper bound.
            sectionStarts.add(lineCount + 1);

            String[] sections = new String[sectionStarts.size()+1];
            sections[0] = allText;
            for (int i = 1; i < sectionStarts.size(); i++){
                sections[i]="";
                // The previous reader has consumed the stream, so it is closed and reopened for
                // each pass; the finally block closes the last one.
                mFile.close();
                mFile = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
                BufferedReader reader2 = new BufferedReader(new InputStreamReader(mFile));
                for (int j = 0; j < lineCount; j++) {
                    String currentLine2 = reader2.readLine();
                    // j counts from 0 while starts count from 1, so j >= start skips the heading
                    // itself and j < next start - 1 stops before the next heading. With starts [2,
                    // 4, 6], slot 1 gets j = 2 and slot 2 gets j = 4.
                    if (j >= sectionStarts.get(i - 1) && j < sectionStarts.get(i) - 1 && currentLine2 !=null) {
                        sections[i] += (currentLine2 + "\n");
                    }
                }
            }
            return sections;
        } finally {
            try {
                mFile.close();
            } catch (Throwable ignore) {}
        }

    }

    public String readPartTitle() throws IOException{
        InputStream mFile = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
        try{
            String currentLine = "";
            String title = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(mFile));
            // the last "PART " line holds the part title
            while((currentLine = reader.readLine()) != null) {
                if (currentLine.startsWith("PART ")) {
                    title = currentLine;
                }
            }
            // For "PART 9" followed by a tab and "General", this keeps the tab and "General", then
            // drops the tab. Without a "PART " line holding a tab, indexOf gives -1 and substring
            // throws.
            title = title.substring(title.indexOf("\t"));
            title = title.replaceAll("\t", "") ;

            return title;
        } finally {
            try {
                mFile.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public String[] extractNumbers(){

        String[] section_numbers = new String[headings.size()+1];

            section_numbers [0]= resourceName.toUpperCase();
            for (int i = 1; i <= headings.size(); i++){
                section_numbers[i]="";
                section_numbers[i]+=(headings.get(i-1));
                if (section_numbers[i].startsWith("Sec.")) {
                    // The pattern's dot matches any character. "Sec. 1.5 Scope" becomes "1.5
                    // Scope", then is cut at the first space to "1.5"; a heading with no space
                    // after the number makes substring throw.
                    section_numbers[i] = section_numbers[i].replaceAll("Sec. ", "");
                    section_numbers[i] = section_numbers[i].substring(0,section_numbers[i].indexOf(" "));
                }else if (section_numbers[i].startsWith("Subpart")){
                    // Cuts before "--": "Subpart A--General" gives "Subpart A", the prefix that
                    // appendLinks checks.
                    section_numbers[i] = section_numbers[i].substring(0, section_numbers[i].indexOf("--"));
                }
            }

        return section_numbers;
    }

    public String[] extractTitles() {

        String titleText = null;

        String[] section_titles = new String[headings.size()+1];
        try {
            titleText = readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        section_titles[0]= titleText;
        for (int i = 1; i <= headings.size(); i++){
            section_titles[i]="";
            section_titles[i]+=(headings.get(i-1));
            if (section_titles[i].startsWith("Sec.")) {
                section_titles[i] = section_titles[i].replaceAll("Sec. ", "");
                // Keeps everything from the first space on, with leading whitespace stripped:
                // "Sec. 1.5 Scope" gives "Scope".
                section_titles[i] = section_titles[i].substring(section_titles[i].indexOf(" "));
                section_titles[i] = section_titles[i].replaceAll("^\\s+", "");

            }else if (section_titles[i].startsWith("Subpart")){
                // Keeps the text from "--" on and drops every "--": "Subpart A--General" gives
                // "General".
                section_titles[i] = section_titles[i].substring(section_titles[i].indexOf("--"));
                section_titles[i] = section_titles[i].replaceAll("--", "");
            }
        }
        return section_titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ListDivider dividerItemDecoration = new ListDivider(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        RegulationAdapter adapter = new RegulationAdapter(items);
        recyclerView.setAdapter(adapter);


        // buildEntries appends to and returns the same list object, so the field still refers to
        // the list the adapter was given above.
        items = buildEntries();

        // Firebase Test Lab sets this system setting to "true"; calling equals on the literal also
        // covers a null result.
        String testLabSetting = Settings.System.getString(getContentResolver(), "firebase.test.lab");
        if ("true".equals(testLabSetting)) {
            // don't display ads
        } else {
            AdView mAdView = findViewById(R.id.adview_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

    }

}
