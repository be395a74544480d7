package com.meldetor.fdaregulations;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

public class About extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutview);

        //store this activities view elements as variables
        Toolbar toolbar = findViewById(R.id.toolbar);
        
        //use the toolbar in this activity
        setSupportActionBar(toolbar);
        
        //display the back button on the toolbar 
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws NullPointerException if there is no support action bar. The
        // setSupportActionBar call above is what makes it non-null here.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

    }

}
