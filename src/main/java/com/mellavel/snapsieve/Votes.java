/*
 * Shows two numbers, Feed.total and Feed.remposts, as text when the screen opens. A back press or
 * the backtofeedfromvotes button closes the screen with a zoom animation.
 */
package com.mellavel.snapsieve;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class Votes extends AppCompatActivity {

    TextView totalvotes,remainingposts;
    long tv,rp;

    //vibrator
    private Vibrator vib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_votes);


        //vibrator
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        totalvotes=findViewById(R.id.totalvotes);
        remainingposts=findViewById(R.id.remainingposts);
        // Both values are copied once in onCreate, so later changes to the Feed fields do not show
        // until the screen is opened again.
        tv=Feed.total;
        rp=Feed.remposts;
        String totalvotestext=Long.toString(tv);
        String remainingpoststext=Long.toString(rp);
        totalvotes.setText(totalvotestext);
        remainingposts.setText(remainingpoststext);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change,R.anim.zoom_out_prev_version);
    }

    //buttons

    public void backtofeedfromvotes(View v){
        // Gives a 15 ms vibration on the press.
        vib.vibrate(15);
        // Above API 23 the exit uses zoom_out; on 23 and below it uses zoom_out_prev_version,
        // which is also what onBackPressed uses.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
            finish();
            overridePendingTransition(R.anim.no_change, R.anim.zoom_out);
        } else {
            finish();
            overridePendingTransition(R.anim.no_change, R.anim.zoom_out_prev_version);
        }
    }
}
