/*
 * Turns one raw text resource of a regulation part into an expandable list. readSections reads it
 * once to record each "Sec. " and "Subpart" header with its line number, then re-reads it once per
 * header to cut out the lines beneath. buildSectionNumbers and buildSectionTitles split those same
 * headers, and buildEntries joins the arrays by index into header items with one text child each.
 * Index 0 of every array stands for the whole part, index i for header i-1. onCreate sets up the
 * toolbar and list, builds the entries, and loads a banner ad unless the test-lab setting says
 * true.
 */
package com.meldetor.fdaregulations;

import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldetor.fdaregulations.RegulationAdapter.SectionItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class displaycfr310 extends AppCompatActivity {

    /**
     * Header lines in file order, filled only by readSections; both builder methods read them, so
     * they must run after it.
     */
    ArrayList<String> sectionHeaders = new ArrayList<>();
    /**
     * 1-based line of each header, parallel to sectionHeaders, followed by one end-of-file bound.
     */
    ArrayList<Integer> sectionLineNumbers = new ArrayList<>();
    List<SectionItem> entries = new ArrayList<>();
    /**
     * Lines read so far; this and both lists are never reset, so readSections runs once per
     * instance and buildEntries is its only caller.
     */
    int lineCount;

    String resourceName = "cfr310";

    /**
     * Entry 0 is the whole part and entry i is header i-1, with number and title joined by "!!"
     * and the linked section text as its only child. readSections must come first because the two
     * builders read the headers it collects.
     */
    private List<SectionItem> buildEntries(){
        String[] sectionTextsFromResource = new String[0];
        try {
            sectionTextsFromResource = readSections();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] sectionNumbers = buildSectionNumbers();
        String[] sectionTitles = buildSectionTitles();
        try {
            sectionTextsFromResource = appendLinks(sectionTextsFromResource, sectionNumbers);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i=0; i<=sectionHeaders.size(); i++) {
            SectionItem entry = new SectionItem(SectionItem.HEADER, sectionNumbers[i] + "!!" + sectionTitles[i]);
            List<SectionItem> subEntries = new ArrayList<>();
            subEntries.add(new SectionItem(SectionItem.ITEM, sectionTextsFromResource[i]));
            entry.children = subEntries;
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Works in place on the passed array, and the loop stops before the last slot, which
     * readSections leaves null. For number "310.1" a text gains link_text, then link_prefix
     * followed by "310.1".
     */
    public String[] appendLinks(String[] sectionTextsFromResource, String[] sectionNumbers) throws IOException {
        // Keeps digits and dots only, so "CFR310" becomes "310".
        String filteredPartNumber = sectionNumbers[0].replaceAll("[^\\d.]", "");
        sectionTextsFromResource[0] = sectionTextsFromResource[0] + getString(R.string.link_text) + getString(R.string.link_prefix) + filteredPartNumber;
        for (int i=1; i<sectionTextsFromResource.length-1; i++){
            sectionTextsFromResource[i] = sectionTextsFromResource[i] + getString(R.string.link_text) + getString(R.string.link_prefix) + sectionNumbers[i];
            // A subpart's text is replaced by the marker "!!!" after its link is added.
            if (sectionNumbers[i].startsWith("Subpart")) sectionTextsFromResource[i] = "!!!";
        }
        return sectionTextsFromResource;
    }

    /**
     * Returns sectionLineNumbers.size()+1 slots: slot 0 is the whole resource with a newline after
     * each line, slots 1 to the header count hold the text under each header, and the last slot
     * stays null.
     */
    public String[] readSections() throws IOException {
        InputStream regulationStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(regulationStream));
            StringBuilder allText = new StringBuilder();
            String line;
            // Remember each header line and its 1-based line number
            while((line = r.readLine())!= null) {
                lineCount ++;
                allText.append(line).append("\n");
                if (line.startsWith("Sec. ")){
                    sectionHeaders.add(line);
                    sectionLineNumbers.add(lineCount);
                }
                else if (line.startsWith("Subpart")){
                    sectionHeaders.add(line);
                    sectionLineNumbers.add(lineCount);
                }
            }
            // End-of-file bound past the last line, so the last header also has a following limit.
            sectionLineNumbers.add(lineCount + 1);
            int sectionCount = sectionLineNumbers.size();
            String[] sectionString = new String[sectionCount+1];
            sectionString[0] = allText.toString();
            // Collect the lines between consecutive headers from a fresh read of the resource
            for (int j=1; j<sectionCount; j++){
                sectionString[j] = "";
                // Each pass reopens the resource to read from the top; the finally block closes
                // whichever stream is open last.
                regulationStream.close();
                regulationStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
                BufferedReader b = new BufferedReader( new InputStreamReader(regulationStream));
                String otherLines;
                for (int k=0; k<lineCount; k++) {
                    otherLines = b .readLine();
                    if ((k>=(sectionLineNumbers.get(j-1))) && (k<sectionLineNumbers.get(j)-1)){
                        if (otherLines!=null) sectionString[j] = sectionString[j] + otherLines + "\n";
                    }
                }
            }
            return sectionString;
        } finally {
            try {
                regulationStream.close();
            } catch (Throwable ignore) {}
        }
    }

    /**
     * Precondition: a "PART " line containing a tab exists, since otherwise substring(-1) throws
     * an unchecked exception that buildSectionTitles does not catch. Example: "PART 310", a tab,
     * then "TITLE" gives "TITLE", with every tab removed.
     */
    public String readPartTitle() throws IOException {
        InputStream regulationStream= getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(regulationStream));
            String partTitle = "";
            String line;
            // The last "PART " line wins
            while((line = r.readLine())!= null) {
                if (line.startsWith("PART ")){
                    partTitle = line;
                }
            }
            partTitle = partTitle.substring(partTitle.indexOf("\t"));
            partTitle = partTitle.replaceAll("\t","");
            return partTitle;
        } finally {
            try {
                regulationStream.close();
            } catch (Throwable ignore) {}
        }
    }

    /**
     * Slot 0 is the upper-cased resource name. "Sec. 310.1 Scope" gives "310.1" and "Subpart
     * A--General" gives "Subpart A"; a header lacking that space or "--" makes substring throw.
     */
    public String[] buildSectionNumbers(){
        String[] sectionNumbers = new String[sectionHeaders.size()+1];
        sectionNumbers[0] = resourceName.toUpperCase();
        for (int i=1; i<=sectionHeaders.size(); i++){
            sectionNumbers[i] = "";
            sectionNumbers[i] += sectionHeaders.get(i-1);
            if(sectionNumbers[i].startsWith("Sec.")) {
                sectionNumbers[i] = sectionNumbers[i].replaceAll("Sec. ", "");
                sectionNumbers[i] = sectionNumbers[i].substring(0, sectionNumbers[i].indexOf(" "));
            }
            else if (sectionNumbers[i].startsWith("Subpart")) {
                sectionNumbers[i] = sectionNumbers[i].substring(0, sectionNumbers[i].indexOf("--"));
            }
        }
        return sectionNumbers;
    }

    /**
     * Slot 0 is the part title, or null if readPartTitle throws IOException. Headers "Sec. 310.1
     * Scope" and "Subpart A--General" give "Scope" and "General".
     */
    public String[] buildSectionTitles(){
        String[] sectionTitles = new String[sectionHeaders.size()+1];
        String partTitle = null;
        try {
            partTitle = readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sectionTitles[0] = partTitle;
        for (int i=1; i<=sectionHeaders.size(); i++){
            sectionTitles[i] = "";
            sectionTitles[i] += sectionHeaders.get(i-1);
            if(sectionTitles[i].startsWith("Sec.")) {
                sectionTitles[i] = sectionTitles[i].replaceAll("Sec. ", "");
                sectionTitles[i] = sectionTitles[i].substring(sectionTitles[i].indexOf(" "));
                sectionTitles[i] = sectionTitles[i].replaceAll("^\\s+","");
            }
            else if (sectionTitles[i].startsWith("Subpart")) {
                sectionTitles[i] = sectionTitles[i].substring(sectionTitles[i].indexOf("--"));
                // Removes every "--" in the title, not just the leading one.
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
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager mLlm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL ,false);
        recyclerView.setLayoutManager(mLlm);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter receives the still-empty list; buildEntries appends to that same object, and
        // the field is reassigned to it.
        RegulationAdapter parentAdapter = new RegulationAdapter(entries);
        recyclerView.setAdapter(parentAdapter);
        entries = buildEntries();

        // A missing setting yields null and so also leads to loading the ad.
        String testLabSetting =
                Settings.System.getString(getContentResolver(), "firebase.test.lab");
        // No ads on Firebase Test Lab devices
        if (testLabSetting != null && testLabSetting.equals("true")) {
        }
        else {
            AdView mAdView = findViewById(R.id.adview_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
