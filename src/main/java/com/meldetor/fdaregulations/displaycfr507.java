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

/**
 * Shows the raw resource named by resourceName as an expandable list. Entry 0 is the whole part,
 * and entries 1..n are the "Sec. " and "Subpart" headings in file order.
 */
public class displaycfr507 extends AppCompatActivity {

    String resourceName = "cfr507";
    int lineCount;
    ArrayList<String> headings = new ArrayList<String>();
    /**
     * Holds the 1-based line of each heading, plus one final entry with the total line count plus
     * one, which closes the last section.
     */
    ArrayList<Integer> headingLines = new ArrayList<Integer>();
    List<SectionItem> entries = new ArrayList<SectionItem>();

    private List<SectionItem> buildEntries() {

        //declare and initialize string arrays to hold text
        String[] sectionBodies = {};
        String[] labels;
        String[] titles;

        //read the file and extract label and title for each section
        try {
            // Must run before extractLabels and extractTitles, because both read the headings list
            // this call fills.
            sectionBodies = readSections();
        } catch (IOException e) {
            e.printStackTrace();
        }
        labels = extractLabels();
        titles = extractTitles();


        //insert a link into the section text
        try {
            // Edits sectionBodies in place. The returned array is the same object, so its value is
            // not kept.
            addLinks(sectionBodies, labels);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Builds one parent per heading plus entry 0, which is headings.size() + 1 parents. Label
        // and title are joined with "!!", e.g. "1.2!!Scope.".
        for(int i = 0; i <= headings.size(); i++) {
            SectionItem item = new SectionItem(SectionItem.HEADER, labels[i] + "!!" + titles[i]);
            item.children = new ArrayList<SectionItem>();
            item.children.add(new SectionItem(SectionItem.ITEM, sectionBodies[i]));
            entries.add(item);
        }

        return entries;
    }

    //insert a link into the parsed section string
    public String[] addLinks(String[] sectionBodies, String[] labels) throws IOException {

        //keep only the regulation number
                String regNo = labels[0].replaceAll("[^\\d.]",""); //replaces all except digits and .

        //append the link into the parsed section string
        sectionBodies[0] += getString(R.string.link_text) + getString(R.string.link_prefix) + regNo;

        //loop over the cfr section body strings, add links and check for Subpart
        for(int i = 1; i < sectionBodies.length - 1; i++) {
            //append the link to the section body
            sectionBodies[i] += getString(R.string.link_text) + getString(R.string.link_prefix) + labels[i];

            //check for 'Subpart' at the start of the label and replace the body with a marker
            // A subpart's body is replaced wholesale by the "!!!" marker, which also drops the
            // link just appended; a section that merely mentions a subpart keeps its text.
            if (labels[i].startsWith("Subpart"))
                sectionBodies[i] = "!!!";

        }
                return sectionBodies;
    }

    //Method to open file and parse it into string
    public String[] readSections() throws IOException {

        //Read in the raw resource of the regulations
        InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
        // Returns headings.size() + 2 slots. Slot 0 is the full text, slots 1..n are the body of
        // each heading, and the final slot stays null; addLinks stops before it.
        String[] sections;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            //create the string to parse regulations into
            String cfrText = "";
            String line;
            //read in each line, parse it into cfrText
            while ((line = reader.readLine()) != null) {
                lineCount++;
                cfrText += line + "\n";

                //find and catalog lines that hold 'Sec. ' and 'Subpart'
                if (line.startsWith("Sec. ")) {
                    headings.add(line);
                    headingLines.add(lineCount);
                }
                else if (line.startsWith("Subpart")) {
                    headings.add(line);
                    headingLines.add(lineCount);
                }
            }

            //add the line after the last as newest headingLine--not a heading, but the end point for last section
            headingLines.add(lineCount + 1);



            //return the regulation string as sections[0]
            sections = new String[headingLines.size() + 1];
            sections[0] = cfrText;


            //go through each heading and parse heading text into section/subpart text
            for(int i = 1; i < (headingLines.size()); i++) {
                //line counter for this pass (starts at 0)
                int lineIndex = 0;
                //create string to hold section/subpart text
                sections[i] = "";
                inputStream.close();
                //re-open the file since you can't go back to line zero
                inputStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
                reader = new BufferedReader(new InputStreamReader(inputStream));

                //go over each line from lineIndex = zero, and parse if line between headingLines 1 away
                while ((line = reader.readLine()) != null) {
                    //if the current line count is between (after start and before end), parse into section string
                    if ((lineIndex >= (headingLines.get(i - 1))) && (lineIndex < (headingLines.get(i) - 1)))
                        if(!(line==null)){
                            sections[i] += line + "\n";
                        }
                    lineIndex ++; //count all the lines
                }

            }
        }
        finally {
            try{
                inputStream.close();
            }
            catch (Throwable ignore) {}
        }

        return sections; //added to activity during OnCreate
    }


