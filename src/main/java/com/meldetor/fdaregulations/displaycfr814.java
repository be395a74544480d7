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

public class displaycfr814 extends AppCompatActivity {

    /**
     * Must name the raw file. Its digits, "814", are also the part number in the first link.
     */
    String resourceName = "cfr814";

    ArrayList<String> headers = new ArrayList<>();
    /**
     * One-based header line numbers; the total line count plus one is added last as the end of the
     * final section.
     */
    ArrayList<Integer> headerLineIndexes = new ArrayList<>();
    /**
     * These lists are only added to, so readSections must run just once per instance.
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
            // Must precede the extract methods, which depend on the headers this fills. If it
            // throws, the empty sections array makes sections[0] fail in appendHyperlinks.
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


        // Builds headers.size() + 1 entries. Index 0 is the whole part, and index i pairs
        // headers.get(i - 1) with its text. The header string is number, "!!", title.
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
     * Appends a hyperlink to each section. The hyperlink is created from the Part 814
     * section number and the link prefix string resource.
     * @param sections
     * @param heading_numbers
     * @return
     * @throws IOException
     */
    public String[] appendHyperlinks(String[] sections, String[] heading_numbers) throws IOException {

        // "CFR814" keeps only digits and dots: "814".
        String partNumber = heading_numbers[0].replaceAll("[^\\d.]", "");
        //First entry is the whole part, linked by the part number.
        sections[0] = sections[0] + getString(R.string.link_text) + getString(R.string.link_prefix) + partNumber;
        //Process & set hyperlinks for remaining sections
        for (int i = 1; i < sections.length - 1; i++) {
            // Ends at headers.size(), so the null last slot is untouched. A subpart's body
            // becomes "!!!", losing its link.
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

            // Two slots more than there are headers. Slot 0 holds the entire file and the last
            // slot is never set, so it stays null.
            String sectionArray[] = new String[headerLineIndexes.size() + 1];
            sectionArray[0] = partial;

            //Define substring of section based on array positions of header start and end.
            for (int i = 1; i < headerLineIndexes.size(); i++) {
                sectionArray[i] = "";
                inputStream.close();
                // The file is reread from its start once per section, so the cost is headers times
                // lines.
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

                // A later "PART " line overwrites an earlier one.
                if (line.startsWith("PART ")) {
                    partialPart = line;
                }

            }
            // "PART 814\tTitle" becomes "Title". Without a PART line or a tab, substring(-1)
            // throws StringIndexOutOfBoundsException, which is not caught as an IOException.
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
                // The number runs up to the first space, so "814.3 Definitions." gives "814.3". A
                // header with no space throws here.
                headerEnd = headingNumbers[i].indexOf(" ");
                headingNumbers[i] = headingNumbers[i].substring(headerStart, headerEnd);
            } else if (headingNumbers[i].startsWith("Subpart")) {
                headerStart = 0;
                // Needs "--". "Subpart A--General" gives "Subpart A".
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
                // Removes every "--" in the title, not only the first.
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
        // buildEntries adds to and returns this same list, so the assignment below keeps one
        // object in both places.
        recyclerView.setAdapter(new RegulationAdapter(entries));

        entries = buildEntries();

        AdView banner=findViewById(R.id.adview_banner);
        AdRequest request = new AdRequest.Builder().build();
        banner.loadAd(request);

    }

}
