package com.meldetor.fdaregulations;

import android.os.Bundle;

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

/**
 * This activity parses and displays part 809 of title 21 of the Code of Federal Regulations.
 * The raw text file is parsed line by line into sections, one entry per section.
 */
public class displaycfr809 extends AppCompatActivity {

    /**
     * Must match the raw file's name. Its digits also become the part number, so "cfr809" gives
     * "809" in the first link.
     */
    String resourceName = "cfr809";
    ArrayList<String> headers = new ArrayList<>();
    /**
     * One-based line number of each header, with the total line count plus one added last to mark
     * where the final section ends.
     */
    ArrayList<Integer> headerLineIndexes = new ArrayList<>();
    /**
     * These fields are only ever appended to, so readSections must run once per instance. A second
     * call would add every header again.
     */
    int lineCount;

    /**
     * Header entries, each holding its section text as a child entry.
     */
    List<SectionItem> entries = new ArrayList<>();

    /**
     * Reads, parses, and assigns a hyperlink to each section and sub-section.
     * @return the list of header entries
     */
    private List<SectionItem> buildEntries() {


        //Reads sections; hyperlinks are appended below.
        String[] sections = new String[0];
        try {
            // This must run before both extract methods, which read the headers it fills. If it
            // throws, sections stays zero-length and sections[0] in appendHyperlinks fails.
            sections = readSections();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] sectionNumbers = extractHeadingNumbers();

        String[] sectionTitles = extractHeadingTitles();

        try {
            sections = appendHyperlinks(sections, sectionNumbers);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Builds headers.size() + 1 entries. Entry 0 is the whole part; entry i pairs
        // headers.get(i - 1) with the text after it. The header string is the number, then "!!",
        // then the title.
        for (int i = 0; i <= headers.size(); i++) {

            //HEADER entries hold the heading, ITEM entries the section text.
            SectionItem header = new SectionItem(SectionItem.HEADER, sectionNumbers[i] + "!!" + sectionTitles[i]);
            List<SectionItem> children = new ArrayList<>();
            children.add(new SectionItem(SectionItem.ITEM, sections[i]));
            header.children = children;
            entries.add(header);

        }

        return entries;
    }

    /**
     * Appends a hyperlink to each section. The hyperlink is created from the
     * section number and the link prefix string resource.
     * @param sections
     * @param heading_numbers
     * @return
     * @throws IOException
     */
    public String[] appendHyperlinks(String[] sections, String[] heading_numbers) throws IOException {

        // Only digits and dots are kept, so "CFR809" becomes "809".
        String partNumber = heading_numbers[0].replaceAll("[^\\d.]", "");
        //First entry is the whole part, linked by the part number.
        sections[0] = sections[0] + getString(R.string.link_text) + getString(R.string.link_prefix) + partNumber;
        //Process & set hyperlinks for remaining sections
        for (int i = 1; i < sections.length - 1; i++) {
            // The loop stops at index headers.size(), so the unfilled last slot is left alone. A
            // subpart's body is replaced whole, link included.
            sections[i] = sections[i] + getString(R.string.link_text) + getString(R.string.link_prefix) + heading_numbers[i];
            //For subparts, numbered with the word Subpart, replace whole string with "!!!".
            if (heading_numbers[i].startsWith("Subpart")) sections[i] = "!!!";
        }

        return sections;
    }

    /**
     * Method evaluates each line of the source text file, specifies start and end line index
     * integers for each section, if it begins "Sec." or "Subpart", and builds string for each section.
     *
     * @throws IOException
     */
    public String[] readSections() throws IOException {
        InputStream inputStream=null;
        BufferedReader buffreader=null;
        String partial=null;
        String line;

        // The file is looked up by name at runtime. An unknown name returns 0, and openRawResource
        // then throws Resources.NotFoundException.
        inputStream=getResources().openRawResource(getResources().getIdentifier(resourceName,"raw","com.meldetor.fdaregulations"));
        try {
            buffreader = new BufferedReader(new InputStreamReader(inputStream));
            partial = "";
            while((line=buffreader.readLine())!=null){

                lineCount++;
                partial = partial + line + "\n";

                if (line.startsWith("Sec. ")) {
                    headers.add(line);
                    headerLineIndexes.add(lineCount);
                } else if (line.startsWith("Subpart")) {
                    headers.add(line);
                    headerLineIndexes.add(lineCount);
                }
            }
            headerLineIndexes.add(lineCount + 1);

            // Two slots more than there are headers: slot 0 holds the full text and the last slot
            // is never filled, so it stays null.
            String sectionArray[] = new String[headerLineIndexes.size() + 1];
            sectionArray[0] = partial;

            //Define substring of section based on array positions of header start and end.
            for (int i = 1; i < headerLineIndexes.size(); i++) {
                sectionArray[i] = "";
                inputStream.close();
                // Each section reopens the file and rereads it from the start, so the work grows
                // with headers times lines.
                inputStream=getResources().openRawResource(getResources().getIdentifier(resourceName,"raw","com.meldetor.fdaregulations"));
                buffreader = new BufferedReader(new InputStreamReader(inputStream));
                //Reassign line variable to specific text file
                for (int j = 0; j < lineCount; j++) {
                    line = buffreader.readLine();
                    if (j >= headerLineIndexes.get(i - 1) && j < (headerLineIndexes.get(i) - 1) && line != null) {
                        sectionArray[i] = sectionArray[i] + line + "\n";
                    }
                }

            }

            return sectionArray;
        } finally {
            try {
                inputStream.close();
            } catch (Throwable ignore) {}

        }
    }

// Reads Part title from document.
    public String readPartTitle() throws IOException {
        InputStream inputStream=null;
        BufferedReader buffreader=null;
        String partialPart=null;
        String partTitle=null;
        String line;

        inputStream=getResources().openRawResource(getResources().getIdentifier(resourceName,"raw","com.meldetor.fdaregulations"));
        try {
            buffreader = new BufferedReader(new InputStreamReader(inputStream));
            partialPart = "";

            while((line=buffreader.readLine())!=null){

                // If several lines start with "PART ", the last one wins.
                if (line.startsWith("PART ")) {
                    partialPart = line;
                }

            }
            // "PART 809\tTitle" gives "Title". With no PART line or no tab, indexOf is -1 and
            // substring throws StringIndexOutOfBoundsException, which is not an IOException.
            partTitle = partialPart.substring(partialPart.indexOf("\t"));
            partTitle=partTitle.replaceAll("\t","");

        } finally {
            try {
                inputStream.close();
            } catch (Throwable ignore) {}

        }
        return partTitle;
    }

    /**
     * Cycles through the string array and creates section headers from first tab, first blank space,
     * first instance of -- )(contains 'Sec.' or 'Subpart') for each string array entry.
     */

    //Strip section number from header.
    public String[] extractHeadingNumbers() {
        String[] headingNumbers = new String[headers.size() + 1];
        int headerStart;
        int headerEnd;

        headingNumbers[0] = resourceName.toUpperCase();
        for (int i = 1; i <= headers.size(); i++) {
            headingNumbers[i] = "";
            headingNumbers[i] = headingNumbers[i] + headers.get(i-1);
            if (headingNumbers[i].startsWith("Sec.")) {
                headingNumbers[i] = headingNumbers[i].replaceAll("Sec. ", "");
                headerStart = 0;
                // The number ends at the first space, so "809.3 Definitions." gives "809.3". With
                // no space, indexOf is -1 and substring throws.
                headerEnd = headingNumbers[i].indexOf(" ");
                headingNumbers[i] = headingNumbers[i].substring(headerStart, headerEnd);
            } else if (headingNumbers[i].startsWith("Subpart")) {
                headerStart = 0;
                // Subpart headers must contain "--". "Subpart A--General" gives "Subpart A".
                headerEnd = headingNumbers[i].indexOf("--");
                headingNumbers[i] = headingNumbers[i].substring(headerStart, headerEnd);
            }
        }

        return headingNumbers;
    }


    //Strip section title from header.
    public String[] extractHeadingTitles() {
        String headingTitle[] = new String[headers.size() + 1];
        int headerStart;
        int headerEnd;

        String partTitle=null;

        try {
            partTitle=readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }

        headingTitle[0] = partTitle;
        for (int i = 1; i <= headers.size(); i++) {
            headingTitle[i] = "";
            headingTitle[i] = headingTitle[i] + headers.get(i - 1);
            if (headingTitle[i].startsWith("Sec.")) {
                headingTitle[i] = headingTitle[i].replaceAll("Sec. ", "");
                headerStart = headingTitle[i].indexOf(" ");
                headerEnd = headingTitle[i].length();
                headingTitle[i] = headingTitle[i].substring(headerStart, headerEnd);
                headingTitle[i] = headingTitle[i].replaceAll("^\\s+", "");
            } else if (headingTitle[i].startsWith("Subpart")) {
                headerStart = headingTitle[i].indexOf("--");
                headerEnd = headingTitle[i].length();
                headingTitle[i] = headingTitle[i].substring(headerStart, headerEnd);
                // Every "--" is removed, so "Subpart A--General" gives "General".
                headingTitle[i] = headingTitle[i].replaceAll("--", "");
            }
        }

        return headingTitle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets this field's list. buildEntries adds to that same list and returns it,
        // so the assignment below leaves the field on that same object.
        recyclerView.setAdapter(new RegulationAdapter(entries));

        entries = buildEntries();

        AdView banner=findViewById(R.id.adview_banner);
        AdRequest request = new AdRequest.Builder().build();

        banner.loadAd(request);

    }

}
