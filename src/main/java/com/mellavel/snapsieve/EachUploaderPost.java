/*
 * Shows one post from another uploader's profile in read-only form and lets the viewer report it.
 * Everything on screen comes from static fields on Uploader_profile: the selected post, the
 * uploader's name, status and picture URL. These must be set before this activity starts. onCreate
 * binds the views, fills them, and animates two ring gauges with each image's share of the votes.
 * Reporting writes three database flags, removes the post from Uploader_profile's shared list,
 * refreshes that list's adapter so the profile no longer shows the post, and closes this screen.
 */
package com.mellavel.snapsieve;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

public class EachUploaderPost extends AppCompatActivity {

    private ShineButton like,love,lit,confused,rip;
    private TextView name,status,caption,lovecount,litcount,ripcount,likecount,confusedcount,votingstatus,title;
    ImageView back,profilepic,snap1,snap2,report;
    DonutProgress img1percent,img2percent;
    Vibrator vib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_each_uploader_post);

        // Marks the window secure, so the system blocks screenshots and screen recording while the
        // post images are shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        ActionBar actionbar = getSupportActionBar();

        // Showing only the custom view replaces the default title. The custom layout holds the
        // back arrow and title found below by id.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.eachuploaderpost_abs_layout);

        actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.com_facebook_button_login_silver_background_color));

        actionbar.setElevation(0.25f);

        name = findViewById(R.id.uploadedusername);
        status = findViewById(R.id.uploadedstatus);
        caption = findViewById(R.id.uploadedcaption);

        profilepic = findViewById(R.id.uploadeddp);
        snap1 = findViewById(R.id.uploadedpostimage1);
        snap2 = findViewById(R.id.uploadedpostimage2);
        report = findViewById(R.id.uploadedmenu);

        img1percent = findViewById(R.id.uploadedprogress1);
        img2percent = findViewById(R.id.uploadedprogress2);

        like = findViewById(R.id.uploadedlike);
        lit = findViewById(R.id.uploadedlit);
        love = findViewById(R.id.uploadedlove);
        rip = findViewById(R.id.uploadedrip);
        confused = findViewById(R.id.uploadedconfused);

        lovecount = findViewById(R.id.uploadedlovecount);
        litcount = findViewById(R.id.uploadedlitcount);
        likecount = findViewById(R.id.uploadedlikecount);
        ripcount = findViewById(R.id.uploadedripcount);
        confusedcount = findViewById(R.id.uploadedconfusedcount);
        back = findViewById(R.id.backfromuploaderpost);
        votingstatus = findViewById(R.id.votingstatus);
        title = findViewById(R.id.uploaderpost);

        // The reaction buttons only display state here, so the viewer cannot toggle them on this
        // screen.
        like.setEnabled(false);
        love.setEnabled(false);
        lit.setEnabled(false);
        rip.setEnabled(false);
        confused.setEnabled(false);

        // A reaction shows as checked when its count is anything but zero. It does not record
        // whether this viewer reacted.
        if(Uploader_profile.selecteduploaderSnapPosted.getLove()!=0){
            love.setChecked(true);
        }
        if(Uploader_profile.selecteduploaderSnapPosted.getLike()!=0){
            like.setChecked(true);
        }
        if(Uploader_profile.selecteduploaderSnapPosted.getLit()!=0){
            lit.setChecked(true);
        }
        if(Uploader_profile.selecteduploaderSnapPosted.getRip()!=0){
            rip.setChecked(true);
        }
        if(Uploader_profile.selecteduploaderSnapPosted.getConfused()!=0){
            confused.setChecked(true);
        }


        name.setText(Uploader_profile.uploaderName);
        status.setText(Uploader_profile.upstatus);
        caption.setText(Uploader_profile.selecteduploaderSnapPosted.getCaption());


        title.setText(Uploader_profile.uploaderName+"'s Post");

        // Rounds the profile picture's corners with radius 20 and no margin. fit() scales it to
        // the view's measured size, and the user icon shows until it loads.
        Picasso.get().load(Uploader_profile.uploaderDpUrl).transform(new RoundedCornersTransformation(20,0)).placeholder(R.mipmap.usericon).fit().into(profilepic);
        // Glide is tied to the application context, so these loads are not bound to this
        // activity's lifecycle. Failed loads show the error image.
        Glide.with(getApplicationContext()).load(Uploader_profile.selecteduploaderSnapPosted.getImage1url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(snap1);
        Glide.with(getApplicationContext()).load(Uploader_profile.selecteduploaderSnapPosted.getImage2url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(snap2);

        likecount.setText(Uploader_profile.selecteduploaderSnapPosted.getLike().toString());
        lovecount.setText(Uploader_profile.selecteduploaderSnapPosted.getLove().toString());
        litcount.setText(Uploader_profile.selecteduploaderSnapPosted.getLit().toString());
        ripcount.setText(Uploader_profile.selecteduploaderSnapPosted.getRip().toString());
        confusedcount.setText(Uploader_profile.selecteduploaderSnapPosted.getConfused().toString());

        // Image 2's share of all votes as a percent. For example, 1 vote for image 2 and 3 for
        // image 1 gives 1/4*100 = 25, so image 1 gets 75. The float cast keeps the division from
        // truncating to zero.
        float image2perc = (Uploader_profile.selecteduploaderSnapPosted.getImage2votes()/(float)(Uploader_profile.selecteduploaderSnapPosted.getImage1votes() + Uploader_profile.selecteduploaderSnapPosted.getImage2votes()))*100;
        float image1perc = 100-image2perc;

        // On a tie, such as 50 and 50, the else branch runs, so image 1 takes the leading color.
        if(image2perc>image1perc){
            img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
            img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));

        }
        else{
            img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
            img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
        }

        // Animates the gauge's progress from 0 up to the truncated percent. Truncation can make
        // the two labels add to less than 100: 1 vote of 3 shows 33% and 66%.
        ObjectAnimator anim = ObjectAnimator.ofFloat(img2percent, "progress",0,(int)(image2perc));
        img2percent.setText(Integer.toString((int)(image2perc))+"%");
        img1percent.setAlpha(1.0f);
        img2percent.setAlpha(1.0f);
        anim.start();
        anim.setDuration(1500);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(img1percent, "progress",0,(int)(image1perc));
        img1percent.setText(Integer.toString((int)(image1perc))+"%");
        anim2.start();
        anim2.setDuration(1500);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);            }
        });

        // Tapping the menu icon gives a 20 ms vibration and opens a popup anchored to that icon.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib.vibrate(20);
                PopupMenu popup = new PopupMenu(EachUploaderPost.this,report);
                popup.getMenuInflater().inflate(R.menu.reportpostpopup, popup.getMenu());

                // The listener does not check which item was tapped, so every item in this menu
                // opens the report confirmation.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                            // Only YES has a callback attached, so NO just closes the dialog with
                            // nothing written.
                            new MaterialDialog.Builder(EachUploaderPost.this)
                                    .title("Report "+Uploader_profile.uploaderName+"'s Post")
                                    .content("Are you sure you want to report this post?")
                                    .positiveText("YES")
                                    .negativeText("NO")
                                    .typeface("avenir_medium.otf", "avenirnext_regular.otf")
                                    .iconRes(R.mipmap.icon)
                                    .maxIconSize(100)
                                    .show()
                                    .getBuilder()
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            // Under the current user's node, the post is stored
                                            // with false in votedPosts and true in reportedPosts.
                                            // The user's id is also added under the post in the
                                            // shared Reports node, so each reporter holds one key
                                            // there and a repeat report overwrites it.
                                            Feed.UIDreference.child("votedPosts").child(Uploader_profile.selecteduploaderSnapPosted.getPostid()).setValue(false);
                                            Feed.UIDreference.child("reportedPosts").child(Uploader_profile.selecteduploaderSnapPosted.getPostid()).setValue(true);
                                            Feed.mDatabaseReference.child("Reports").child(Uploader_profile.selecteduploaderSnapPosted.getPostid()).child(Feed.userid).setValue(true);

                                            new MaterialDialog.Builder(EachUploaderPost.this)
                                                    .title("Post Reported ! ")
                                                    .content("Your post has been successfully reported. Thanks for your contribution towards maintaining harmony in SnapSieve.")
                                                    .positiveText("Okay")
                                                    .negativeText("")
                                                    .typeface("avenir_medium.otf", "avenirnext_regular.otf")
                                                    .iconRes(R.mipmap.icon)
                                                    .maxIconSize(100)
                                                    .show();

                                            // Removes the same post object from the profile's
                                            // shared list and tells its adapter, so the grid
                                            // behind this screen is current once this activity
                                            // finishes.
                                            Uploader_profile.uploaderPostsList.remove(Uploader_profile.selecteduploaderSnapPosted);
                                            Uploader_profile.uploaderadapter.notifyDataSetChanged();

                                            finish();

                                        }
                                    });


                        // Returning true marks the click as handled.
                        return true;

                    }
                });
                popup.show();
            }
        });

    }
    /**
     * Back closes the screen with the same slide-out animation as the back icon.
     */
    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);

    }

}
