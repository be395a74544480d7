package com.meldetor.fdaregulations;

import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;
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
import java.util.Objects;

public class displaycfr101 extends AppCompatActivity {
    String resourceName = "cfr101"; // name of the raw resource holding this regulation's text
    /**
     * Raw "Sec. " and "Subpart" header lines, in file order. readSectionBodies must run first:
     * extractSectionLabels and extractSectionTitles read this list.
     */
    ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * 1-based line number of each header line, followed by one extra entry, the total line count
     * plus one, where the last section ends.
     */
    ArrayList<Integer> sectionLineIndexes = new ArrayList<>();
    /**
     * Accumulates on every readSectionBodies call, so the line numbers assume it runs once per
     * activity.
     */
    int lineCount;
    List<RegulationAdapter.SectionItem> entries = new ArrayList<>();


    // buildEntries() reads the numbers and titles of each sub-section of the regulation, as well as the text contained within each,
    // and turns them into header entries that each hold their section's text as a child entry.
    // sectionTitles and sectionLineIndexes are populated while readSectionBodies() reads the file.
    private List<RegulationAdapter.SectionItem> buildEntries(){

        // Read the text contained within each section of each regulation
        String[] sectionBodies = new String[0];
        try {
            // Has to come before the extract calls below, because it fills the sectionTitles field
            // they read.
            sectionBodies = readSectionBodies();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Extract the names of each section (ie "101.1", "101.2", etc...)
        String[]  sectionNames = extractSectionLabels();

        // Extract the titles of each section (ie "Purpose", "Scope", etc...)
        String[] sectionTitles = extractSectionTitles();

        // Append links to the bodies of each section
        sectionBodies = appendLinks(sectionBodies, sectionNames);

        RegulationAdapter.SectionItem entry;
        // The bound is the field's header count n, not the local array. Index 0 is the whole part
        // and 1..n are the headers, giving n + 1 entries.
        for(int i = 0; i <= this.sectionTitles.size(); i++) {
            // create an entry for a section's title and number
            entry = new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.HEADER, sectionNames[i] + "!!" + sectionTitles[i]);
            entry.children = new ArrayList<>();
            // create a child entry for the corresponding section's content
            entry.children.add((new RegulationAdapter.SectionItem(RegulationAdapter.SectionItem.ITEM, sectionBodies[i])));
            // add the entry to the list backing the recyclerview adapter
            entries.add(entry);
        }
        // This is the same list object the adapter received in onCreate.
        return  entries;
    }

    // appends links to the bodies of each section using the the section body's labels/name as the linked search term
    public String[] appendLinks(String[] sectionBodies, String[] sectionNames) {
        String partNumber;

        // Keeps only digits and dots: "CFR101" gives "101".
        partNumber = sectionNames[0].replaceAll("[^\\d.]", ""); //this extracts the number of the entire part from sectionnumbers' first element
        sectionBodies[0] += getString(R.string.link_text) + getString(R.string.link_prefix) + partNumber; // append this part's number to complete url
        for (int i = 1; i < sectionBodies.length - 1; i++) {
            sectionBodies[i] += getString(R.string.link_text) + getString(R.string.link_prefix) + sectionNames[i]; //append the url with the current section's number
            // Only a subpart's label starts with "Subpart"; a section naming one keeps its text.
            if (sectionNames[i].startsWith("Subpart")) { // subparts don't get links at all
                sectionBodies[i] = "!!!";
            }
        }
        return sectionBodies;
    }

    // this method is called when buildEntries() tries to build the main contents of the recycler view entries
    // readSectionBodies splits the regulation text into its sub-sections (ie 101.1, 101.2, etc) and stores each chunk as an element in a new array
    // the text is read from the "res/raw" resource named by resourceName
    // also it saves several important variables within the class to be used by other methods

