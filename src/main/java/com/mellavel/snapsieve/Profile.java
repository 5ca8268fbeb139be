/*
 * Shows the signed-in user's profile: picture, name, star rating and a status derived from rating,
 * vote count and post count, above a two-page pager. onCreate fills the header from cached static
 * values on Feed and attaches database listeners that refresh those values. After the first pass,
 * rating, post and vote changes go through changerating, which recomputes the average and calls
 * congratulations. congratulations compares the computed status with the one stored in
 * Feed.statusPref and opens the congratulation screen when they differ. All listeners are held in
 * one Listeners object and removed in onDestroy.
 */
package com.mellavel.snapsieve;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class Profile extends AppCompatActivity {
    ImageView dp;
    TextView name;
    TextView status,snapsposted,snapsvoted;
    /**
     * Starts true in onCreate and turns false on the totalVotes listener's first callback; while
     * it is true, the count listeners only update Feed and skip changerating.
     */
    boolean firsttime;
    /**
     * Set true in onCreate and false on confirmed logout; congratulations does nothing while it is
     * false. Being static, it is shared by every Profile instance.
     */
    public static boolean allowed;
    Vibrator vib;
    Statusandrating profilesandr;
    /**
     * Last computed and last read stored status, both written by congratulations and shared across
     * instances.
     */
    public static String newstatus; public static String oldstatus;

    MaterialRatingBar userRating;
    // The database listeners this screen adds, removed when it is destroyed.
    Listeners listeners = new Listeners();

    private ProfileViewPagerAdapter mProfileViewPagerAdapter; //for viewpager
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        firsttime=true; allowed=true;


        dp = findViewById(R.id.profiledp);

        // A null snapshot keeps the cached Feed.dpurl, so the picture still loads from the last
        // known URL, with the user icon shown while it loads.
        listeners.add(Feed.UIDreference.child("profileURL"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Feed.dpurl = dataSnapshot.getValue(String.class);
                }

                Picasso.get().load(Feed.dpurl).transform(new RoundedCornersTransformation(20,0)).placeholder(R.mipmap.usericon).fit().into(dp);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });



        name = findViewById(R.id.profileusername);

        // Same pattern for the name: a null value leaves Feed.username as it was, and that value
        // is still written to the label.
        listeners.add(Feed.UIDreference.child("name"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Feed.username = dataSnapshot.getValue(String.class);
                }
                name.setText(Feed.username);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });








        // Each of these four listeners refreshes the cached Feed value. Their first answers, which
        // match what the screen was filled from, stop there; firsttime turns false after the last of
        // them, and each later change recomputes the rating and status. A null snapshot leaves the
        // cached value unchanged.
        listeners.add(Feed.UIDreference.child("rating").child("totalStars"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Feed.totalStars =dataSnapshot.getValue(Float.class);
                    if (firsttime ==false){ changerating();}
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        listeners.add(Feed.UIDreference.child("rating").child("numberOfPeople"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Feed.numberOfUsers = dataSnapshot.getValue(Long.class);
                    if (firsttime == false){ changerating();}
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        listeners.add(Feed.UIDreference.child("numberOfPosts"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Feed.numberofposts =dataSnapshot.getValue(Long.class);
                    if(firsttime==false){
                        changerating();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        listeners.add(Feed.UIDreference.child("totalVotes"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Feed.total = dataSnapshot.getValue(Long.class);
                    if(firsttime ==false){
                        changerating();
                    }
                }
                // Runs even when the snapshot is null, so the first totalVotes answer ends the
                // first pass whatever it holds.
                firsttime=false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });





        vib =(Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Replaces the default title bar with the custom profile_abs_layout header on a silver
        // background.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.profile_abs_layout);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(com.facebook.R.color.com_facebook_button_login_silver_background_color));
        getSupportActionBar().setElevation(0.25f);

        status = findViewById(R.id.profileuserstatus);
        snapsposted = findViewById(R.id.snapsposted);
        // Page 0 is shown first, so its label starts black and the other gray; onPageSelected
        // keeps this pairing after each swipe or tap.
        snapsposted.setTextColor(Color.BLACK);
        snapsvoted = findViewById(R.id.snapsvoted);

        userRating = findViewById(R.id.profilerating);


        snapsvoted.setTextColor(Color.GRAY);

        name.setText(Feed.username);


        // profilesandr must exist before changerating or congratulations runs, since both call
        // getstatus on it; the header is first filled from Feed's cached values.
        profilesandr = new Statusandrating();
        newstatus = profilesandr.getstatus(Feed.rating,Feed.total,Feed.numberofposts);
        status.setText(newstatus);
        userRating.setRating(Feed.rating);
        // Indicator mode makes the bar display-only, so the user cannot change their own rating.
        userRating.setIsIndicator(true);

        mProfileViewPagerAdapter = new ProfileViewPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.profileviewpager);
        mViewPager.setAdapter(mProfileViewPagerAdapter);

        // Tapping a label moves the pager to its page, which in turn fires onPageSelected and
        // recolours the labels.
        snapsposted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);}
        });

        snapsvoted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        snapsposted.setTextColor(Color.BLACK);
                        snapsvoted.setTextColor(Color.GRAY);
                        break;
                    case 1:
                        snapsvoted.setTextColor(Color.BLACK);
                        snapsposted.setTextColor(Color.GRAY);
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        // Runs once with the cached values, so a status that differs from the stored one opens the
        // congratulation screen as soon as the profile opens.
        congratulations();





    }




    @Override
    protected void onStart() {
        super.onStart();





    }

    @Override
    protected void onDestroy() {
        // Removes every listener added in onCreate; their callbacks write to this screen's views.
        listeners.removeall();
        super.onDestroy();
    }

    /**
     * Takes the tapped view and closes the screen with the same slide-right exit as the back key.
     */
    public void backtofeedfromprofile(View view){
        finish();
        overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);
    }

    /**
     * Installs a click listener on the given view and fires it at once with performClick, so this
     * call shows the popup and later taps on the view go straight to that listener. Each click
     * vibrates for 15 ms and builds a fresh popup anchored to the view.
     */
    public void logoutmenu(final View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             vib.vibrate(15);
                PopupMenu popuplogout = new PopupMenu(Profile.this,view);
                popuplogout.getMenuInflater().inflate(R.menu.logoutpopup,popuplogout.getMenu());

                popuplogout.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Any item of the logoutpopup menu opens the confirmation dialog, since the
                    // item is not checked; returning true marks the click as handled.
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                            MaterialDialog materialDialog = new MaterialDialog.Builder(Profile.this)
                                .title("SnapSieve ")
                                    .content("Are you sure you want to log out?")
                                    .positiveText("YES,I'M SURE")
                                    .negativeText("NO,I'M NOT")
                                    . typeface("avenir_medium.otf", "avenirnext_regular.otf")
                                    .iconRes(R.mipmap.icon)
                                    .maxIconSize(100)
                                    .show();


                            materialDialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    // Signs out of Firebase and the Facebook login, finishes the
                                    // activity held in Feed.currentobject and this one, then
                                    // starts MainActivity. allowed is cleared first, so a callback
                                    // arriving before onDestroy cannot open the congratulation
                                    // screen.
                                    FirebaseAuth.getInstance().signOut();
                                    LoginManager.getInstance().logOut();
                                    Feed.currentobject.finish();
                                    allowed=false;
                                    finish();


                                    Intent signoff = new Intent(Profile.this,MainActivity.class);
                                    startActivity(signoff);

                                    overridePendingTransition(R.anim.slide_up_info,R.anim.no_change);

                                }
                            });





                        return true;
                    }


                });

                popuplogout.show();

            }
        });
        view.performClick();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);
    }

    /**
     * Averages stars over raters, e.g. 17.5 stars from 5 raters gives 3.5. With zero raters the
     * division is skipped and the previous Feed.rating stays, so no infinite or NaN rating reaches
     * the bar.
     */
    private void changerating(){
        if(Feed.numberOfUsers !=0){
            Feed.rating = Feed.totalStars / Feed.numberOfUsers;
        }

        userRating.setRating(Feed.rating);
        congratulations();
    }

    /**
     * The stored status defaults to "SnapSieve Beginner" when none is saved. Only on a difference
     * does the label change and Congratulations_activity open with a zoom-in. This method only
     * reads statusPref.
     */
    private void congratulations(){
       if(allowed){
           newstatus = profilesandr.getstatus(Feed.rating,Feed.total,Feed.numberofposts);

           oldstatus = Feed.statusPref.getString("status","SnapSieve Beginner");
           if(!oldstatus.equals(newstatus)){//means new status obtained and hence change status
               status.setText(newstatus);
               Intent intent = new Intent(Profile.this,Congratulations_activity.class);
               startActivity(intent);
               overridePendingTransition(R.anim.congo_zoom_in,R.anim.no_change);

           }




       }

        //if the status from statusPref is diff to newstatus then show view congratulating the new achievement else i.e if they are same DO NOTHING


    }


    /**
     * Page 0 is SnapsSievedFragment and page 1 SnapsVotedFragment; getCount returns 2, so the null
     * default is reached only for positions outside 0 and 1.
     */
    public  class ProfileViewPagerAdapter extends FragmentPagerAdapter{

        public ProfileViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return new SnapsSievedFragment();
                case 1:
                    return new SnapsVotedFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }


    }





}
