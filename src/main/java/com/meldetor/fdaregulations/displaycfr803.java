/*
 * Builds an expandable reading view for one regulation part from a plain-text raw resource named
 * by resourceName. onCreate gives a RegulationAdapter the items list, then calls buildItems.
 * buildItems runs readSections first, which fills lineCount, sectionHeadings and sectionStarts; it
 * then cuts numbers and titles from those headings and appends link text to each body. In every
 * parallel array, entry 0 stands for the whole part and entry i for the i-th "Sec. " or "Subpart"
 * heading line. The shared fields only grow, so the sequence is meant to run once per activity
 * instance.
 */
package com.meldetor.fdaregulations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class displaycfr803 extends AppCompatActivity {

    String resourceName = "cfr803";
    int lineCount;
    /**
     * Heading lines in file order, both "Sec. " and "Subpart" ones; its size sets the length of
     * the number and title arrays.
     */
    ArrayList<String> sectionHeadings = new ArrayList<>();
    /**
     * Holds the 1-based line number of each heading, then one closing entry equal to the total
     * line count plus one.
     */
    ArrayList<Integer> sectionStarts = new ArrayList<>();
    List<RegulationAdapter.SectionItem> items = new ArrayList<>();

    /**
     * Pairs three arrays by index. The header is the number and title joined by "!!", such as
     * "803.1!!Scope." from the heading "Sec. 803.1 Scope.", and the single child holds that
     * entry's body. The loop runs to sectionHeadings.size() inclusive because index 0 is the whole
     * part.
     */
    private List<RegulationAdapter.SectionItem> buildItems() {
        String[] sectionArray = {};
        try {
            sectionArray = readSections();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] sectionNumbers = extractSectionNumbers();
        String[] sectionTitles = extractSectionTitles();
        try {
            sectionArray = appendLinks(sectionArray,sectionNumbers);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i <= sectionHeadings.size(); i++) {
            RegulationAdapter.SectionItem item = new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.HEADER, sectionNumbers[i]+"!!"+sectionTitles[i]); // a header
            item.children = new ArrayList<>();
            item.children.add(new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, sectionArray[i])); // a child item
            items.add(item);
        }
        return items;
    }

    /**
     * Appends link_text, link_prefix and the entry's number to each body. For entry 0 the number
     * is the resource name stripped to digits and dots, so "CFR803" gives "803". The loop stops
     * before the last slot, which readSections leaves null.
     */
    public String[] appendLinks(String[] sections, String[] numbers) throws IOException {
        String part = numbers[0].replaceAll("[^\\d.]", "");
        sections[0] = sections[0] + getString(R.string.link_text) + getString(R.string.link_prefix)+part;
        for(int i = 1; i < sections.length - 1; i++) {
            sections[i] = sections[i] + getString(R.string.link_text) + getString(R.string.link_prefix)+numbers[i];
            // A Subpart entry, whose number is such as "Subpart A", has its text become the "!!!"
            // marker. A section whose text names a subpart keeps it.
            if (numbers[i].startsWith("Subpart")) {
                sections[i] = "!!!";
            }
        }
        return sections;
    }

    /**
     * The first pass keeps the full text for entry 0 and records each heading with its 1-based
     * line number. Then, for each section, the resource is reopened because the reader cannot
     * rewind, and the lines between one heading and the next are copied.
     */
    public String[] readSections() throws IOException {

        String line;
        String allText="";

        // getIdentifier returns 0 for an unknown name, and openRawResource then throws, so a raw
        // file matching resourceName has to exist.
        InputStream inputStream = this.getResources().openRawResource(this.getResources().getIdentifier(this.resourceName,"raw", "com.meldetor.fdaregulations"));
        try
        {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            while ((line = bufferedReader.readLine()) != null)
            {
                lineCount++;
                allText+=line+"\n";
                if (line.startsWith("Sec. ")) {
                    sectionHeadings.add(line);
                    sectionStarts.add(lineCount);
                } else if (line.startsWith("Subpart")) {
                    sectionHeadings.add(line);
                    sectionStarts.add(lineCount);
                }
            }

            // This closing entry lets the last section's range run to the final line.
            sectionStarts.add(lineCount + 1);
            String[] sectionArray = new String[sectionStarts.size()+1];
            sectionArray[0] = allText;
            for(int secCount = 1; secCount < sectionStarts.size(); secCount++) {
                sectionArray[secCount] = "";
                inputStream.close();
                inputStream = this.getResources().openRawResource(this.getResources().getIdentifier(this.resourceName,"raw", "com.meldetor.fdaregulations"));
                BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(inputStream));
                for(int lineLoop = 0; lineLoop < lineCount; lineLoop++) {
                    line = bufferedReader2.readLine();
                    if (lineLoop>=sectionStarts.get(secCount-1) && (lineLoop<sectionStarts.get(secCount)-1)) {
                        if (line != null) {
                            sectionArray[secCount] +=  line+"\n";
                        }
                    }
                }
            }

            return sectionArray;
        }
        finally
        {
            try { inputStream.close(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Keeps the last line starting "PART ", drops everything before its first tab, then removes
     * all tabs, so "PART 1\tSome Title" gives "Some Title".
     */
    public String readPartTitle() throws IOException {

        String line;
        String title="";

        InputStream inputStream = this.getResources().openRawResource(this.getResources().getIdentifier(this.resourceName,"raw", "com.meldetor.fdaregulations"));
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = bufferedReader.readLine()) != null) {
                if(line.startsWith("PART ")) {
                    title = line;
                }
            }

            title = title.substring(title.indexOf("\t"));
            title = title.replaceAll("\t", "");

            return title;

        }
        finally
        {
            try { inputStream.close(); } catch (Throwable ignore) {}
        }
    }

    public String[] extractSectionNumbers() {
        String[] sectionNumbers = new String[sectionHeadings.size()+1];
        sectionNumbers[0] = resourceName.toUpperCase();
        for (int i = 1; i <= sectionHeadings.size(); i++) {
            sectionNumbers[i] = "";
            sectionNumbers[i] = sectionNumbers[i] + sectionHeadings.get(i - 1);
            if (sectionNumbers[i].startsWith("Sec.")) {
                sectionNumbers[i] = sectionNumbers[i].replaceAll("Sec. ","");
                // The number is the text before the first space, such as "803.1" from "803.1
                // Scope.".
                sectionNumbers[i] = sectionNumbers[i].substring(0, sectionNumbers[i].indexOf(" "));
            } else if (sectionNumbers[i].startsWith("Subpart")) {
                // A subpart number is the text before "--", so "Subpart A--General" gives "Subpart
                // A".
                sectionNumbers[i] = sectionNumbers[i].substring(0, sectionNumbers[i].indexOf("--"));
            }
        }
        return sectionNumbers;
    }

    public String[] extractSectionTitles() {
        String[] sectionTitles = new String[sectionHeadings.size()+1];
        try {
            sectionTitles[0] = readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 1; i <= sectionHeadings.size(); i++) {
            sectionTitles[i]="";
            sectionTitles[i] = sectionTitles[i] + sectionHeadings.get(i - 1);
            if (sectionTitles[i].startsWith("Sec.")) {
                sectionTitles[i] = sectionTitles[i].replaceAll("Sec. ","");
                // Keeps the text from the first space on, then strips the leading blanks, so
                // "803.1 Scope." gives "Scope.".
                sectionTitles[i] = sectionTitles[i].substring(sectionTitles[i].indexOf(" "));
                sectionTitles[i] = sectionTitles[i].replaceAll("^\\s+","");
            } else if (sectionTitles[i].startsWith("Subpart")) {
                // Keeps the text from "--" on and removes every "--", so "Subpart A--General"
                // gives "General".
                sectionTitles[i] = sectionTitles[i].substring(sectionTitles[i].indexOf("--"));
                sectionTitles[i] = sectionTitles[i].replaceAll("--","");
            }
        }
        return sectionTitles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set up recycler view
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the items list while it is empty; buildItems adds its entries into this
        // same list object and returns it.
        RegulationAdapter adapter = new RegulationAdapter(items);
        recyclerView.setAdapter(adapter);

        // read sections and headings
        items = buildItems();

        AdView mAdView = findViewById(R.id.adview_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
