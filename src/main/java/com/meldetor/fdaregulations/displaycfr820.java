/*
 * Shows one part of a regulation as a list of expandable groups, read from the raw text resource
 * named by resourceName. onCreate hands the items list to a RegulationAdapter, then buildItems
 * fills that same list. readSections scans the file to collect its "Sec. " and "Subpart" heading
 * lines and slices the text between them. sectionNumbers and sectionTitles split those headings,
 * and addLinks appends a link to each slice. readSections must run first, because the other
 * helpers read the headings it collects.
 */
package com.meldetor.fdaregulations;

import android.os.Bundle;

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

public class displaycfr820 extends androidx.appcompat.app.AppCompatActivity {

    int lineCount;
    String resourceName = "cfr820";
    ArrayList<String> headings = new ArrayList<>();
    /**
     * Holds the 1-based line numbers of the headings in file order, then one sentinel for the line
     * after the last, so each heading's body lies between two neighbouring entries.
     */
    ArrayList<Integer> headingLines = new ArrayList<>();
    List<RegulationAdapter.SectionItem> items = new ArrayList<>();

    /**
     * Makes one HEADER per index from 0 to headings.size(), each with a single ITEM child holding
     * that slice. Slot 0 is the whole file under the part title. If readSections throws, sections
     * stays empty and addLinks fails on sections[0].
     */
    private List<RegulationAdapter.SectionItem> buildItems() {

        String[] sections = {};
        try {
            sections = readSections();  //this is kind of sloppy - redundant reading for heleper methods
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] sectionNumbers = sectionNumbers();
        String[] sectionTitles = sectionTitles();

        sections = addLinks(sections, sectionNumbers);

        // each group label holds the number and the title separated by "!!"
        for (int x = 0; x <= headings.size(); x++){
            // A heading "Sec. 1.2 Scope." yields the label "1.2!!Scope.".
            RegulationAdapter.SectionItem section = new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.HEADER, sectionNumbers[x] + "!!" + sectionTitles[x]);
            section.children = new ArrayList<RegulationAdapter.SectionItem>();
            section.children.add(new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, sections[x]));
            items.add(section);
        }

        return items;
    }

    /**
     * Changes the passed array in place, appending link_text, link_prefix and a number to each
     * slice. Slot 0 keeps only the digits and dots of the uppercased resource name, so "AB12"
     * gives "12".
     */
    public String[] addLinks(String[] sections, String[] sectionNumbers) {

        String sectionNum = sectionNumbers[0].replaceAll("[^\\d.]", "");
        sections[0] = sections[0] + getString(R.string.link_text) + getString(R.string.link_prefix) + sectionNum;

        // Stops before the last slot, which readSections leaves null.
        for (int i = 1; i < sections.length - 1; i++) {
            sections[i] = sections[i] + getString(R.string.link_text) + getString(R.string.link_prefix) + sectionNumbers[i];
            // The test runs after the link is appended, and a subpart's slice is wholly replaced
            // by the "!!!" marker.
            if (sectionNumbers[i].startsWith("Subpart")) {
                sections[i] = "!!!";
            }
        }

        return sections;

    }

    /**
     * Returns headings.size() + 2 slots: the whole file, then the body of each heading, then a
     * null. It also fills headings, headingLines and lineCount.
     */
    public String[] readSections() throws IOException {

        InputStream inputStream =
                getResources().openRawResource(
                        getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;  //temp String

            String content = "";

            while ((line = reader.readLine()) != null) {

                lineCount++;

                content += line + "\n";
                if (line.startsWith("Sec. ")){
                    headings.add(line);
                    headingLines.add(lineCount);
                } else if (line.startsWith ("Subpart")){
                    headings.add(line);
                    headingLines.add(lineCount);
                }

            }

            headingLines.add(lineCount + 1); //since descriptions are between headings, this adds the line after the end of the file

            String[] splitResult = new String[headingLines.size() + 1];
            splitResult[0] = content;
            String singleSection;
            // Each body is cut in its own pass over a freshly reopened stream. The previous stream
            // is closed first, and the finally block closes the last one.
            for (int j = 1; j < headingLines.size(); j++) {
                singleSection = "";
                inputStream.close();
                inputStream =
                        getResources().openRawResource(
                                getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
                BufferedReader sectionReader = new BufferedReader(new InputStreamReader(inputStream));
                for(int i=0; i<lineCount; i++) {
                    line = sectionReader.readLine();
                    if (i >= headingLines.get(j-1) && i < (headingLines.get(j) - 1)) {
                            if (line != null) {
                                singleSection += line + "\n";
                            }
                        }
                    }
                splitResult[j] = singleSection;
            }

            return splitResult;

        } finally {
            try {
                inputStream.close();
            } catch (Throwable ignore) {
            }
        }

    }

    /**
     * Returns the text after the first tab of the last "PART " line, with every tab removed. With
     * no such line or no tab, indexOf gives -1 and substring throws an unchecked exception, which
     * the IOException catch in sectionTitles does not handle.
     */
    public String readPartName() throws IOException {

        InputStream inputStream =
                getResources().openRawResource(
                        getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;  //temp String

            String partName = "";

            while ((line = reader.readLine()) != null) {

                if (line.startsWith("PART ")) {
                    partName = line; // the part line holds the tab delimited title
                }

            }

            partName = partName.substring(partName.indexOf("\t")).replaceAll("\t", "");

            return partName;

        } finally {
            try {
                inputStream.close();
            } catch (Throwable ignore) {
            }
        }

    }

    /**
     * Slot 0 is the uppercased resource name, and slot a holds the number part of headings.get(a -
     * 1). "Sec. 1.2 Scope." gives "1.2", and "Subpart A--General" gives "Subpart A". Without a
     * space or "--", substring throws.
     */
    public String[] sectionNumbers() {

        String[] rawSectionNumbers = new String[headings.size() + 1];
        rawSectionNumbers[0] = resourceName.toUpperCase();
        for (int a = 1; a <= headings.size(); a++) {
            rawSectionNumbers[a] = "";
            rawSectionNumbers[a] = rawSectionNumbers[a] + headings.get(a - 1);
            if (rawSectionNumbers[a].startsWith("Sec.")) {
                // replaceAll takes a regex, so the dot matches any character and every match is
                // removed.
                rawSectionNumbers[a] = rawSectionNumbers[a].replaceAll("Sec. ", ""); //remove the "Sec" prefix from headings
                int indexOfSpace = rawSectionNumbers[a].indexOf(" ");  //the first occurrence indicates the the section's number and title delimited by a space
                rawSectionNumbers[a] = rawSectionNumbers[a].substring(0, indexOfSpace);

            } else if (rawSectionNumbers[a].startsWith("Subpart")) {
                int indexOfDashes = rawSectionNumbers[a].indexOf("--");
                rawSectionNumbers[a] = rawSectionNumbers[a].substring(0, indexOfDashes);
            }
        }

        return rawSectionNumbers;

    }

    /**
     * Lines up slot by slot with sectionNumbers but keeps the title: "Scope." or "General" for the
     * examples there. Slot 0 is the part name, or null after an IOException.
     */
    public String[] sectionTitles() {

        String[] sectionTitles = new String[headings.size() + 1];
        String partTitle = null;
        try {
            partTitle = readPartName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sectionTitles[0] = partTitle;

        for (int b = 1; b <= headings.size(); b++) {
            sectionTitles[b] = "";
            sectionTitles[b] = sectionTitles[b] + headings.get(b - 1);
            if (sectionTitles[b].startsWith("Sec.")) {
                sectionTitles[b] = sectionTitles[b].replaceAll("Sec. ", ""); //replace the "Sec" prefix from headings
                int indexOfSpace = sectionTitles[b].indexOf(" ");  //the first occurrence indicates the the section's number and title delimited by a space
                sectionTitles[b] = sectionTitles[b].substring(indexOfSpace);
                sectionTitles[b] = sectionTitles[b].replaceAll("^\\s+", "");
            } else if (sectionTitles[b].startsWith("Subpart")) {
                int indexOfDashes = sectionTitles[b].indexOf("--");
                sectionTitles[b] = sectionTitles[b].substring(indexOfDashes);
                sectionTitles[b] = sectionTitles[b].replaceAll("--", "");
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

        RecyclerView rv = findViewById(R.id.recyclerview);

        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));

        // The adapter gets the list while it is still empty, and buildItems fills that same object
        // in place.
        RegulationAdapter adapter = new RegulationAdapter(items);
        rv.setAdapter(adapter);
        items = buildItems();

        AdView adView = this.findViewById(R.id.adview_banner);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

}
