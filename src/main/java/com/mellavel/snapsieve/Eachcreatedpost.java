/*
 * Shows one of the signed-in user's own posts, with its reaction counts, total votes, voting state
 * and each image's share of the votes. The data comes from SnapsSievedFragment.selectedSnapPosted
 * and Feed's static user fields. The overflow menu either toggles whether others may vote, by
 * writing isVotingEnabled under the post in Feed.postsRef, or deletes the post. Deleting removes
 * the post from the database and from SnapsSievedFragment's list, updates the stored post count,
 * and closes this screen. The menu item's title stands in for the toggle state, so the click
 * handler chooses its action by exact title strings.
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

public class Eachcreatedpost extends AppCompatActivity {

    ShineButton like,love,lit,confused,rip;
    TextView name,status,caption,lovecount,litcount,ripcount,likecount,confusedcount,totalvotes,votingstatus;
    ImageView back,profilepic,snap1,snap2,report;
    DonutProgress img1percent,img2percent;
    Vibrator vib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eachcreatedpost);

        // The vibrator gives a short buzz when the menu icon is tapped.
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.snap_sieved_abs_layout);

        actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.com_facebook_button_login_silver_background_color));

        actionbar.setElevation(0.25f);

        name = findViewById(R.id.createdusername);
        status = findViewById(R.id.createdstatus);
        caption = findViewById(R.id.createdcaption);

        profilepic = findViewById(R.id.createddp);
        snap1 = findViewById(R.id.createdpostimage1);
        snap2 = findViewById(R.id.createdpostimage2);
        report = findViewById(R.id.createdmenu);

        img1percent = findViewById(R.id.createdprogress1);
        img2percent = findViewById(R.id.createdprogress2);

        like = findViewById(R.id.createdlike);
        lit = findViewById(R.id.createdlit);
        love = findViewById(R.id.createdlove);
        rip = findViewById(R.id.createdrip);
        confused = findViewById(R.id.createdconfused);

        lovecount = findViewById(R.id.createdlovecount);
        litcount = findViewById(R.id.createdlitcount);
        likecount = findViewById(R.id.createdlikecount);
        ripcount = findViewById(R.id.createdripcount);
        confusedcount = findViewById(R.id.createdconfusedcount);
        totalvotes = findViewById(R.id.total_votes);
        back = findViewById(R.id.backfromsnapsieved);
        votingstatus = findViewById(R.id.votingstatus);

        // The reaction buttons only display state here, so the owner cannot toggle them. A button
        // is checked when that reaction's count is not zero.
        like.setEnabled(false);
        love.setEnabled(false);
        lit.setEnabled(false);
        rip.setEnabled(false);
        confused.setEnabled(false);

        if(SnapsSievedFragment.selectedSnapPosted.getLove()!=0){
            love.setChecked(true);
        }
        if(SnapsSievedFragment.selectedSnapPosted.getLike()!=0){
            like.setChecked(true);
        }
        if(SnapsSievedFragment.selectedSnapPosted.getLit()!=0){
            lit.setChecked(true);
        }
        if(SnapsSievedFragment.selectedSnapPosted.getRip()!=0){
            rip.setChecked(true);
        }
        if(SnapsSievedFragment.selectedSnapPosted.getConfused()!=0){
            confused.setChecked(true);
        }


        name.setText(Feed.username);
        caption.setText(SnapsSievedFragment.selectedSnapPosted.getCaption());
        // The status line is computed now by Statusandrating from Feed's rating, total and post
        // count, rather than read from stored text.
        Statusandrating sr = new Statusandrating();
        status.setText(sr.getstatus(Feed.rating,Feed.total,Feed.numberofposts));

        // Glide loads use the application context, so they are not bound to this activity's
        // lifecycle. Failed loads show the error image.
        Picasso.get().load(Feed.dpurl).transform(new RoundedCornersTransformation(20,0)).placeholder(R.mipmap.usericon).fit().into(profilepic);
        Glide.with(getApplicationContext()).load(SnapsSievedFragment.selectedSnapPosted.getImage1url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(snap1);
        Glide.with(getApplicationContext()).load(SnapsSievedFragment.selectedSnapPosted.getImage2url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(snap2);

        likecount.setText(SnapsSievedFragment.selectedSnapPosted.getLike().toString());
        lovecount.setText(SnapsSievedFragment.selectedSnapPosted.getLove().toString());
        litcount.setText(SnapsSievedFragment.selectedSnapPosted.getLit().toString());
        ripcount.setText(SnapsSievedFragment.selectedSnapPosted.getRip().toString());
        confusedcount.setText(SnapsSievedFragment.selectedSnapPosted.getConfused().toString());

         // The total is the sum of both images' votes. For example, 3 and 1 give 4. The boxed Long
         // is what allows toString().
         Long total = SnapsSievedFragment.selectedSnapPosted.getImage1votes()+SnapsSievedFragment.selectedSnapPosted.getImage2votes();
        totalvotes.setText(total.toString());

        // The label follows the post's stored flag when the screen opens. The menu actions below
        // rewrite it after each change.
        if(SnapsSievedFragment.selectedSnapPosted.getIsvotingenabled()==false){
            votingstatus.setText("You have temporarily disabled voting for this post");
        }
        else{
            votingstatus.setText("Voting has been enabled for this post");
        }

        // Image 2's share as a percent. For example, 1 of 4 votes gives 25 and image 1 gets 75.
        // The float cast stops integer division from giving 0.
        float image2perc = (SnapsSievedFragment.selectedSnapPosted.getImage2votes()/(float)(SnapsSievedFragment.selectedSnapPosted.getImage1votes() + SnapsSievedFragment.selectedSnapPosted.getImage2votes()))*100;
        float image1perc = 100-image2perc;

        // A tie takes the else branch, so image 1 gets the leading color at 50 and 50.
        if(image2perc>image1perc){
            img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
            img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));

        }
        else{
            img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
            img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
        }

        // Progress animates from 0 to the truncated percent, and the label uses the same truncated
        // number. For example, 33.3 shows 33% and 66.7 shows 66%.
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

        // Each tap builds a fresh popup, so the toggle title below is taken again from the post's
        // stored voting flag.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib.vibrate(20);
                PopupMenu popup = new PopupMenu(getApplicationContext(),report);
                popup.getMenuInflater().inflate(R.menu.snappostedmenu, popup.getMenu());
                // The first menu item is the voting toggle. Its title must be set to one of the
                // two strings the listener matches, or tapping it does nothing.
                if(SnapsSievedFragment.selectedSnapPosted.getIsvotingenabled()==true){
                    popup.getMenu().getItem(0).setTitle("Disable Votes");
                }
                else{
                    popup.getMenu().getItem(0).setTitle("Enable Votes");
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // Choosing the action by title means any title not matched exactly falls
                        // through, and the handler still returns true.
                        if(item.getTitle().equals("Disable Votes")){
                            new MaterialDialog.Builder(Eachcreatedpost.this)
                                    .title("Disable Votes")
                                    .content("Are you sure you want to stop user votings for this post?")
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
                                            // Only after YES, voting is turned off in the
                                            // database, the label updates, and the item title
                                            // flips to Enable Votes.
                                            Feed.postsRef.child(SnapsSievedFragment.selectedSnapPosted.getPostid()).child("isVotingEnabled").setValue(false);
                                            votingstatus.setText("You have temporarily disabled voting for this post");
                                            item.setTitle("Enable Votes");

                                        }
                                    });
                        }
                        else if(item.getTitle().equals("Enable Votes")){
                            // Turning voting back on needs no confirmation and writes true at
                            // once.
                            Feed.postsRef.child(SnapsSievedFragment.selectedSnapPosted.getPostid()).child("isVotingEnabled").setValue(true);
                            votingstatus.setText("Voting has been enabled for this post");
                            item.setTitle("Disable Votes");

                        }
                        else if(item.getTitle().equals("Delete Post")){
                            new MaterialDialog.Builder(Eachcreatedpost.this)
                                    .title("Delete Post")
                                    .content("Are you sure you want to delete this post?")
                                    .positiveText("YES")
                                    .negativeText("CANCEL")
                                    .typeface("avenir_medium.otf", "avenirnext_regular.otf")
                                    .iconRes(R.mipmap.icon)
                                    .maxIconSize(100)
                                    .show()
                                    .getBuilder()
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Deletes the post both under the user's own posts and
                                            // in the shared posts node.
                                            Feed.usersRef.child(Feed.userid).child("posts").child(SnapsSievedFragment.selectedSnapPosted.getPostid()).removeValue();
                                            Feed.postsRef.child(SnapsSievedFragment.selectedSnapPosted.getPostid()).removeValue();

                                            // The guard keeps the count from going below zero: 3
                                            // becomes 2, and 0 stays 0. The result is written back
                                            // as numberOfPosts.
                                            if(Feed.numberofposts>0)
                                                Feed.numberofposts--;
                                            Feed.usersRef.child(Feed.userid).child("numberOfPosts").setValue(Feed.numberofposts);
                                            // Updates the shared list and its adapter. An emptied
                                            // list shows the placeholder text in the fragment.
                                            SnapsSievedFragment.createdPostsList.remove(SnapsSievedFragment.selectedSnapPosted);
                                            SnapsSievedFragment.sievedadapter.notifyDataSetChanged();
                                            if(SnapsSievedFragment.createdPostsList.size()==0){
                                                SnapsSievedFragment.nosnapsposted.setText("No posts uploaded for SnapSieving.");
                                            }
                                            // Shown on the grid's screen, which stays when this one closes.
                                            new MaterialDialog.Builder(SnapsSievedFragment.sievedadapter.context)
                                                    .title("Post Deleted !")
                                                    .content("Your post has been deleted successfully.")
                                                    .positiveText("OKAY")
                                                    .negativeText("")
                                                    .typeface("avenir_medium.otf", "avenirnext_regular.otf")
                                                    .iconRes(R.mipmap.icon)
                                                    .maxIconSize(100)
                                                    .show();
                                            // finish() only schedules the close, so the lines
                                            // after it still run in this same callback.
                                            finish();
                                            overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);

                                            // By this point the post is already out of the list,
                                            // so this remove finds nothing. The count check and
                                            // the database delete repeat against the same post id.
                                            SnapsSievedFragment.createdPostsList.remove(SnapsSievedFragment.selectedSnapPosted);
                                            SnapsSievedFragment.sievedadapter.notifyDataSetChanged();
                                            if(SnapsSievedFragment.createdPostsList.size()==0){
                                                SnapsSievedFragment.nosnapsposted.setText("No posts uploaded for SnapSieving.");
                                            }
                                            Feed.postsRef.child(SnapsSievedFragment.selectedSnapPosted.getPostid()).removeValue();

                                        }
                                    });
                        }
                        // Returning true marks the menu click as handled.
                        return true;

                    }
                });
                popup.show();
            }
        });

    }
    /**
     * Back closes with the same slide-out animation as the back icon.
     */
    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);

    }
}
