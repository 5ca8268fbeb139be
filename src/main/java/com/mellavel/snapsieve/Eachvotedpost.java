/*
 * Shows a read-only view of a post the user has already voted on, reading all of its data from the
 * static SnapsVotedFragment.selectedSnapVoted, so that field must be set before this activity
 * starts. onCreate fills in the uploader, caption, status text, both images and the reaction
 * counts, with the reaction buttons disabled and pre-checked. It turns the two vote counts into
 * percentages shown on animated ring gauges, colouring the leading image differently. Tapping the
 * picture or name opens the uploader's profile. The menu icon leads to a confirmed report, which
 * writes flags to the database, removes the post from the fragment's static list and closes the
 * screen.
 */
package com.mellavel.snapsieve;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class Eachvotedpost extends AppCompatActivity {

    TextView name;
    TextView status;
    TextView caption;
    ImageView report;
    ImageView profilepic;
    ImageView snap1;
    ImageView snap2;
    ImageView back;
    ShineButton like;
    ShineButton lit;
    ShineButton love;
    ShineButton rip;
    ShineButton confused;
    TextView likecount;
    TextView litcount;
    TextView lovecount;
    TextView ripcount;
    TextView confusedcount;
    Vibrator vib;
    TextView votingstatus;


    /**
     * Ring gauges for each image's share of the vote; their stroke colour marks which image leads
     * and their centre text shows the whole-number percentage.
     */
    DonutProgress img1percent;
    DonutProgress img2percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eachvotedpost);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        //haptic feedback
        vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        //toolbar setting
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Only the custom layout is shown in the action bar because the display options were set
        // to DISPLAY_SHOW_CUSTOM alone, which drops the default title.
        getSupportActionBar().setCustomView(R.layout.eachvotedpost_abs_layout);
        getSupportActionBar().setBackgroundDrawable( getResources().getDrawable( R.color.com_facebook_button_login_silver_background_color ) );
        getSupportActionBar().setElevation(0.25f);

        //Initializing all views
        name=findViewById(R.id.votedusername);
        status=findViewById(R.id.votedstatus);
        caption=findViewById(R.id.votedcaption);
        profilepic=findViewById(R.id.voteddp);
        snap1=findViewById(R.id.votedpostimage1);
        snap2=findViewById(R.id.votedpostimage2);
        report=findViewById(R.id.votedmenu);
        img1percent = findViewById(R.id.votedprogress1);
        img2percent=findViewById(R.id.votedprogress2);
        like=findViewById(R.id.votedlike);
        lit=findViewById(R.id.votedlit);
        love=findViewById(R.id.votedlove);
        rip=findViewById(R.id.votedrip);
        confused=findViewById(R.id.votedconfused);
        lovecount=findViewById(R.id.votedlovecount);
        litcount=findViewById(R.id.votedlitcount);
        likecount=findViewById(R.id.votedlikecount);
        ripcount=findViewById(R.id.votedripcount);
        confusedcount=findViewById(R.id.votedconfusedcount);
        back=findViewById(R.id.backfromsnapvoted);
        votingstatus=findViewById(R.id.votingstatus);

        // Hands the poster's id, picture URL and name to Uploader_profile through its static
        // fields before starting it, then slides the new screen in from the side while this one
        // stays put.
        profilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uploader_profile.upid=SnapsVotedFragment.selectedSnapVoted.getPosterid();
                Uploader_profile.uploaderDpUrl =SnapsVotedFragment.selectedSnapVoted.getDpurl();
                Uploader_profile.uploaderName =SnapsVotedFragment.selectedSnapVoted.getName();
                Intent i = new Intent(Eachvotedpost.this,
                        Uploader_profile.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
            }
        });

        // Tapping the name does exactly the same as tapping the profile picture.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uploader_profile.upid=SnapsVotedFragment.selectedSnapVoted.getPosterid();
                Uploader_profile.uploaderDpUrl =SnapsVotedFragment.selectedSnapVoted.getDpurl();
                Uploader_profile.uploaderName =SnapsVotedFragment.selectedSnapVoted.getName();
                Intent i = new Intent(Eachvotedpost.this,
                        Uploader_profile.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
            }
        });

        //reactions are read-only here
        like.setEnabled(false);
        love.setEnabled(false);
        lit.setEnabled(false);
        rip.setEnabled(false);
        confused.setEnabled(false);

        //checking whether snaps have reactions before
        if(SnapsVotedFragment.selectedSnapVoted.getLove()!=0)
            love.setChecked(true);
        if(SnapsVotedFragment.selectedSnapVoted.getLike()!=0)
            like.setChecked(true);
        if(SnapsVotedFragment.selectedSnapVoted.getLit()!=0)
            lit.setChecked(true);
        if(SnapsVotedFragment.selectedSnapVoted.getRip()!=0)
            rip.setChecked(true);
        if (SnapsVotedFragment.selectedSnapVoted.getConfused()!=0 )
            confused.setChecked(true);

        //setting basic values
        name.setText(SnapsVotedFragment.selectedSnapVoted.getName());
        caption.setText(SnapsVotedFragment.selectedSnapVoted.getCaption());
        // The rating is computed from getTs and getNou, then passed with getTv and getNop to
        // produce the status line.
        Statusandrating statusandrating =new Statusandrating();
        float rating=statusandrating.getrating(SnapsVotedFragment.selectedSnapVoted.getTs(),SnapsVotedFragment.selectedSnapVoted.getNou());
        status.setText(statusandrating.getstatus(rating,
                SnapsVotedFragment.selectedSnapVoted.getTv(),
                SnapsVotedFragment.selectedSnapVoted.getNop()));

        // Picasso's fit() sizes the image to the view, and the user icon shows until the load
        // finishes.
        Picasso.get().load(SnapsVotedFragment.selectedSnapVoted.getDpurl())
                .transform(new RoundedCornersTransformation(20, 0))
                .placeholder(R.mipmap.usericon)
                .fit()
                .into(profilepic);

        // Glide is given the application context, so these loads follow the application's
        // lifecycle rather than this activity's; a loading image shows first and an error image on
        // failure.
        Glide.with(getApplicationContext()).load(SnapsVotedFragment.selectedSnapVoted.getImage1url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(snap1);
        Glide.with(getApplicationContext()).load(SnapsVotedFragment.selectedSnapVoted.getImage2url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(snap2);

        // Each count is shown with toString, so every reaction getter must return a non-null value
        // here.
        likecount.setText(SnapsVotedFragment.selectedSnapVoted.getLike().toString());
        lovecount.setText(SnapsVotedFragment.selectedSnapVoted.getLove().toString());
        litcount.setText(SnapsVotedFragment.selectedSnapVoted.getLit().toString());
        ripcount.setText(SnapsVotedFragment.selectedSnapVoted.getRip().toString());
        confusedcount.setText(SnapsVotedFragment.selectedSnapVoted.getConfused().toString());

        //votes calculation and progress bar setup
        float img2votes= SnapsVotedFragment.selectedSnapVoted.getImage2votes();
        float img1votes=SnapsVotedFragment.selectedSnapVoted.getImage1votes();
        // Image 2's share is turned into a percentage and image 1 gets the rest; for example, with
        // 3 votes for image 1 and 1 for image 2, img2votes becomes 1/4 = 0.25, then 25, and
        // img1votes becomes 75.
        img2votes/=(img1votes +img2votes);
        img2votes*=100;
        img1votes= 100-img2votes;

        // On a tie, such as 50 and 50, the else branch runs, so image 1 gets the leading colour.
        if(img2votes>img1votes)
        {
            img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
            img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
        }
        else
        {
            img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
            img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
        }

        // Each gauge animates its progress property from 0 to the truncated percentage; with 1 and
        // 2 votes the shares are 33.33 and 66.67, so the gauges show 33% and 66%.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(img2percent, "progress", 0, (int)img2votes);
        img2percent.setText(Integer.toString((int)img2votes)+"%");
        img1percent.setAlpha(1.00f);
        img2percent.setAlpha(1.00f);
        anim2.start();
        anim2.setDuration(1500);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(img1percent, "progress", 0, (int)img1votes);
        img1percent.setText(Integer.toString((int)img1votes)+"%");
        anim1.start();
        anim1.setDuration(1500);

        // The back arrow closes the screen with the reverse slide.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_right_info);
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 20 ms vibration gives haptic feedback when the menu opens.
                vib.vibrate(20);
                PopupMenu popup = new PopupMenu(Eachvotedpost.this,report);
                MenuInflater in=popup.getMenuInflater();
                in.inflate(R.menu.reportpostpopup,popup.getMenu());
                // The clicked item is never inspected, so any entry in the report menu opens the
                // same confirmation dialog.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(Eachvotedpost.this)
                                .title(("Report "+ SnapsVotedFragment.selectedSnapVoted.getName()+"'s Post"))
                                .content("Are you sure you want to report this post?")
                                .positiveText("YES")
                                .negativeText("NO")
                                .typeface("avenir_medium.otf","avenirnext_regular.otf")
                                .iconRes(R.mipmap.icon)
                                .maxIconSize(100)
                                .show();
                        // The YES handler is attached through the shown dialog's builder.
                        mMaterialDialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Under the user's node the post is recorded as false in both
                                // votedPosts and reportedPosts, and under the root this user's id
                                // is set to true in Reports for the post's id.
                                Feed.UIDreference.child("votedPosts").child(SnapsVotedFragment.selectedSnapVoted.getPostid()).setValue(false);
                                Feed.UIDreference.child("reportedPosts").child(SnapsVotedFragment.selectedSnapVoted.getPostid()).setValue(false);

                                Feed.mDatabaseReference.child("Reports").child(SnapsVotedFragment.selectedSnapVoted.getPostid()).child(Feed.userid).setValue(true);
                                String msg="Your post has been successfully reported. Thanks for your contribution towards maintaining harmony in SnapSieve.";
                                new MaterialDialog.Builder(Eachvotedpost.this)
                                        .title("Post Reported ! ")
                                        .content(msg)
                                        .positiveText("Okay")
                                        .negativeText("")
                                        .typeface("avenir_medium.otf","avenirnext_regular.otf")
                                        .iconRes(R.mipmap.icon)
                                        .maxIconSize(100)
                                        .show();
                                // Removing the post from the fragment's static list and refreshing
                                // its adapter keeps the voted list in step; when the list becomes
                                // empty, the placeholder message is set.
                                SnapsVotedFragment.votedPostsList.remove(SnapsVotedFragment.selectedSnapVoted);
                                SnapsVotedFragment.votedadapter.notifyDataSetChanged();
                                if(SnapsVotedFragment.votedPostsList.size()==0)
                                    SnapsVotedFragment.nosnapsvoted.setText("No voted SnapSieve posts.");
                                // finish runs right after the acknowledgement dialog is shown, so
                                // that dialog's context is a finishing activity.
                                finish();
                            }
                        });
                        // Returning true tells PopupMenu the click was handled.
                        return true;
                    }
                });

                popup.show();
            }
        });

    }

    /**
     * The system back button is overridden to close with the same reverse slide as the on-screen
     * back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_right_info);
    }

}
