/*
 * Shows one regulation part, read from a raw text resource, as a list of headed entries, with a
 * banner ad unless the device runs in Firebase Test Lab. onCreate attaches an adapter to the
 * entries list and then calls buildEntries. buildEntries runs readSections first, because that
 * pass fills the headings, sectionLines and lineCount fields that extractHeadings, extractTitles
 * and appendLinks later read. Entry 0 holds the whole part, and each later entry pairs a "Sec. "
 * or "Subpart" line with the text up to the next such line. The resource is opened once per
 * heading plus twice more.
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

import cards.ListDivider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class displaycfr107 extends AppCompatActivity {
    String resourceName = "cfr107";

    /**
     * readSections only ever adds to this count, so the total is right only while readSections
     * runs once per activity instance.
     */
    int lineCount;
    ArrayList<String> headings = new ArrayList<>();
    /**
     * Holds the one-based line of each heading, then the total line count plus one as an end
     * marker, so it has one more element than headings.
     */
    ArrayList<Integer> sectionLines = new ArrayList<>();
    List<RegulationAdapter.SectionItem> entries = new ArrayList<>();

    /**
     * Builds one header item per entry, labelled as the short heading, "!!" and the title, each
     * with one child holding that entry's text. That gives headings.size()+1 entries: the whole
     * part first, then one per heading.
     */
    private List<RegulationAdapter.SectionItem> buildEntries() {

        //the dataset is the full part, and the individual sections that make up the part
        String[] sections = {};
        try {
            sections = readSections();

        } catch (IOException e) {
            e.printStackTrace();
        }

        //use this method to handle the heading that just has the labeling
        String[] headings = extractHeadings();

        //use this method to handle the heading that gets displayed
        String[] titles = extractTitles();

        //append headings to sections
        sections = appendLinks(sections, headings);

        // The bound is inclusive because index 0 is the whole part; the last slot of sections is
        // never reached.
        for(int i = 0; i <= this.headings.size(); i++) {
            // Example: "Sec. 107.1 Scope." gives the label "107.1!!Scope."
            RegulationAdapter.SectionItem entry = new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.HEADER, headings[i]+"!!"+titles[i]);
            entry.children = new ArrayList<>();
            entry.children.add(new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, sections[i]));
            entries.add(entry);
        }

        return this.entries;
    }

    /**
     * For each section body, appends the link text and link prefix string resources plus an
     * identifier: the part number for entry 0, the short heading for later entries. Edits the
     * passed array in place and returns it.
     */
    public String[] appendLinks (String[] sections, String[] headings) {

        // Example: "CFR107" keeps only digits and dots, giving "107".
        String string = headings[0].replaceAll("[^\\d.]", ""); //removes the prefix and string
        sections[0] = sections[0]+(getString(R.string.link_text))+(getString(R.string.link_prefix))+(string);

        for (int i = 1; i < sections.length-1; i++) {
            sections[i] = sections[i] + (getString(R.string.link_text)) + (getString(R.string.link_prefix)) + headings[i];
            // Only a subpart's label, such as "Subpart A", triggers it, not a section's text.
            if (headings[i].startsWith("Subpart")) {
                // Overwrites the whole body, including the link just appended.
                sections[i] = "!!!"; //placeholder for subpart headings
            }
        }
        return sections;

    }

    /**
     * Reads the resource once to collect the full text and heading positions, then rereads it from
     * the start for each heading to gather that heading's body. Returns headings.size()+2 slots:
     * full text at 0, bodies at 1 through headings.size(), and a null last slot.
     */
    public String[] readSections () throws IOException {
        // Open the resource
        InputStream raw = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        try {
            String str = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(raw));

            String line;
            while ((line = reader.readLine()) != null) {
                lineCount++;
                str = str + line + "\n";

                //save section lines
                if (line.startsWith("Sec. ")){
                    headings.add(line);
                    sectionLines.add(lineCount);

                } else if (line.startsWith("Subpart")) {
                    headings.add(line);
                    sectionLines.add(lineCount);
                }

            }
            // End marker so the last body runs to the end of the file; a 10-line file adds 11.
            sectionLines.add(lineCount + 1);

            //instantiate sections
            String[] sections = new String[sectionLines.size()+1];
            sections[0] = str;

            for (int i=1; i<sectionLines.size();i++) {
                sections[i] = "";
                raw.close();
                raw = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
                reader = new BufferedReader(new InputStreamReader(raw));

                for(int j=0; j<lineCount; j++) {
                    String temp = reader.readLine(); //read one line

                    if (j >= sectionLines.get(i - 1) && j < sectionLines.get(i) - 1) {
                        if (temp != null) {
                            sections[i] = sections[i] + temp + "\n"; //add numbered section to section[]
                        }
                    }
                }
            }

            return sections;

        } finally {
            // Close the InputStream
            try {
                raw.close();
            } catch (Throwable t) {
                // ignore
            }
        }


    }

    /**
     * Returns the last line starting "PART ", from its first tab on, with every tab removed; "PART
     * 107<tab>Title" gives "Title".
     */
    public String readPartTitle () throws IOException {
        // Open the resource
        InputStream raw = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(raw));

            String line;
            String partTitle = "";
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("PART ")) {
                    partTitle = line;
                }
            }
            // With no "PART " line, or no tab in it, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException, which extractTitles does not catch.
            partTitle = partTitle.substring(partTitle.indexOf("	")); //remove everything up to the first tab
            partTitle = partTitle.replaceAll("	","");

            return partTitle;


        } finally {
            // Close the InputStream
            try {
                raw.close();
            } catch (Throwable t) {
                // ignore
            }
        }


    }


    public String[] extractHeadings (){
        String[] headings = new String[this.headings.size()+1];
        headings[0] = resourceName.toUpperCase();

        for (int i = 1; i <= this.headings.size(); i++){
            headings[i] = "";
            headings[i] = headings[i] + this.headings.get(i-1);
            // Example: "Sec. 107.1 Scope." becomes "107.1 Scope.", then the text before the first
            // space, "107.1". replaceAll reads its pattern as a regex, so the dot matches any
            // character.
            if (headings[i].startsWith("Sec.")){
                headings[i] = headings[i].replaceAll("Sec. ", "");
                headings[i] = headings[i].substring(0, headings[i].indexOf(" "));
            } else if (headings[i].startsWith("Subpart")){
                // Example: "Subpart A--General" gives "Subpart A"; a subpart line without "--"
                // makes substring throw.
                headings[i] = headings[i].substring(0, headings[i].indexOf("--"));
            }


        }

        return headings;

    }

    public String[] extractTitles () {
        String[] titles = new String[this.headings.size()+1];

        String partTitle = null;
        // On IOException titles[0] stays null, and the label for entry 0 then reads
        // "CFR107!!null".
        try {
            partTitle = readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }

        titles[0] = partTitle;

        for (int i = 1; i <= this.headings.size(); i++) {
            titles[i] = "";
            titles[i] = titles[i] + this.headings.get(i-1);
            if (titles[i].startsWith("Sec.")){
                titles[i] = titles[i].replaceAll("Sec. ", "");
                // Example: "107.1 Scope." keeps " Scope." from the first space on, and the next
                // line trims it to "Scope."
                titles[i] = titles[i].substring(titles[i].indexOf(" "));
                titles[i] = titles[i].replaceAll("^\\s+", ""); //remove leading whitespace
            } else if (titles[i].startsWith("Subpart")){
                titles[i] = titles[i].substring(titles[i].indexOf("--"));
                titles[i] = titles[i].replaceAll("--","");
            }

        }
        return titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);

        //toolbar as action bar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
        // The adapter gets this list while it is still empty; buildEntries then adds to this same
        // object.
        RegulationAdapter regulationAdapter = new RegulationAdapter(this.entries);
        recyclerView.setAdapter(regulationAdapter);

        this.entries = buildEntries();

        // Firebase Test Lab sets this to "true", and ads are requested only when it is missing or
        // holds any other value.
        String testLabSetting =
                Settings.System.getString(this.getContentResolver(), "firebase.test.lab");

        if ((testLabSetting == null) || (!testLabSetting.equals("true"))) {
            AdView mAdView = findViewById(R.id.adview_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