    public String[] readSectionBodies() throws IOException {
        // open the regulation text resource
        InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));

        // create a string array with every element corresponding to a regulatory section - will be  filled below
        String[] result;


        try {
            // read the whole file, remembering the lines where sections and subparts begin
            StringBuilder sb = new StringBuilder();
            String line;

            // create Buffered Reader to read lines from the text file
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
            // while loop checks to see if more lines exist in the file; if not, buffreader will return null
            while (( line = buffreader.readLine()) != null) {
                this.lineCount++; // increment the line counter

                //append the line to the stringbuilder
                sb.append(line);
                sb.append("\n");

                // Look for lines that begin with "Sec. " to determine sub-section headers
                if (line.startsWith("Sec. ")){
                    this.sectionTitles.add(line);
                    // lineCount is already incremented here, so the stored number is the header's
                    // 1-based line.
                    this.sectionLineIndexes.add(lineCount);
                }
                // Look for lines that begin with "Subpart" to determine sub-section headers
                else if(line.startsWith("Subpart")){
                    this.sectionTitles.add(line);
                    this.sectionLineIndexes.add(lineCount);
                }
            }
            // sectionLineIndexes needs an extra element, one past the number of lines that the input stream has, to show where to stop when recording content
            this.sectionLineIndexes.add(lineCount + 1);

            // Index 0 holds the whole file. Index j holds the body after header j - 1 of
            // sectionTitles, matching the label and title arrays.
            result = new String[sectionLineIndexes.size() + 1];
            result[0] = sb.toString();

            for (int j = 1; j < (result.length - 1); j++) {

                result[j] = ""; // set sectionbodies[i] to blank so that the following lines don't start the entry with a null value

                inputStream.close();
                // reopen the resource so that the file is read again from the beginning
                inputStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
                buffreader = new BufferedReader(new InputStreamReader(inputStream));

                // go from line zero to the last line of document
                for(int k = 0; k < lineCount; k++){
                    // this will read the next line
                    line = buffreader.readLine();
                    // keep only the lines from the start of the previous section up to the line before the current section's header

                    if (k >= sectionLineIndexes.get(j-1) && k < sectionLineIndexes.get(j)-1 && line != null){
                        result[j] += (line + "\n");
                    }
                }

            }
        } finally {
            try {
                inputStream.close();
            } catch (Throwable ignore) {}
        }
        return result;
    }


    public String readPartTitle() throws IOException{
        InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", "com.meldetor.fdaregulations"));
        String line;
        String headerLine = "";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = in.readLine()) != null){
                // The last line starting with "PART " wins.
                if (line.startsWith("PART ")) {
                    headerLine = line;
                }
            }
        }
        // Takes the text after the first tab: "PART 101\tFOOD LABELING" gives "FOOD LABELING".
        // With no PART line or no tab, substring(-1) throws StringIndexOutOfBoundsException.
        return (headerLine.substring(headerLine.indexOf("\t"))).replaceAll("\t","");
    }

    public String[] extractSectionLabels(){
        String[] sectionNumbers = new String[sectionTitles.size() + 1];
        // "cfr101" gives "CFR101", which appendLinks then reduces to "101".
        sectionNumbers[0] = resourceName.toUpperCase();
        for(int i = 1; i <= sectionTitles.size(); i++) {
            sectionNumbers[i] = sectionTitles.get(i-1);
            if(sectionNumbers[i].startsWith("Sec.")){ // these are real sections
                sectionNumbers[i] = sectionNumbers[i].replaceAll("Sec. ", "");
                // "Sec. 101.1 Purpose." gives "101.1". The line needs a space after the number, or
                // substring(0, -1) throws.
                sectionNumbers[i] = sectionNumbers[i].substring(0, sectionNumbers[i].indexOf(" "));
            }
            else if(sectionNumbers[i].startsWith("Subpart")){ // these are subparts
                // "Subpart A--General" gives "Subpart A". The line must contain "--".
                sectionNumbers[i] = sectionNumbers[i].substring(0, sectionNumbers[i].indexOf("--"));
            }
        }
        return sectionNumbers;
    }


    public String[] extractSectionTitles() {

        String[] titles = new String[sectionTitles.size() + 1];

        String partTitle = null;

        try{
            partTitle = readPartTitle();
        }catch (IOException e){
            e.printStackTrace();
        }

        // Sets the first entry to the title of the part, which we will want to keep as the first section.
        titles[0] = partTitle;

        for(int i = 1; i <= this.sectionTitles.size(); i++) {
            // first create a temporary string with value of one section title from this.sectionTitles
            titles[i] = "";
            titles[i] += this.sectionTitles.get(i - 1);

            // subparts keep only the text after the "--"
            // real sections start with "Sec. " followed by the section number; the section number is used seperately from the main text, so it is removed here
            if(titles[i].startsWith("Sec.")){ // these are real sections
                titles[i] = titles[i].replaceAll("Sec. ", "");
                // "101.1 Purpose." gives " Purpose.", and the next line trims the leading space to
                // "Purpose.".
                titles[i] = titles[i].substring(titles[i].indexOf(" "));
                titles[i] = titles[i].replaceAll("^\\s+", "");
            }
            else if(titles[i].startsWith("Subpart")){ // these are subparts
                titles[i] = titles[i].substring(titles[i].indexOf("--"));
                // Removes every "--" in the line, not just the separator.
                titles[i] = titles[i].replaceAll("--","");
            }
        }
        //return the array, which should now contain all the proper titles for each section
        return titles;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycfr);

        //store this activities view elements as variables
        Toolbar toolbar = findViewById(R.id.toolbar);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        //use the toolbar in this activity
        setSupportActionBar(toolbar);

        //display the back button on the toolbar
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);


        //set up the layout manager and define as vertical list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(    this, RecyclerView.VERTICAL, false);
        //use the layout manager
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL)); // this sets the custom "list divider" between items
        // The adapter gets the entries list before it is filled; buildEntries adds to that same
        // list and returns it, so the reassignment below leaves the adapter's list unchanged.
        recyclerView.setAdapter(new RegulationAdapter(entries)); //create the adapter over the (still empty) list of entries
        entries = buildEntries(); // populate entries with the actual text from the section bodies, titles, and numbers

        String testLabSetting = Settings.System.getString(getContentResolver(), "firebase.test.lab");
        // Test Lab devices set "firebase.test.lab" to "true". Anywhere else, including when the
        // setting is absent, the banner ad loads.
        if (testLabSetting == null || !testLabSetting.equals("true")) {
            // Not running in Firebase Test Lab, so load the banner ad


            AdView mAdView = findViewById(R.id.adview_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


    }

}
