package com.mellavel.snapsieve;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the status that Profile has just computed and saves it in statusPref, so each new status
 * is congratulated once.
 */
public class Congratulations_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        ((TextView) findViewById(R.id.newstatus)).setText(Profile.newstatus);
        Feed.statuseditor.putString("status", Profile.newstatus);
        Feed.statuseditor.commit();

        findViewById(R.id.congratsokay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.zoom_out_prev_version);
    }
}
