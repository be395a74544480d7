/*
 * Builds the home screen, a vertical list of cards that each open one regulation's screen or the
 * About screen. onCreate starts the ads SDK, analytics and the rating dialog, then wires the
 * toolbar, the RecyclerView, its CardAdapter and a touch listener. populateList runs last and
 * fills the shared items list. The click handler reads from that same list by position, so the
 * order in which cards are added decides which activity each row opens. The adapter field must be
 * assigned before populateList runs, because populateList calls notifyDataSetChanged on it.
 */
package com.meldetor.fdaregulations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import cards.CardAdapter;
import cards.CardItem;
import cards.ListDivider;
import rating.RateDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Filled only by populateList, in display order; the click handler indexes this list directly
     * with the tapped row's position.
     */
    private final List<CardItem> items = new ArrayList<>(); // The list of items which populate the card view
    /**
     * Stays null until onCreate creates it, so populateList may only run after that assignment.
     */
    private CardAdapter adapter; // The adapter for the card view that uses the list of items


    //populate the card list with the names/titles for each regulation
    private void populateList(){
        // Each card gets a title from a string resource and a description that is either a literal
        // or a resource, then an empty third argument, then the activity class started on tap. The
        // list gets 36 regulation cards this way, in the order written here.
        CardItem item = new CardItem( getString(R.string.title_activity_displaycfr4), "Regulation of Combination Products", "",displaycfr4.class);
        items.add(item);
        item = new CardItem(getString( R.string.title_activity_displaycfr11), "Electronic Records: Electronic Signatures", "", displaycfr11.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr58),getString( R.string.description_cfr58), "", displaycfr58.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr101), getString(R.string.description_cfr101), "", displaycfr101.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr106), getString(R.string.description_cfr106), "", displaycfr106.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr107), getString(R.string.description_cfr107), "", displaycfr107.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr108), "Emergency Permit Control", "", displaycfr108.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr110), "GMP in Mfg, Process, Pack, Holding Human Food", "", displaycfr110.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr111), "GMP in Mfg, Process, Pack, Dietary Supplements", "", displaycfr111.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr112), getString(R.string.description_cfr112), "", displaycfr112.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr113), "Thermally Processed Low Acid Foods", "", displaycfr113.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr114), "Acidified Foods", "", displaycfr114.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr115), getString(R.string.description_cfr115), "", displaycfr115.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr117), "GMP, Hazard Analysis, and Controls for Human Food", "", displaycfr117.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr120), "Hazard Analysis and Critical Control Point Systems", "", displaycfr120.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr123), "Fish and Fishery Products","", displaycfr123.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr129), getString(R.string.description_cfr129), "", displaycfr129.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr165), getString(R.string.description_cfr165), "", displaycfr165.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr210), "GMP in Mfg, Process, Packing, Holding Drugs", "", displaycfr210.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr211), "GMP for Finished Pharmaceuticals", "", displaycfr211.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr310), getString(R.string.description_cfr310), "", displaycfr310.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr312), getString(R.string.description_cfr312), "", displaycfr312.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr314), getString(R.string.description_cfr314), "", displaycfr314.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr507), getString(R.string.description_cfr507), "", displaycfr507.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr801), "Labeling", "", displaycfr801.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr803), "Medical Device Reporting", "", displaycfr803.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr806), "Med Devices; Reports of Corrections & Removals", "", displaycfr806.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr807), "Establishment Registration", "", displaycfr807.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr809), "In Vitro Diagnostic Products", "", displaycfr809.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr812), "Investigational Device Exemptions", "", displaycfr812.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr814), "Premarket Approval of Medical Devices", "", displaycfr814.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr820), "Quality System Regulation", "", displaycfr820.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr821), "Medical Device Tracking Requirements", "", displaycfr821.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr822), "Postmarket Surveillance", "", displaycfr822.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr830), "Unique Device Identification","", displaycfr830.class);
        items.add(item);
        item = new CardItem(getString(R.string.title_activity_displaycfr860), "Classification Procedures", "", displaycfr860.class);
        items.add(item);
        // The About card goes last and has an empty description, so it is the 37th row, at
        // position 36.
        item = new CardItem(getString(R.string.title_activity_about), "", "", About.class);
        items.add(item);
        // This is called once, after all 37 adds, instead of once per insertion.
        adapter.notifyDataSetChanged(); // tell the adapter that the items in the list have changed so that it actually displays on the view
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, before any window or view work in this method.
        super.onCreate(savedInstanceState);

        //initialize ad unit
        AdView mAdView = new AdView(this);
        // The banner size and unit ID are set on a newly built AdView that is not taken from the
        // layout.
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000~0000000000");
        // This starts the ads SDK asynchronously. The method reference routes its completion to
        // onAdsInitialized.
        MobileAds.initialize(this, MainActivity::onAdsInitialized);

        // Initialize Firebase event logging
        FirebaseAnalytics.getInstance(this);

        //initialize the "rate my app" dialog
        RateDialog dialog = new RateDialog(this);
        // Resource IDs are passed in order: title, explanation, then the rate-now, later and never
        // button labels.
        dialog.setStrings(R.string.rate_title, R.string.rate_explanation, R.string.rate_now, R.string.rate_later, R.string.rate_never);
        dialog.show();

        //store this activities view elements as variables
        setContentView(R.layout.activity_main);
        // These lookups must follow setContentView; before it, findViewById returns null.
        Toolbar toolbar = findViewById(R.id.toolbar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        //use the toolbar as the app bar
        setSupportActionBar(toolbar);

        //create the adapter backed by the list of items
        adapter = new CardAdapter(items);

        // The single-argument LinearLayoutManager constructor lays rows out vertically, which
        // matches the divider orientation below.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The divider is given the same vertical orientation as the layout manager, so it draws
        // between stacked rows.
        ListDivider dividerItemDecoration = new ListDivider(this,
                LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter is attached while items is still empty; rows appear only after populateList
        // adds cards and notifies.
        recyclerView.setAdapter(adapter);

        // open the activity of the tapped item
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            // The position comes from RecyclerItemClickListener's adapter-position lookup for the
            // touched child view.
            @Override
            public void onItemClick(View view, int position) {
                // Position maps straight to items. For example, a tap on the last row (position
                // 36) yields the About card.
                CardItem item = items.get(position);

                // This explicit intent targets the class stored in the card, so a new screen only
                // needs a new card whose class argument names it.
                Intent i = new Intent(MainActivity.this, item.getActivityClass());
                startActivity(i);

                
            }

            // Long presses are reported here but deliberately ignored.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        //one the listeners are ready, run the method of populating the list with actual items 
        populateList();
    }

    // Called when the Mobile Ads SDK initialization is complete.
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
        // The initialization status is ignored
    }


}
