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

public class displaycfr812 extends AppCompatActivity {

    /**
     * Must match the raw file's name; "cfr812" also supplies the part number "812" for the first
     * link.
     */
    String resourceName = "cfr812";

    ArrayList<String> headers = new ArrayList<>();
    /**
     * One-based line numbers of the headers, ending with the total line count plus one as the end
     * of the last section.
     */
    ArrayList<Integer> headerLineIndexes = new ArrayList<>();
    /**
     * Only appended to, so readSections must run once per instance, or every header is added
     * twice.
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
            // This fills headers, which the extract methods read, so it must come first. On
            // failure sections stays empty and sections[0] later throws.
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


        // Entry 0 is the whole part; entry i joins headers.get(i - 1) with the text that follows
        // it. The number and title are joined by "!!".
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

        // Strips everything but digits and dots: "CFR812" gives "812".
        String partNumber = heading_numbers[0].replaceAll("[^\\d.]", "");
        //First entry is the whole part, linked by the part number.
        sections[0] = sections[0] + getString(R.string.link_text) + getString(R.string.link_prefix) + partNumber;
        //Process & set hyperlinks for remaining sections
        for (int i = 1; i < sections.length - 1; i++) {
            // The last slot, still null, is skipped because the loop ends at headers.size(). A
            // subpart's body is replaced whole, link included.
            sections[i] = sections[i] + getString(R.string.link_text) + getString(R.string.link_prefix) + heading_numbers[i];
            //Subparts, whose numbers start with the word Subpart, are replaced with "!!!".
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

            // Slot 0 is the full text; the final slot is never assigned and stays null.
            String sectionArray[] = new String[headerLineIndexes.size() + 1];
            sectionArray[0] = partial;

            //Define substring of section based on array positions of header start and end.
            for (int i = 1; i < headerLineIndexes.size(); i++) {
                sectionArray[i] = "";
                inputStream.close();
                // The file is reopened and reread from the start for every section.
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

    /**
    * Reads Part title from document.
      */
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

                // The last matching "PART " line is used.
                if (line.startsWith("PART ")) {
                    partialPart = line;
                }

            }
            // "PART 812\tTitle" gives "Title". A missing PART line or tab makes indexOf -1, and
            // substring throws StringIndexOutOfBoundsException, which the caller's IOException
            // catch does not handle.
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
     * Strip section number from header.
     */
    public String[] extractHeadingNumbers() {
        String[] headingNumbers = new String[headers.size() + 1];
        int headerStart;
        int headerEnd;

        headingNumbers[0] = resourceName.toUpperCase();
        for (int i = 1; i <= headers.size(); i++) {
            headingNumbers[i] = "";
            headingNumbers[i] = headingNumbers[i] + headers.get(i-1);
            if (headingNumbers[i].startsWith("Sec.")) {
                // In this pattern the dot matches any character, and every match is removed.
                headingNumbers[i] = headingNumbers[i].replaceAll("Sec. ", "");
                headerStart = 0;
                // "812.3 Definitions." yields "812.3". With no space after the number, indexOf is
                // -1 and substring throws.
                headerEnd = headingNumbers[i].indexOf(" ");
                headingNumbers[i] = headingNumbers[i].substring(headerStart, headerEnd);
            } else if (headingNumbers[i].startsWith("Subpart")) {
                headerStart = 0;
                // "Subpart A--General" yields "Subpart A". A Subpart header without "--" throws.
                headerEnd = headingNumbers[i].indexOf("--");
                headingNumbers[i] = headingNumbers[i].substring(headerStart, headerEnd);
            }
        }

        return headingNumbers;
    }


    /**
     *Strip section title from header.
     */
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
                // This drops every "--", not only the separator.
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
        // buildEntries fills and returns this same list, so reassigning entries keeps the
        // adapter's list and the field on one object.
        recyclerView.setAdapter(new RegulationAdapter(entries));

        entries = buildEntries();

        AdView banner=findViewById(R.id.adview_banner);
        AdRequest request = new AdRequest.Builder().build();
        banner.loadAd(request);

    }

}
