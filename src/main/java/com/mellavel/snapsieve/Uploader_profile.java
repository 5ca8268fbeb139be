/*
 * Shows another user's profile: name, picture, a read-only rating bar with a status line, a bar
 * where the signed-in user rates that user, and a grid of that user's posts with two images each.
 * onCreate reads upid, uploaderName and uploaderDpUrl from static fields, so they must hold the
 * uploader's values before this activity starts. Database listeners copy the uploader's counters
 * into fields, and setratingandstatus turns them into the rating and status through
 * Statusandrating. Each post under the user's posts key gets its own listeners that fill an
 * UploaderPosts object drawn by the shared adapter, with reported posts left out. Every listener
 * is registered through listeners, so onDestroy can detach them all.
 */
package com.mellavel.snapsieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class Uploader_profile extends AppCompatActivity {


    TextView name, status, rateuploader;
    ImageView dp, back;
    private MaterialRatingBar uploaderRating, userRating;
    GridView gridView;


    /**
     * Shared by every posts callback and reset to 0 at the start of each one, so it only means
     * something inside a single onChildAdded call.
     */
    private int isposthidden;
    /**
     * Post ids this user has reported. It is filled by the reportedPosts listener and read by the
     * posts listener to skip those posts.
     */
    List<String> reportedpostidslist;

    int isratingforfirsttime;

    /**
     * The user's earlier rating of this uploader. It is shown on userRating and subtracted from
     * the new rating when the user changes it.
     */
    float prevrating;


    /**
     * Set on a grid tap just before EachUploaderPost starts, together with uploaderpostpos (the
     * index in uploaderPostsList).
     */
    public static UploaderPosts selecteduploaderSnapPosted;
    public static int uploaderpostpos;
    public static String uploaderName, uploaderDpUrl,upid,upstatus;
    GridLayoutManager mLayoutManager;
    /**
     * Static and bound to uploaderPostsList. It is created again in each onCreate, which replaces
     * any earlier instance.
     */
    public static GridViewAdapter uploaderadapter;
    Statusandrating uploadersandr;

    /**
     * The counters start at zero so that the first rating and status can be computed before any
     * database value arrives. uprating and upts are the float pair that goes into getrating.
     */
    private Long upnop=0L, uptv=0L, upnou=0L;
    private float uprating,upts=0f;

    public static ArrayList<UploaderPosts> uploaderPostsList;
    // The database listeners this screen adds, removed when it is destroyed.
    Listeners listeners = new Listeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploader_profile);
        // FLAG_SECURE stops screenshots of this screen and hides its content in the recent-apps
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.uploader_profile_abs_layout);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.com_facebook_button_login_silver_background_color));
        getSupportActionBar().setElevation(0.25f);

        name = findViewById(R.id.uploaderusername);
        status = findViewById(R.id.uploaderuserstatus);
        rateuploader=findViewById(R.id.rateuploader);
        dp = findViewById(R.id.uploaderdp);
        back=findViewById(R.id.backfromuploaderprofile);
        uploaderRating=findViewById(R.id.uploaderrating);
        userRating=findViewById(R.id.userrating);


        reportedpostidslist = new ArrayList<>();
        uploaderPostsList = new ArrayList<>();
        uploaderadapter = new GridViewAdapter(getApplicationContext(),uploaderPostsList);
        uploadersandr=new Statusandrating();



        // Computed from the zero counters, so the bar and status show a value at once.
        // setratingandstatus recomputes them later from the stored data.
        uprating=uploadersandr.getrating(upts,upnou);
        upstatus=uploadersandr.getstatus(uprating,uptv,upnop);

        uploaderRating.setRating(uprating);
        uploaderRating.setIsIndicator(true);

        status.setText(upstatus);


        gridView=findViewById(R.id.uploaderpostsgrid);

        // Only stores the value. Nothing is recomputed here, so a new post count reaches the
        // status only when totalStars or numberOfPeople next changes.
        listeners.add(Feed.usersRef.child(upid).child("numberOfPosts"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    upnop= dataSnapshot.getValue(Long.class);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Like numberOfPosts, this only updates uptv. The status picks it up on the next rating
        // recompute.
        listeners.add(Feed.usersRef.child(upid).child("totalVotes"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    uptv= dataSnapshot.getValue(Long.class);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Each change to the stars total recomputes the rating and status from whatever upnou,
        // uptv and upnop hold at that moment.
        listeners.add(Feed.usersRef.child(upid).child("rating").child("totalStars"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    upts=dataSnapshot.getValue(Float.class);
                    setratingandstatus();
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Each change to the number of raters also recomputes, so the displayed average follows
        // both parts of the stars-over-people pair.
        listeners.add(Feed.usersRef.child(upid).child("rating").child("numberOfPeople"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    upnou= dataSnapshot.getValue(Long.class);
                    setratingandstatus();
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // Only keys with a non-null boolean value are kept. Changes and removals are ignored, so
        // the list only grows while the activity is open. A post already in the grid when its id
        // arrives leaves it.
        listeners.add(Feed.UIDreference.child("reportedPosts"), new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                if(dataSnapshot.getValue(boolean.class)!=null){
                    reportedpostidslist.add(dataSnapshot.getKey());
                    // Scans the grid list for the newly reported id and takes out the matching
                    // post. The grid is redrawn after each removal.
                    for(int i=0;i<uploaderPostsList.size();i++){
                        if(dataSnapshot.getKey().equals(uploaderPostsList.get(i).getPostid())){
                            uploaderPostsList.remove(i);
                            uploaderadapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Listens to the posts after the reported ids, whose callbacks therefore come first and
        // leave the reported posts out.
        getuploaderpostsdata();

        // This starts at 1 and drops to 0 once an entry for this user exists under rating/users,
        // or once this user rates. Nothing sets it back to 1. The bar takes ratings only once the
        // entry has been looked up.
        isratingforfirsttime=1;
        userRating.setIsIndicator(true);

        // The exists check only controls whether the next rating counts as a first one. The bar
        // becomes usable after the first answer whether or not an entry is found.
        listeners.add(Feed.usersRef.child(upid).child("rating").child("users").child(Feed.userid), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    isratingforfirsttime=0;
                }
                userRating.setIsIndicator(false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        name.setText(uploaderName);
        rateuploader.setText("Rate "+uploaderName);
        Picasso.get()
                .load(uploaderDpUrl)
                .transform(new RoundedCornersTransformation(20,0))
                .placeholder(R.mipmap.usericon)
                .fit()
                .into(dp);

        prevrating=0;

        // This listener reads the same entry as the one above, but it shows the stored value on
        // the bar. A null value leaves prevrating at 0 and the bar as it was.
        listeners.add(Feed.usersRef.child(upid).child("rating").child("users").child(Feed.userid), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    prevrating=dataSnapshot.getValue(Float.class);
                    userRating.setRating(prevrating);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Only the user's own ratings count (fromUser flag b), not the setRating call in the
        // listener above.
        userRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if(!b){
                    return;
                }
                // First rating: add one person, store the stars, and add them to the total.
                // Example: total 12 from 3 people, a rating of 4 gives 4 people and a total of 16.
                // The totals are added to as stored, so other raters' changes are kept.
                if(isratingforfirsttime==1){
                    isratingforfirsttime=0;
                    // Each delta goes through addto as a transaction rather than a plain write, so
                    // two users rating at the same time both count.
                    addto(Feed.usersRef.child(upid).child("rating").child("numberOfPeople"), 1);
                    Feed.usersRef.child(upid).child("rating").child("users").child(Feed.userid).setValue(v);
                    addto(Feed.usersRef.child(upid).child("rating").child("totalStars"), v);
                }
                else {
                    // Reads the stored rating once more before writing, so the delta is taken
                    // against what the database holds. For example, a stored 3 changed to 5 adds 2
                    // to totalStars and leaves numberOfPeople unchanged.
                    Feed.usersRef.child(upid).child("rating").child("users").child(Feed.userid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            prevrating=dataSnapshot.getValue(Float.class);
                            Feed.usersRef.child(upid).child("rating").child("users").child(Feed.userid).setValue(v);
                            addto(Feed.usersRef.child(upid).child("rating").child("totalStars"), v-prevrating);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes before overridePendingTransition so that the slide-right animation
                // applies to this activity's exit. onBackPressed does the same.
                finish();
                overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);
            }
        });





        // Stores the tapped post and its index in the static fields before starting
        // EachUploaderPost. A null entry starts nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selecteduploaderSnapPosted=uploaderPostsList.get(i);
                uploaderpostpos=i;
                if(selecteduploaderSnapPosted!=null) {
                    Intent EachUploaderPostintent = new Intent(Uploader_profile.this, EachUploaderPost.class);
                    startActivity(EachUploaderPostintent);
                    overridePendingTransition(R.anim.slide_left_info,R.anim.no_change);
                }
            }
        });

    }







    /**
     * Registers the child listener on this uploader's posts. onCreate calls it after the
     * reportedPosts listener has been added.
     */
    void getuploaderpostsdata(){
        listeners.add(Feed.usersRef.child(upid).child("posts"), new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // One object per post key. It is filled field by field as each listener below
                // delivers a value, and every callback calls notifyDataSetChanged so the grid
                // redraws with what has arrived so far.
                final UploaderPosts uploaderPosts=new UploaderPosts();

                uploaderPosts.setPostid(dataSnapshot.getKey());
                String postid=dataSnapshot.getKey();

                // isposthidden becomes 1 when the id matches a reported id. Only posts left at 0
                // are shown.
                isposthidden=0;

                // A post is filtered here if its id is already in reportedpostidslist when this
                // callback fires; one reported later is removed by the reportedPosts listener.
                for(int i=0;i<reportedpostidslist.size();i++){
                    if(postid.equals(reportedpostidslist.get(i))){
                        isposthidden=1;
                    }
                }


                if(isposthidden==0) {

                    // Post data lives under postsRef keyed by the same id, not under the user's
                    // own node. Each field below gets its own ValueEventListener, so it stays
                    // current while the screen is open.
                    listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("Caption"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null){
                                uploaderPosts.setCaption(dataSnapshot.getValue(String.class));
                                uploaderadapter.notifyDataSetChanged();


                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // The two URL listeners feed getImage1url and getImage2url, which are the only
                    // fields the adapter draws. The other fields are filled for EachUploaderPost
                    // through the selected post.
                    listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("image1").child("URL"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                uploaderPosts.setImage1url(dataSnapshot.getValue(String.class));
                                uploaderadapter.notifyDataSetChanged();


                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("image2").child("URL"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                uploaderPosts.setImage2url(dataSnapshot.getValue(String.class));
                                uploaderadapter.notifyDataSetChanged();

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });



                    listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("image1").child("votes"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                uploaderPosts.setImage1votes(dataSnapshot.getValue(Long.class));
                                uploaderadapter.notifyDataSetChanged();


                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("image2").child("votes"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                uploaderPosts.setImage2votes(dataSnapshot.getValue(Long.class));
                                uploaderadapter.notifyDataSetChanged();


                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


                        // The database key and the setter differ in name: cool goes into setLike,
                        // and below heart goes into setLove and flowers into setRip.
                        listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("cool"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    uploaderPosts.setLike(dataSnapshot.getValue(Long.class));
                                    uploaderadapter.notifyDataSetChanged();


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("lit"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    uploaderPosts.setLit(dataSnapshot.getValue(Long.class));
                                    uploaderadapter.notifyDataSetChanged();


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("heart"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    uploaderPosts.setLove(dataSnapshot.getValue(Long.class));
                                    uploaderadapter.notifyDataSetChanged();


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("flowers"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    uploaderPosts.setRip(dataSnapshot.getValue(Long.class));
                                    uploaderadapter.notifyDataSetChanged();


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        listeners.add(Feed.postsRef.child(uploaderPosts.getPostid()).child("confused"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    uploaderPosts.setConfused(dataSnapshot.getValue(Long.class));
                                    uploaderadapter.notifyDataSetChanged();


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });


                        // Each new post is put at index 0, so the grid lists posts in reverse
                        // order of arrival.
                        uploaderPostsList.add(0, uploaderPosts);
                        // Binds the adapter again on every added post. The reported-post removal
                        // relies on notifyDataSetChanged alone.
                        gridView.setAdapter(uploaderadapter);



                    }

            }

            // Changes and removals under the user's posts are ignored. Per-field updates come
            // through the listeners attached in onChildAdded instead.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change,R.anim.slide_right_info);
    }

    @Override
    protected void onDestroy() {
        // Detaches every listener added through listeners before the activity goes away, so no
        // callback touches the views or lists of a destroyed screen.
        listeners.removeall();
        super.onDestroy();
    }

    /**
     * Adds the amount to the number stored at ref in one transaction, so that a rating made at the
     * same time by another user is not overwritten.
     */
    private void addto(DatabaseReference ref, final float amount) {
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // A missing value counts as 0, so the first rater creates the node. For example, a
                // stored 12.0 with an amount of 4 gives 16.0. The Firebase client may run
                // doTransaction again with the newer stored value if another write lands first.
                Float stored = mutableData.getValue(Float.class);
                mutableData.setValue((stored == null ? 0 : stored) + amount);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * Recomputes the uploader's rating and status from the current field values and shows them.
     * The rating bar is kept read-only each time.
     */
    private void setratingandstatus() {
        uprating=uploadersandr.getrating(upts,upnou);
        upstatus=uploadersandr.getstatus(uprating,uptv,upnop);

        uploaderRating.setRating(uprating);
        uploaderRating.setIsIndicator(true);

        status.setText(upstatus);
    }


    /**
     * Holds the same list object it is given, so changes to uploaderPostsList appear after
     * notifyDataSetChanged without passing a new list.
     */
    public class GridViewAdapter extends BaseAdapter{

        Context context;
        ArrayList<UploaderPosts> uploaderPosts;

        public GridViewAdapter(Context context, ArrayList<UploaderPosts> uploaderPostsList){
            this.context=context;
            this.uploaderPosts=uploaderPostsList;
        }


        @Override
        public int getCount() {
            return uploaderPosts.size();
        }

        @Override
        public Object getItem(int i) {
            return uploaderPosts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0. The click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new grid_item view is inflated on each call and convertView is not reused, so
            // every redraw rebuilds and reloads both images.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item,parent,false);
            ImageView grid_1=view.findViewById(R.id.postimage1);
            ImageView grid_2=view.findViewById(R.id.postimage2);
                // Glide center-crops each image and rounds its corners by 35. It shows
                // image_loading while the image loads and error_loading_image if the load fails.
                Glide.with(Uploader_profile.this).load(uploaderPosts.get(position).getImage1url()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(35)).placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image)).into(grid_1);
                Glide.with(Uploader_profile.this).load(uploaderPosts.get(position).getImage2url()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(35)).placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image)).into(grid_2);


            return view;
        }
    }
}
