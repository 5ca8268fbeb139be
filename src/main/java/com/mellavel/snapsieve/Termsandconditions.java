/*
 * Activity that shows the terms layout under its own toolbar, set as the support action bar, and
 * closes through backtologin.
 */
package com.mellavel.snapsieve;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class Termsandconditions extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsandconditions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The View parameter fits an XML onClick handler; finish comes first, then the transition
     * makes the screen slide down on exit.
     */
    public void backtologin(View view)
    {
        this.finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
    }

}