    //Method to find the part title line in the string and parse it out
    public String readPartTitle() throws IOException{

        //Read in the raw resource of the regulations again for the part title
        InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        // Keeps the last line starting with "PART " and returns the text after its first tab, with
        // every tab removed. For example, "PART 12\tSome Title" gives "Some Title". It needs such
        // a line containing a tab; otherwise indexOf gives -1 and substring throws.
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            String partLine = "";
            //read each line looking for words that signify part header line
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("PART ")) {
                    partLine = line;
                }
            }
            //parse the part title from the part title line
            partLine = partLine.substring(partLine.indexOf("\t"));
            partLine = partLine.replaceAll("\t", "");
            return partLine;
        }
        finally {
            try{
                inputStream.close();
            }
            catch (Throwable ignore) {}
        }
        } //added to activity during OnCreate

    //Method to create labels
    public String[] extractLabels() {
        // Entry 0 is resourceName upper-cased ("cfr507" becomes "CFR507"), which addLinks reduces
        // to "507". "Sec. 1.2 Scope." gives "1.2", and "Subpart A--General" gives "Subpart A". A
        // Sec line needs a space after the number and a Subpart line needs "--"; otherwise
        // substring gets -1 and throws.
        String[] sectionLabels = new String[headings.size() + 1];
        sectionLabels[0] = resourceName.toUpperCase();
        for(int i = 1; i <= headings.size(); i++) {
            sectionLabels[i] = "";
            sectionLabels[i] += headings.get(i - 1);
            if (sectionLabels[i].startsWith("Sec.")) {
                sectionLabels[i] = sectionLabels[i].replaceAll("Sec. ", "");
                sectionLabels[i] = sectionLabels[i].substring(0, sectionLabels[i].indexOf(" "));
            }
            else if (sectionLabels[i].startsWith("Subpart")) {
                sectionLabels[i] = sectionLabels[i].substring(0, sectionLabels[i].indexOf("--"));
            }
        }
        return sectionLabels;
    }

    //Method to create titles
    public String[] extractTitles() {
        // Mirrors extractLabels: "Sec. 1.2 Scope." gives "Scope." and "Subpart A--General" gives
        // "General". Every "--" in a subpart title is removed, not only the first. Entry 0 stays
        // null if reading the part title fails with an IOException.
        String[] sectionTitles = new String[headings.size() + 1];
        String partTitle = null;
        try {
            partTitle = readPartTitle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sectionTitles[0] = partTitle;
        for(int i = 1; i <= headings.size(); i++) {
            sectionTitles[i] = "";
            sectionTitles[i] = sectionTitles[i] + headings.get(i - 1);
            if (sectionTitles[i].startsWith("Sec.")) {
                sectionTitles[i] = sectionTitles[i].replaceAll("Sec. ", "");
                sectionTitles[i] = sectionTitles[i].substring(sectionTitles[i].indexOf(" "));
                sectionTitles[i] = sectionTitles[i].replaceAll("^\\s+", ""); //removes leading white space
            }
            else if (sectionTitles[i].startsWith("Subpart")) {
                sectionTitles[i] = sectionTitles[i].substring(sectionTitles[i].indexOf("--"));
                sectionTitles[i] = sectionTitles[i].replaceAll("--", ""); //removes leading double hyphen
            }
        }
        return sectionTitles;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //open the content view for displaying regulations
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);

        //set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Obtain a view draw the expandable recycler
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));

        //Insert the recycler into the view, get the text, inflate the view
        RegulationAdapter adapter = new RegulationAdapter(entries);
        recyclerView.setAdapter(adapter);
        // buildEntries adds into the same list object already passed to the adapter and returns
        // it, so this assignment keeps that reference.
        entries = buildEntries();
                //add each string array to a separate parent for the recycler view


        //load the ad and show it to the user
        String testLabSetting = Settings.System.getString(getContentResolver(), "firebase.test.lab");
        // The "firebase.test.lab" system setting reads "true" on Firebase Test Lab devices. The
        // banner is requested everywhere else, including when the setting is absent.
        if (testLabSetting == null || !testLabSetting.equals("true")) {
            AdView adView = findViewById(R.id.adview_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
