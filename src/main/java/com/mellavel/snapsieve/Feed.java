/*
 * Runs the signed-in user's voting feed: each row shows one post's two images from the Firebase
 * posts node, a double tap on either image records a vote, and each row has five reaction toggles
 * and a report menu. onCreate wires the Firebase references, the user's counters, connectivity and
 * the auth check, then calls getdatafromfirebase. That method turns each unvoted post into a Post
 * whose fields stay current through live listeners, puts up to ten in postslist (the list the
 * adapter holds) and buffers the rest. loadnewposts moves buffered posts in batches, and
 * myRefreshOperation first drops voted posts. Static fields carry user state to other screens.
 */
package com.mellavel.snapsieve;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class Feed extends AppCompatActivity {

    LinearLayoutManager mLayoutManager;
    /**
     * Reused by the home button; its start snap places row 0 flush with the top of the list rather
     * than just bringing it into view.
     */
    RecyclerView.SmoothScroller smoothScroller;
    /**
     * Static; overwritten for each post in getdatafromfirebase and read right after to attach that
     * uploader's listeners.
     */
    public static String uploaderid;
    /**
     * Built over postslist itself, so changes made through Feed and through the adapter act on one
     * list.
     */
    RecyclerViewAdapter adapter;
    SwipeRefreshLayout mySwipeRefreshLayout;
    ImageView home;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Keys of every child under the user's votedPosts node, whatever the child's value;
     * getdatafromfirebase skips any post whose id is already here when the post arrives.
     */
    List<String> votedpostidslist;
    /**
     * Last value read by any post's isVotingEnabled listener; shared by all posts and only
     * meaningful inside that callback.
     */
    boolean isvotingenabled;
    /**
     * Written by the connectivity listener; myRefreshOperation and the no-internet dialog read it
     * to choose their path.
     */
    boolean isinterneton;
    /**
     * Static references built in onCreate: the database, its root, and the posts and users nodes
     * under it.
     */
    public static FirebaseDatabase mFirebaseDatabase;
    public static DatabaseReference mDatabaseReference;
    public static DatabaseReference postsRef;
    public static DatabaseReference usersRef;
    /**
     * Starts as the child count of posts, read once; it drops for each voted post skipped and for
     * each post placed straight on the feed. While it stays above 0, and fewer than ten posts are
     * active, new posts go into postslist instead of the buffer.
     */
    static public long postsonfeedcount;
    /**
     * Mirrors of the user's remainingPosts, numberOfPosts, votes and totalVotes nodes, kept
     * current by listeners in onCreate and written back when a vote is cast.
     */
    public static long remposts;
    public static long numberofposts;
    public static long votes, total;
    /**
     * Inputs and result of changerating, which sets rating to totalStars divided by numberOfUsers.
     */
    public static float totalStars;
    public static float rating;
    public static long numberOfUsers;
    /**
     * Static auth handle and the sign-out listener that onStart adds and onStop removes.
     */
    private static FirebaseAuth mAuth;
    private static FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Set to the newest Feed in onCreate; being static, it keeps pointing at the last instance
     * created.
     */
    public static Feed currentobject;
    public static String userid;
    public static DatabaseReference UIDreference;
    public static String status;
    static public String dpurl;
    /**
     * Local preferences holding the status string, which onCreate sets on a first sign-in.
     */
    public static SharedPreferences statusPref;
    public static SharedPreferences.Editor statuseditor;
    private Vibrator vib;
    public static String username;
    /**
     * 0 until the root listener has copied the posts count into postsonfeedcount, then 1 so later
     * root events leave that count alone.
     */
    int forthefirsttime;
    /**
     * Posts shown on screen, in display order.
     */
    List<Post> postslist;
    /**
     * Posts already built and listening but waiting for loadnewposts, kept in arrival order.
     */
    List<Post> newpostslist;
    /**
     * 1 while the post under examination in getdatafromfirebase matches a voted id; reset to 0 for
     * each post.
     */
    int isposthidden;
    /**
     * Number of posts placed into postslist, lowered when myRefreshOperation drops voted ones;
     * direct filling stops at 10 and loadnewposts works from its value modulo 10.
     */
    int activeposts;
    /**
     * 1 once anything has been buffered in newpostslist; loadnewposts does nothing while it is 0
     * and sets it back to 0 when the buffer is empty.
     */
    int newpostsready;
    boolean isinternetfast;
    /*The database listeners this feed adds, removed when it is destroyed*/
    Listeners listeners = new Listeners();
    

    /**
     * Builds the screen and starts the listeners. The order matters: getdatafromfirebase, called
     * near the end, relies on adapter, recyclerView, votedpostidslist, userid and the database
     * references all being set above.
     */
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*Prevents screenshots and screen recording of the feed*/
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        /*Preferences and editor holding the user's status*/
        statusPref = getSharedPreferences("statusPref", MODE_PRIVATE);
        // Shared static editor; the first-sign-in branch further down writes the status through it
        // and commits.
        statuseditor = statusPref.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        /*Vibrator to vibrate when home button is clicked*/
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        /*Initialises current object to this context*/
        currentobject = this;

        /*Initialises all the firebase objects*/
        mAuth = FirebaseAuth.getInstance();
        // Every reference below hangs off this one database instance, and the statics let other
        // screens reuse them.
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        usersRef = mDatabaseReference.child("users");
        postsRef = mDatabaseReference.child("posts");

        /*Sets userid and UIDreference which are used in other activities as well*/
        userid = mAuth.getCurrentUser().getUid();
        UIDreference = usersRef.child(userid);

        /*Setting up the Custom Actionbar*/
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        // The custom bar layout replaces the default title, so only the custom view is displayed.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.com_facebook_button_login_silver_background_color));

        getSupportActionBar().setElevation(0.25f);


        /*Smooth scroller that snaps the target item to the top*/
        smoothScroller = new LinearSmoothScroller(getApplicationContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };



        /*Initializing and setting up the recyclerview*/
        recyclerView = findViewById(R.id.feedrecyclerview);
        // Tells RecyclerView that adapter changes do not change its own size, so inserts and
        // removals need not relayout its parent.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Draws a divider between consecutive post rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));


        /*Initialising the posts and voted posts list*/
        postslist = new ArrayList<>();
        newpostslist = new ArrayList<>();
        votedpostidslist = new ArrayList<>();

        /*Passing the active posts list to the recyclerview adapter*/
        adapter = new Feed.RecyclerViewAdapter(postslist, this.getApplication());

        /*Setting the recyclerView adapter*/
        recyclerView.setAdapter(adapter);


        /*Intilaising home button and adding OnClickListener*/
        home = findViewById(R.id.home);
        // Each press first gives a short vibration as feedback, then returns the list to its top.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Vibrating the device*/
                vib.vibrate(15);


                /*If fewer than 10 posts are loaded..Scrolls smoothly to the top*/
                if (postslist.size() < 10) {
                    smoothScroller.setTargetPosition(0);
                    // The list scrolls through every row in between, which is why this path is
                    // used only for short lists.
                    layoutManager.startSmoothScroll(smoothScroller);
                }
                /*Else Scrolls to top immediately*/
                else {
                    // Jumps without animation, so a long list does not scroll past every loaded
                    // row.
                    recyclerView.scrollToPosition(0);
                }


            }
        });


        // Offline, myRefreshOperation leaves the swipe spinner running. So when a connection
        // returns while the spinner is still on, the second branch here finishes that pull: it
        // loads buffered posts and stops the spinner.
        final Monitor.ConnectivityListener listener = new Monitor.ConnectivityListener() {
            /*Will be called whenever connection status is changed*/
            @Override
            public void onConnectivityChanged(int connectionType, boolean isinterneton, boolean isfast) {
                /*Updates the internet connection status*/
                Feed.this.isinterneton = isinterneton;

                /*Will show internet connection dialog when there is no internet*/
                if (!Feed.this.isinterneton) {
                    // The dialog reopens on each press while still offline, so one call is enough
                    // here.
                    shownointernetdialog();
                }

                /*Will refresh feed when there is internet and the screen is being swiped for refresh*/
                if (Feed.this.isinterneton & mySwipeRefreshLayout.isRefreshing()) {
                    loadnewposts();
                    /*Setting the refreshing animation to false*/
                    mySwipeRefreshLayout.setRefreshing(false);
                    // Confirms the pull that finished once the connection came back.
                    Toast.makeText(Feed.this, "Feed refreshed", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /*Monitors for connection status and calls onChange listener*/
        Tovuti.from(this).monitor(listener);


        /*Gets the signed in google user to get name and other details*/
        final GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);

        /*Uses the Google display name as the username*/
        if (acct != null) {
            // The Google display name is used only when a Google account is signed in.
            username = acct.getDisplayName();
        }

        /*Gets the current user fb profile to get name and other details*/
        final com.facebook.Profile currentprof = com.facebook.Profile.getCurrentProfile();
        // Checked after the Google account, so a Facebook profile's first and last name wins when
        // both are present.
        if (currentprof != null) {
            username = currentprof.getFirstName() + " " + currentprof.getLastName();
        }

        /*Initialising the number of new posts and forthefirsttime variable which is set to 1 once the total number of posts has been read*/
        newpostsready = 0;
        forthefirsttime = 0;

        // This preferences file is read here only for the first-visit flag, so the welcome dialog
        // shows once until the flag is written.
        SharedPreferences UserPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        /*Checks if it is the user's first time in this screen*/
        if (UserPreferences.getBoolean("my_first_time", true)) {
            /*Shows a dialog telling the user that to load new posts..swipe the screen again*/
            final MaterialDialog welcomedialog = new MaterialDialog.Builder(this).title("Swipe to Begin!").content("Hi " + username + " !\n" + "Welcome to SnapSieve.\nTo begin with, swipe your feed to load new Snaps.\nHappy SnapSieving!").positiveText("OKAY").negativeText("").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();

            /*Dismisses the dialog on press of any button*/
            welcomedialog.getBuilder().onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Closes the welcome dialog whichever button is pressed.
                    welcomedialog.dismiss();
                }
            });

            /*Sets first time to false in SharedPreferences so that it does not appear again*/
            UserPreferences.edit().putBoolean("my_first_time", false).commit();
        }

        /*Accesses the database and gets the total number of posts on the feed*/
        listeners.add(mDatabaseReference, new ChildEventListener() {
            // Each top-level child of the database root passes through this listener.
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Only the posts child is counted, and only on its first arrival, because
                // forthefirsttime stays 1 afterwards.
                if (dataSnapshot.getKey().equals("posts") && forthefirsttime == 0) {
                    postsonfeedcount = dataSnapshot.getChildrenCount();
                    forthefirsttime = 1;
                }
            }


            // Later changes to root children do not update postsonfeedcount.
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

        // Reset before any post arrives; getdatafromfirebase counts up from here.
        activeposts = 0;
        /*Accesses the list of voted posts*/
        listeners.add(UIDreference.child("votedPosts"), new ChildEventListener() {
            /*Adds the present values*/
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                /*Adds the postid (the key) of the voted post to the list*/
                votedpostidslist.add(dataSnapshot.getKey());
            }

            // A value change under votedPosts, such as a report turning true to false, is ignored
            // because the key is already listed.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            // Removed keys stay in votedpostidslist, so the post stays skipped until the feed is
            // created again.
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

        /*Adds first name, rating and other details to database if the user has logged in first time*/
        UIDreference.child("name").addListenerForSingleValueEvent(new ValueEventListener() {
            // Runs once: a missing name marks a user node that has not been set up, and an
            // existing one gets its name and picture refreshed.
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                /*If it's user's first time logging in..Add name, rating to database*/
                if (!dataSnapshot.exists()) {
                    /*Gets the firebaseuser metadata*/
                    FirebaseUserMetadata metadata = mAuth.getCurrentUser().getMetadata();

                    /*Statement below will be yes only if user is login for the first time*/
                    if (metadata.getCreationTimestamp() == metadata.getLastSignInTimestamp()) {

                        /*Initialise all the strings to be added to database*/
                        String personGivenName, personFamilyName, personEmail, personId;
                        // Reads from acct, the Google account captured earlier in onCreate; the
                        // fresh lookup only decides whether that branch applies.
                        if (GoogleSignIn.getLastSignedInAccount(Feed.this) != null) {
                            personGivenName = acct.getGivenName();
                            personFamilyName = acct.getFamilyName();
                            personEmail = acct.getEmail();
                            personId = acct.getId();
                            // A Google account without a photo stores null as profileURL.
                            dpurl = acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString();

                            /*Sets votes, posts, user rating to 0*/
                            votes = 0;
                            total = 0;
                            remposts = 0;
                            numberofposts = 0;


                        }
                        // Checked after Google, so with a Facebook profile its name and a 96 by 96
                        // picture overwrite username and dpurl.
                        final com.facebook.Profile currentprof = com.facebook.Profile.getCurrentProfile();
                        if (currentprof != null) {
                            username = currentprof.getFirstName() + " " + currentprof.getLastName();

                            dpurl = currentprof.getProfilePictureUri(96, 96).toString();


                            votes = 0;
                            total = 0;
                            remposts = 0;
                            numberofposts = 0;

                        }

                        /*Adds the required values to database*/
                        UIDreference.child("name").setValue(username);
                        // These writes seed the nodes that the onCreate listeners watch, so their
                        // next callbacks carry these zeros, and the rating starts at 0 people and
                        // 0 stars.
                        UIDreference.child("numberOfPosts").setValue(numberofposts);
                        UIDreference.child("profileURL").setValue(dpurl);
                        UIDreference.child("remainingPosts").setValue(remposts);
                        UIDreference.child("votes").setValue(votes);
                        UIDreference.child("totalVotes").setValue(total);
                        UIDreference.child("rating").child("numberOfPeople").setValue(0);
                        UIDreference.child("rating").child("totalStars").setValue(0);
                        // The status lives only in local preferences, not in the database; commit
                        // writes it before returning.
                        statuseditor.putString("status", "SnapSieve Beginner");
                        statuseditor.commit();

                    }
                } else if (dataSnapshot.exists()) {
                    // A returning user's name and picture are rewritten on each launch; a Facebook
                    // profile, checked second, overwrites what a Google account wrote.
                    if (GoogleSignIn.getLastSignedInAccount(Feed.this) != null) {

                        dpurl = acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString();
                        UIDreference.child("profileURL").setValue(dpurl);
                        UIDreference.child("name").setValue(username);
                    }
                    final com.facebook.Profile currentprof = com.facebook.Profile.getCurrentProfile();
                    if (currentprof != null) {
                        // Uses the same 96 by 96 picture size as the first-sign-in path.
                        dpurl = currentprof.getProfilePictureUri(96, 96).toString();
                        UIDreference.child("profileURL").setValue(dpurl);
                        UIDreference.child("name").setValue(username);
                    }
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        /*Initialise the current logged in user's vote count and total count*/
        listeners.add(UIDreference.child("votes"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The null check keeps a missing node from unboxing null into the static long.
                if (dataSnapshot.getValue() != null) {
                    votes = dataSnapshot.getValue(Long.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        listeners.add(UIDreference.child("totalVotes"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same guard as votes; total is the counter that each vote increments and writes
                // back.
                if (dataSnapshot.getValue() != null) {
                    total = dataSnapshot.getValue(Long.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        /*Initialise and get the remaining posts of the user*/
        listeners.add(UIDreference.child("remainingPosts"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // remposts decides whether tocreatepost opens Createpost, and each fifth vote adds
                // one.
                if (dataSnapshot.getValue() != null) {
                    remposts = dataSnapshot.getValue(Long.class);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        /*Getting the overall number of posts that the user has posted*/
        listeners.add(UIDreference.child("numberOfPosts"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Only mirrored here; nothing else in this screen reads it.
                    numberofposts = dataSnapshot.getValue(Long.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        /*For changing the rating*/
        listeners.add(UIDreference.child("rating").child("totalStars"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Either half of the rating may arrive first; each half calls changerating, which
                // waits until numberOfUsers is nonzero.
                if (dataSnapshot.getValue() != null) {
                    totalStars = dataSnapshot.getValue(Float.class);
                    changerating();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        listeners.add(UIDreference.child("rating").child("numberOfPeople"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Completes the pair that changerating divides.
                    numberOfUsers = dataSnapshot.getValue(Long.class);
                    changerating();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        /*Listen for change in the authentication state of the user in case he has been deleted or invalidated*/
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // Called when the listener is registered in onStart and on each auth change; a
                // null user means the account was signed out or invalidated, so MainActivity
                // replaces the feed.
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user == null) {
                    Intent intent = new Intent(Feed.this, MainActivity.class);
                    startActivity(intent);
                    Feed.this.finish();
                }
            }
        };

        /*Initialise the swipe to refresh functionality*/
        mySwipeRefreshLayout = this.findViewById(R.id.swiperefresh);
        // A pull calls myRefreshOperation; offline, the spinner stays on until the connectivity
        // listener ends it.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myRefreshOperation();
            }
        });

        /*Calls it at last after all the statements above are executed*/
        getdatafromfirebase();

        /*Accesses the feedrecyclerview and checks for scroll*/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on each change of scroll state, including when a fling settles.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully reached, or whenever
                // the list is shorter than the screen, so the next batch is appended.
                if (!recyclerView.canScrollVertically(1)) {
                    loadnewposts();
                }
            }
        });

        // Starts the list at its first row.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Registers a single child listener on posts. For each unvoted post it arrives with, it builds
     * a Post tied to twenty-two listeners of its own: seventeen value listeners for fields and
     * counts, and five child listeners for this user's reactions. The skip check reads
     * votedpostidslist as it stands at that moment, so that list's listener is registered in
     * onCreate before this runs.
     */
    void getdatafromfirebase() {
        listeners.add(postsRef, new ChildEventListener() {

            /*Called once for each existing post and again for every new post added*/
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // The node key is the post id used for every path below.
                String postid = dataSnapshot.getKey();

                /*Initialises the post to not voted*/
                isposthidden = 0;
                // Linear scan of the voted ids. A match hides the post and lowers
                // postsonfeedcount, so the count tracks only posts that can still be shown; with
                // 12 posts and 3 already voted, the count ends at 9 once those three pass here.
                for (int i = 0; i < votedpostidslist.size(); i++) {
                    if (postid.equals(votedpostidslist.get(i))) {
                        isposthidden = 1;
                        postsonfeedcount--;
                    }
                }
                // Only unvoted posts get a Post object and listeners.
                if (isposthidden == 0) {
                    /*Gets the post and it's details for each dataSnapshot child*/
                    final Post data = new Post();
                    /*Sets the postid to the snaps id from the database*/
                    data.setPostid(postid);
                    // This listener also removes deleted posts: when a post node disappears, this
                    // value reads null and the post leaves both lists.
                    listeners.add(postsRef.child(postid).child("isVotingEnabled"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                isvotingenabled = dataSnapshot.getValue(boolean.class);
                                if (isvotingenabled == false) {
                                    /*Removes the post from the adapter list and from the posts waiting to load*/
                                    if (adapter.listArray.indexOf(data) >= 0 && adapter.listArray.indexOf(data) < adapter.listArray.size()) {
                                        adapter.remove(data);
                                    }
                                    // Removing a post that is not in newpostslist changes nothing,
                                    // so this needs no guard.
                                    newpostslist.remove(data);
                                }
                            } else if (dataSnapshot.getValue() == null) {
                                if (adapter.listArray.indexOf(data) >= 0 && adapter.listArray.indexOf(data) < adapter.listArray.size()) {
                                    adapter.remove(data);
                                }
                                newpostslist.remove(data);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Setting the name for the snap*/
                    listeners.add(postsRef.child(postid).child("name"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The post's name child is what the row shows as the uploader's name
                            // and what is passed to Uploader_profile.
                            String name = dataSnapshot.getValue(String.class);
                            data.setName(name);
                            /*Inside onDataChange because it is a listener and after inserting the post, we have to update the adapter list immediately for further changes*/
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Setting the Caption for the post*/
                    listeners.add(postsRef.child(postid).child("Caption"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            String Caption = dataSnapshot.getValue(String.class);
                            data.setCaption(Caption);
                            /*Inside onDataChange because it is a listener and after inserting the post, we have to update the adapter list immediately for further changes*/
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Setting the first image url for the snap*/
                    listeners.add(postsRef.child(postid).child("image1").child("URL"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each URL change redraws the list, so a replaced image appears
                            // without reloading the feed.
                            String url1 = dataSnapshot.getValue(String.class);
                            data.setImage1url(url1);

                            /*Inside onDataChange because it is a listener and after inserting the post, we have to update the adapter list immediately for further changes*/
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }


                    });

                    /*Setting the second image URL for the snap*/
                    listeners.add(postsRef.child(postid).child("image2").child("URL"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            String url2 = dataSnapshot.getValue(String.class);
                            data.setImage2url(url2);

                            /*Inside onDataChange because it is a listener and after inserting the post, we have to update the adapter list immediately for further changes*/
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Gets the votes of the first image*/
                    listeners.add(postsRef.child(postid).child("image1").child("votes"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // No redraw here: vote counts appear only when a vote is cast or a
                            // voted row is bound.
                            data.setImage1votes(dataSnapshot.getValue(Long.class));

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Gets the votes of the second image*/
                    listeners.add(postsRef.child(postid).child("image2").child("votes"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            data.setImage2votes(dataSnapshot.getValue(Long.class));

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the user id of the uploader*/
                    for (DataSnapshot snapshot : dataSnapshot.child("user").getChildren()) {
                        // Takes the key of each child under user, so with more than one child the
                        // last key wins. The uploader listeners below need this id at once, so
                        // they are added in this same callback.
                        uploaderid = snapshot.getKey();
                        data.setUserid(uploaderid);
                    }

                    /*Getting the display pic url*/
                    listeners.add(usersRef.child(uploaderid).child("profileURL"), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setUploaderdpurl(dataSnapshot.getValue(String.class));
                                adapter.notifyDataSetChanged();
                            }


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


                    /*Getting the uploader's uploaderTotalVotes*/

                    listeners.add(usersRef.child(uploaderid).child("totalVotes"), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setTv(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the uploader's uploaderNumberofPosts*/
                    listeners.add(usersRef.child(uploaderid).child("numberOfPosts"), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setNop(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the uploader's uploaderTotalStars*/
                    listeners.add(usersRef.child(uploaderid).child("rating").child("totalStars"), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setTs(dataSnapshot.getValue(Float.class));
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the uploader's uploaderNumberofUsers*/
                    listeners.add(usersRef.child(uploaderid).child("rating").child("numberOfPeople"), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setNou(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


                    /*Getting the number of likes for the post*/
                    listeners.add(postsRef.child(postid).child("cool"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setLike(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the number of lit reactions for the post*/
                    listeners.add(postsRef.child(postid).child("lit"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setLit(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the number of heart reactions for the post*/
                    listeners.add(postsRef.child(postid).child("heart"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setLove(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the number of flowers reactions for the post*/
                    listeners.add(postsRef.child(postid).child("flowers"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setRip(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Getting the number of confused reactions for the post*/
                    listeners.add(postsRef.child(postid).child("confused"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                data.setConfused(dataSnapshot.getValue(Long.class));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    /*Checking if the user has already liked this post*/
                    listeners.add(postsRef.child(data.getPostid()).child("coolUsers"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getKey().equals(userid)) {
                                    data.isliked = true;
                                    adapter.notifyDataSetChanged();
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
                    /*Checking if the user has already reacted lit to this post*/
                    listeners.add(postsRef.child(data.getPostid()).child("litUsers"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getKey().equals(userid)) {
                                    data.islited = true;
                                    adapter.notifyDataSetChanged();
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
                    /*Checking if the user has already given a heart to this post*/
                    listeners.add(postsRef.child(data.getPostid()).child("heartUsers"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getKey().equals(userid)) {
                                    data.isloved = true;
                                    adapter.notifyDataSetChanged();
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
                    /*Checking if the user has already given flowers to this post*/
                    listeners.add(postsRef.child(data.getPostid()).child("flowersUsers"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getKey().equals(userid)) {
                                    data.isriped = true;
                                    adapter.notifyDataSetChanged();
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
                    /*Checking if the user has already reacted confused to this post*/
                    listeners.add(postsRef.child(data.getPostid()).child("confusedUsers"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getKey().equals(userid)) {
                                    data.isconfused = true;
                                    adapter.notifyDataSetChanged();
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

                    // Direct placement stops after ten posts or once postsonfeedcount reaches 0.
                    // Every later post, including posts created while the screen is open, waits in
                    // newpostslist. With postsonfeedcount 25 and no votes, posts 1 to 10 fill
                    // postslist and posts 11 to 25 are buffered.
                    if (postsonfeedcount > 0 && activeposts < 10) {
                        postslist.add(data);
                        // Setting the adapter again makes RecyclerView rebuild its rows, so the
                        // post just added is shown.
                        recyclerView.setAdapter(adapter);
                        postsonfeedcount--;
                        activeposts++;
                    } else {
                        newpostslist.add(data);
                        // Marks the buffer so that loadnewposts will act on it.
                        newpostsready = 1;
                    }

                }

            }


            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }


            /*Refreshes the list when a post is removed*/
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // Only redraws; the post leaves the lists through its isVotingEnabled listener
                // reading null.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Appends buffered posts to postslist up to the next multiple of ten active posts. i starts at
     * activeposts modulo 10 and the loop stops when i reaches 10, so 13 active posts let at most 7
     * move and 20 let up to 10 move; fewer move if the buffer runs out. Posts are taken from the
     * head of the buffer, so arrival order is kept.
     */
    void loadnewposts() {
        if (newpostsready == 1) {
            Toast newpostsarriving = Toast.makeText(Feed.this, "Loading...", Toast.LENGTH_SHORT);
            newpostsarriving.show();
            int i = activeposts % 10;
            int j = 0;
            while (this.newpostslist.size() > 0 && j < 10 && i < 10) {
                Post post = newpostslist.get(0);
                // Appends at the end and notifies only that index, so existing rows keep their
                // place.
                postslist.add(postslist.size(), post);
                adapter.notifyItemInserted(postslist.size() - 1);
                // The Loading toast is cancelled once a post has been inserted; it stays up only
                // when nothing moved.
                newpostsarriving.cancel();
                activeposts++;
                i++;
                j++;
                newpostslist.remove(0);
            }
        }
        // Checked even when nothing was ready, so an emptied buffer clears the flag.
        if (newpostslist.size() == 0) {
            newpostsready = 0;
        }

    }

    /**
     * Handles a pull and the RETRY of the no-posts dialog. Offline it warns and leaves the spinner
     * for the connectivity listener to stop. Online it drops voted posts, refills from the buffer,
     * reports the outcome and stops the spinner.
     */
    void myRefreshOperation() {
        if (!isinterneton) {
            Toast.makeText(this, "Couldn't refresh feed", Toast.LENGTH_SHORT).show();
            shownointernetdialog();
        } else {

            /*This will remove the voted posts from the feed in the background*/
            boolean found;
            int i = 0;
            // The index moves forward only past kept posts. For [A voted, B, C voted], A is
            // removed and i stays 0, B moves i to 1, then C is removed and the loop ends with [B].
            while (i < adapter.getItemCount()) {

                    /*Below statement will delete the voted posts which are refreshed in real time*/
                if (adapter.listArray.get(i).postisvoted == 1) {
                    adapter.remove(adapter.listArray.get(i));
                    // Keeps activeposts in step with postslist, so loadnewposts refills the freed
                    // slots.
                    activeposts--;
                    found = true;
                }
                else {
                    found = false;
                }
                /*This line determines when to go to next post..If the post has been removed..then the next post is now at position i..else get the next post by
                i++*/
                if (found == true) {
                    continue;
                }
                i++;

            }
            // A count of exactly 10 skips the refill; any other count calls loadnewposts, which
            // still checks the buffer flag itself.
            if (activeposts != 10) {
                loadnewposts();
            }
            // An empty list after the refill brings up the no-posts dialog, whose RETRY runs this
            // method again.
            if (isinterneton & adapter.listArray.size() == 0) {
                adapter.notifyDataSetChanged();
                shownopostsavailabledialog();
            } else if (isinterneton) {
                Toast.makeText(getApplication(), "Feed updated.", Toast.LENGTH_SHORT).show();

            }
            // Full redraw after the removals and inserts above.
            adapter.notifyDataSetChanged();
            recyclerView.invalidate();
            mySwipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Inner, non-static class, so its callbacks reach Feed's vibrator, database references, user
     * counters and dialogs. It binds one Post per row and turns touches into database writes:
     * votes from double taps, reactions from toggles and reports from a popup.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {


        Context context;

        /*Creating the list for the recyclerview*/
        public List<Post> listArray;
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;

        /*Initializing the constructor */
        public RecyclerViewAdapter(List<Post> listArray, Context context) {
            super();
            // Keeps the caller's list rather than a copy, so Feed's postslist and listArray are
            // one object.
            this.listArray = listArray;
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each row itself.
            View layoutview = LayoutInflater.from(parent.getContext()).inflate(R.layout.post, parent, false);
            return new MyViewHolder(layoutview);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            if (listArray.size() == 0) {
                shownopostsavailabledialog();
            }
            // Each listener below captures this data, so clicks act on the post bound here.
            final Post data = listArray.get(position);
            /*Loading the image one by one*/
            Picasso.get().load(data.getUploaderdpurl()).transform(new RoundedCornersTransformation(20, 0)).placeholder(R.mipmap.usericon).fit().into(holder.profilepic);

            // Glide is tied to Feed.this, so its requests follow this activity's lifecycle; the
            // placeholder shows while an image loads and the error image if the load fails.
            Glide.with(Feed.this).load(data.getImage1url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(holder.snap1);
            Glide.with(Feed.this).load(data.getImage2url()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(holder.snap2);

            holder.name.setText(data.getName());

            holder.caption.setText(data.getCaption());

            /*Setting the status by getting the user's uploadertotalvotes*/
            Statusandrating statusobject = new Statusandrating();
            // Statusandrating turns the uploader's stars and rater count into a rating, then
            // combines it with total votes and post count into the status text.
            float rating = statusobject.getrating(data.getTs(), data.getNou());
            holder.status.setText(statusobject.getstatus(rating, data.getTv(), data.getNop()));

            /*Setting the alpha of the donutprogress bar to 0 initially to make it invisible and using .animate() method in onTouch to change the alpha to visible*/
            holder.img1percent.setAlpha(0);
            // Both bars stay invisible until a vote or a voted bind sets their alpha to 1.
            holder.img2percent.setAlpha(0);


            /*Setting listener the profile image to navigate to the profile of the user*/
            holder.profilepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*Sets the user id to get the other user's profile*/
                    Uploader_profile.upid = data.getUserid();

                    /*Passes the uploader's picture url and name to the uploader profile*/
                    Uploader_profile.uploaderDpUrl = data.getUploaderdpurl();
                    Uploader_profile.uploaderName = data.getName();

                    // The uploader's id, picture and name reach the profile screen through static
                    // fields of Uploader_profile, set just before it starts.
                    Intent uploaderprofileintent = new Intent(Feed.this, Uploader_profile.class);
                    startActivity(uploaderprofileintent);
                    overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
                }
            });

            /*Setting listener the username to navigate to the profile of the user*/
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*Sets the user id to get the other user's profile*/
                    Uploader_profile.upid = data.getUserid();
                    /*Passes the uploader's picture url and name to the uploader profile*/
                    Uploader_profile.uploaderDpUrl = data.getUploaderdpurl();
                    Uploader_profile.uploaderName = data.getName();

                    Intent uploaderprofileintent = new Intent(Feed.this, Uploader_profile.class);
                    startActivity(uploaderprofileintent);
                    overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
                }
            });


            // Unvoted posts get a double-tap listener on each image.
            if (data.postisvoted != 1) {
                holder.snap1.setOnTouchListener(new View.OnTouchListener() {
                    // One detector per bound row; onTouch forwards every event to it, because a
                    // double tap is recognised only from the full sequence of downs and ups.
                    private GestureDetector gestureDetector = new GestureDetector(Feed.this, new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            /*Make this if statement false if you'd like to allow the user to vote the same image twice*/
                            if (data.postisvoted != 1) {
                                /*Increases the first image's vote by 1*/
                                data.incrementImage1votes();
                                /*Updates the votes for the first image in the corresponding post in case the uploader is checking the votes*/
                                postsRef.child(data.getPostid()).child("image1").child("votes").setValue(data.getImage1votes());
                                /*Animates the alpha of the images to 0.9*/
                                holder.snap1.animate().alpha(0.9f).setDuration(500);
                                holder.snap2.animate().alpha(0.9f).setDuration(500);


                                /*Calculates whether progress1 > progress2 and animate the progress bars accordingly*/
                                float votesforimage1 = data.getImage1votes();
                                float votesforimage2 = data.getImage2votes();
                                // Image 1's share in percent after this vote. With 3 votes for
                                // image 1 and 1 for image 2 the shares are 75 and 25; a 50-50 tie
                                // takes the else branch, so image 1's bar gets the #37c70b stroke.
                                float progress1 = (votesforimage1 / (data.getImage1votes() + votesforimage2)) * 100;
                                float progress2 = 100 - progress1;
                                if (progress1 < progress2) {
                                    /*Changing the color of the finished stroke color based on the percent*/
                                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                                } else {
                                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                                }
                                /*Animating the progress bars*/
                                ObjectAnimator progressanim = ObjectAnimator.ofFloat(holder.img1percent, "progress", 0, (int) progress1);
                                // The int cast truncates: 2 votes against 1 give 66.66 and 33.33,
                                // shown as 66% and 33%, so the two labels can add up to 99.
                                holder.img1percent.setText(Integer.toString((int) progress1) + "%");
                                holder.img1percent.setAlpha(1);
                                holder.img2percent.setAlpha(1);
                                progressanim.start();
                                progressanim.setDuration(1500);


                                ObjectAnimator progressanim1 = ObjectAnimator.ofFloat(holder.img2percent, "progress", 0, (int) progress2);
                                holder.img2percent.setText(Integer.toString((int) progress2) + "%");
                                progressanim1.start();
                                progressanim1.setDuration(1500);


                                /*Increments the users votes and total by 1 and grants one more post every 5 votes*/
                                total = total + 1;
                                votes = votes + 1;
                                // votes counts toward the next post grant: at the fifth vote it
                                // goes back to 0 and remposts grows by one, while total keeps the
                                // running count. With votes at 4 and remposts at 2, this vote
                                // leaves votes 0 and remposts 3.
                                if (votes == 5) {
                                    votes = 0;
                                    remposts = remposts + 1;
                                    new MaterialDialog.Builder(Feed.this).title("SnapSieve").content("Congratulations !\nYou have now got one more post !").positiveText("OKAY").negativeText("").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();

                                }

                                /*Updating the vote in database*/
                                UIDreference.child("votedPosts").child(data.getPostid()).setValue(true);
                                // The votedPosts write also reaches the votedPosts listener in
                                // onCreate, which adds the id to votedpostidslist, so the post is
                                // skipped when a new feed reads posts. The counters written here
                                // come back through the onCreate listeners.
                                UIDreference.child("totalVotes").setValue(total);
                                UIDreference.child("votes").setValue(votes);
                                UIDreference.child("remainingPosts").setValue(remposts);

                                holder.isalreadyvoted = 1;

                            }
                            // The result of the default gesture listener is passed on.
                            return super.onDoubleTap(e);
                        }
                    });

                    /*Passes touches to the gesture detector which does the voting*/
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {


                        /*Logs the event's action and x and y values*/
                        Log.d("TEST", "Raw event: " + event.getAction() + ", (" + event.getRawX() + ", " + event.getRawY() + ")");
                        gestureDetector.onTouchEvent(event);
                        // Returning true claims the whole touch sequence for the image, so the
                        // detector receives each event of the gesture.
                        return true;
                    }
                });
            } else if (data.postisvoted == 1) {
                /*A recycled row drops the touch listener it had for another post*/
                holder.snap1.setOnTouchListener(null);
                // A voted row shows its result at once: alpha goes to 0.9 and the bars use
                // animators that last a single millisecond.
                holder.snap1.animate().alpha(0.9f);
                holder.snap2.animate().alpha(0.9f);


                /*Calculates whether progress1 > progress2 and animate the progress bars accordingly*/
                float votesforimage1 = data.getImage1votes();
                float votesforimage2 = data.getImage2votes();
                // Same share formula and tie rule as the voting path, using the counts the post
                // has now.
                float progress1 = (votesforimage1 / (data.getImage1votes() + votesforimage2)) * 100;
                float progress2 = 100 - progress1;
                if (progress1 < progress2) {
                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                } else {
                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                }
                /*Changing the percent of the two progressbars*/
                ObjectAnimator progressanim = ObjectAnimator.ofFloat(holder.img1percent, "progress", 0, (int) progress1);
                holder.img1percent.setText(Integer.toString((int) progress1) + "%");
                holder.img1percent.setAlpha(1);
                holder.img2percent.setAlpha(1);
                progressanim.start();
                progressanim.setDuration(1);

                ObjectAnimator progressanim1 = ObjectAnimator.ofFloat(holder.img2percent, "progress", 0, (int) progress2);
                holder.img2percent.setText(Integer.toString((int) progress2) + "%");
                progressanim1.start();
                progressanim1.setDuration(1);
                data.reportpost();
            }
            // Mirror of the snap1 block for the second image; the share is taken from image 2's
            // side, yet a tie still falls to the else branch, so image 1's bar gets the #37c70b
            // stroke.
            if (data.postisvoted != 1) {
                holder.snap2.setOnTouchListener(new View.OnTouchListener() {
                    private GestureDetector gestureDetector = new GestureDetector(Feed.this, new GestureDetector.SimpleOnGestureListener() {

                        /*Does the main voting operation if acknowledged*/

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            /*Make this if statement false if you'd like to allow the user to vote the same image twice*/
                            if (data.postisvoted != 1) {
                                /*First increases the image2 votes and then updates the increased votes to the database*/
                                data.incrementImage2votes();
                                postsRef.child(data.getPostid()).child("image2").child("votes").setValue(data.getImage2votes());
                                /*Animates the alpha of the images to 0.9*/
                                holder.snap1.animate().alpha(0.9f).setDuration(500);
                                holder.snap2.animate().alpha(0.9f).setDuration(500);


                                float votesforimage2 = data.getImage2votes();
                                float votesforimage1 = data.getImage1votes();
                                // With 1 vote for image 1 and 3 for image 2, progress2 is 75 and
                                // progress1 is 25.
                                float progress2 = (votesforimage2 / (votesforimage1 + data.getImage2votes())) * 100;
                                float progress1 = 100 - progress2;
                                if (progress2 > progress1) {
                                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                                } else {
                                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                                }
                                /*Setting the progress percet to the progress bar*/
                                ObjectAnimator progressanim = ObjectAnimator.ofFloat(holder.img2percent, "progress", 0, (int) progress2);
                                holder.img2percent.setText(Integer.toString((int) (progress2)) + "%");
                                holder.img1percent.setAlpha(1);
                                holder.img2percent.setAlpha(1);
                                progressanim.start();
                                progressanim.setDuration(1500);


                                ObjectAnimator progressanim1 = ObjectAnimator.ofFloat(holder.img1percent, "progress", 0, (int) progress1);
                                holder.img1percent.setText(Integer.toString((int) progress1) + "%");
                                progressanim1.start();
                                progressanim1.setDuration(1500);


                                /*Increments the users votes and total by 1 and grants one more post every 5 votes*/
                                total = total + 1;
                                votes = votes + 1;
                                // Same grant rule as a vote on the first image: the fifth vote
                                // resets votes to 0 and adds one to remposts.
                                if (votes == 5) {
                                    votes = 0;
                                    remposts = remposts + 1;
                                    new MaterialDialog.Builder(Feed.this).title("SnapSieve").content("Congratulations !\nYou have now got one more post !").positiveText("OKAY").negativeText("").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();

                                }

                                /*Updating the vote in database*/
                                UIDreference.child("votedPosts").child(data.getPostid()).setValue(true);
                                UIDreference.child("totalVotes").setValue(total);
                                UIDreference.child("votes").setValue(votes);
                                UIDreference.child("remainingPosts").setValue(remposts);


                                // Records on the holder that a vote came from this row.
                                holder.isalreadyvoted = 1;

                            }
                            return super.onDoubleTap(e);

                        }

                    });

                    /*Starts the main voting operation on Ontouch event*/
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {


                        /*Logs the event's action and x and y values*/
                        Log.d("TEST", "Raw event: " + event.getAction() + ", (" + event.getRawX() + ", " + event.getRawY() + ")");
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
            } else if (data.postisvoted == 1) {
                holder.snap2.setOnTouchListener(null);
                holder.snap1.animate().alpha(0.9f);
                holder.snap2.animate().alpha(0.9f);


                float votesforimage2 = data.getImage2votes();
                float votesforimage1 = data.getImage1votes();
                // Same formula as the voting path for image 2, so a voted row shows the split that
                // a fresh vote would show.
                float progress2 = (votesforimage2 / (votesforimage1 + data.getImage2votes())) * 100;
                float progress1 = 100 - progress2;
                if (progress2 > progress1) {
                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                } else {
                    holder.img1percent.setFinishedStrokeColor(Color.parseColor("#37c70b"));
                    holder.img2percent.setFinishedStrokeColor(Color.parseColor("#f73f35"));
                }
                /*Changing the percent of the two progressbars*/
                ObjectAnimator progressanim = ObjectAnimator.ofFloat(holder.img2percent, "progress", 0, (int) progress2);
                holder.img2percent.setText(Integer.toString((int) (progress2)) + "%");
                holder.img1percent.setAlpha(1);
                holder.img2percent.setAlpha(1);
                progressanim.start();
                progressanim.setDuration(1);


                ObjectAnimator progressanim1 = ObjectAnimator.ofFloat(holder.img1percent, "progress", 0, (int) progress1);
                holder.img1percent.setText(Integer.toString((int) progress1) + "%");
                progressanim1.start();
                progressanim1.setDuration(1);
                data.reportpost();

            }
            // Each bind replaces the report listener; the popup, the confirmation and the writes
            // all use the data captured for this binding.
            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vib.vibrate(15);
                    /*Open a dialogue menu which has report post*/
                    PopupMenu popup = new PopupMenu(Feed.this, holder.report);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.reportpostpopup, popup.getMenu());
                    // The clicked item is not checked, so any entry in the popup leads to the
                    // confirmation dialog.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            /*Shows a dialog telling whether the user is sure about reporting the dialog*/
                            final MaterialDialog reportpostdialog = new MaterialDialog.Builder(Feed.this).title("Report " + data.getName() + "'s Post").content("Are you sure you want to report this post?").positiveText("YES").negativeText("NO").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();

                            /*Performs the changes to database when confirmed*/
                            reportpostdialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {


                                    // Marks the post false under votedPosts and true under
                                    // reportedPosts; the votedPosts listener records the key
                                    // whatever its value, so a reported post is also left out when
                                    // posts are next read.
                                    UIDreference.child("votedPosts").child(data.getPostid()).setValue(false);
                                    UIDreference.child("reportedPosts").child(data.getPostid()).setValue(true);


                                    /*Adds the current user's id to the list of users who have reported the particular post*/
                                    mDatabaseReference.child("Reports").child(data.getPostid()).child(userid).setValue(true);

                                    /*Shows the user a dialog that the post is reported*/
                                    data.reportpost();
                                    // The row is removed right after this dialog opens, so the
                                    // feed updates behind it.
                                    final MaterialDialog reportstatus = new MaterialDialog.Builder(Feed.this).title("Post Reported ! ").content("Your post has been successfully reported. Thanks for your contribution towards maintaining harmony in SnapSieve.").positiveText("Okay").negativeText("").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();

                                    /*Removes the post from the screen*/
                                    adapter.remove(data);

                                    /*Shows no posts available dialog if the screen become empty*/
                                    reportstatus.getBuilder().onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Checked when the confirmation closes, after the row
                                            // has already gone.
                                            if (adapter.listArray.size() == 0) {
                                                shownopostsavailabledialog();
                                            }
                                        }
                                    });
                                }
                            });
                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            /*A recycled row shows only this post's reactions*/
            holder.like.setChecked(data.isliked);

            holder.love.setChecked(data.isloved);

            holder.lit.setChecked(data.islited);

            holder.rip.setChecked(data.isriped);

            holder.confused.setChecked(data.isconfused);


            // The toggle's state at click time decides the path. Checked adds one to the count;
            // unchecked subtracts one but not below 0. Each path writes the count and adds or
            // removes this user under coolUsers, which the listener in getdatafromfirebase reads.
            // A count of 0 that is unchecked becomes -1 and is set back to 0 before writing.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.like.isChecked()) {
                        vib.vibrate(15);

                        data.isliked = true;
                        data.cool = 1;

                        data.setLike(data.getLike() + 1);
                        postsRef.child(data.getPostid()).child("cool").setValue(data.getLike());
                        postsRef.child(data.getPostid()).child("coolUsers").child(userid).setValue(true);
                    } else {

                        // Redraws the toggle so it shows the cleared state.
                        holder.like.invalidate();
                        data.setLike(data.getLike() - 1);
                        data.isliked = false;


                        data.cool = 1;
                        if (data.getLike() < 0) {
                            data.setLike(0L);
                        }
                        postsRef.child(data.getPostid()).child("cool").setValue(data.getLike());
                        postsRef.child(data.getPostid()).child("coolUsers").child(userid).removeValue();
                    }
                }
            });


            // Same add, subtract and clamp pattern as like, for the lit count and litUsers.
            holder.lit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.lit.isChecked()) {

                        data.islited = true;
                        data.fire = 1;

                        vib.vibrate(15);
                        data.setLit(data.getLit() + 1);
                        postsRef.child(data.getPostid()).child("lit").setValue(data.getLit());
                        postsRef.child(data.getPostid()).child("litUsers").child(userid).setValue(true);
                    } else {
                        data.islited = false;
                        data.fire = 1;
                        data.setLit(data.getLit() - 1);
                        if (data.getLit() < 0){
                            data.setLit(0L);
                        }
                        postsRef.child(data.getPostid()).child("lit").setValue(data.getLit());
                        postsRef.child(data.getPostid()).child("litUsers").child(userid).removeValue();
                    }
                }
            });

            // Same pattern, for the heart count and heartUsers.
            holder.love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.love.isChecked()) {
                        data.isloved = true;
                        data.heart = 1;

                        vib.vibrate(15);

                        data.setLove(data.getLove() + 1);
                        postsRef.child(data.getPostid()).child("heart").setValue(data.getLove());
                        postsRef.child(data.getPostid()).child("heartUsers").child(userid).setValue(true);
                    } else {
                        data.isloved = false;
                        data.heart = 1;

                        data.setLove(data.getLove() - 1);
                        if (data.getLove() < 0){
                            data.setLove(0L);
                        }

                        postsRef.child(data.getPostid()).child("heart").setValue(data.getLove());
                        postsRef.child(data.getPostid()).child("heartUsers").child(userid).removeValue();
                    }
                }
            });

            // Same pattern, writing the flowers count and flowersUsers.
            holder.rip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rip.isChecked()) {
                        data.isriped = true;
                        data.peace = 1;

                        vib.vibrate(15);

                        data.setRip(data.getRip() + 1);
                        postsRef.child(data.getPostid()).child("flowers").setValue(data.getRip());
                        postsRef.child(data.getPostid()).child("flowersUsers").child(userid).setValue(true);
                    } else {

                        data.isriped = false;
                        data.peace = 1;

                        data.setRip(data.getRip() - 1);
                        if (data.getRip() < 0){
                            data.setRip(0L);
                        }
                        postsRef.child(data.getPostid()).child("flowers").setValue(data.getRip());
                        postsRef.child(data.getPostid()).child("flowersUsers").child(userid).removeValue();
                    }
                }
            });

            // Same pattern, for the confused count and confusedUsers.
            holder.confused.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.confused.isChecked()) {
                        data.isconfused = true;
                        data.conf = 1;

                        vib.vibrate(15);

                        data.setConfused(data.getConfused() + 1);
                        postsRef.child(data.getPostid()).child("confused").setValue(data.getConfused());
                        postsRef.child(data.getPostid()).child("confusedUsers").child(userid).setValue(true);
                    } else {
                        data.isconfused = false;
                        data.conf = 1;

                        data.setConfused(data.getConfused() - 1);
                        if (data.getConfused() < 0){
                            data.setConfused(0L);
                        }
                        postsRef.child(data.getPostid()).child("confused").setValue(data.getConfused());
                        postsRef.child(data.getPostid()).child("confusedUsers").child(userid).removeValue();
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            // Row count is the size of the shared list, so Feed's direct changes to postslist
            // change it too.
            return listArray.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        /*Inserts and removes the data*/
        public void insert(int position, Post data) {
            // Inserts and notifies that one position, so only the new row animates in.
            listArray.add(position, data);
            notifyItemInserted(position);
        }

        public void remove(Post data) {
            // Finds the position through Post's equals, then removes there and notifies that
            // single position, so DefaultItemAnimator animates the row out; the post has to be in
            // the list.
            int position = listArray.indexOf(data);
            listArray.remove(position);
            notifyItemRemoved(position);
        }


        /*ViewHolder holding the views of post.xml for each of the snaps*/
        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views of one post row, looked up once in the constructor, so each bind only sets
             * values.
             */
            TextView name;
            TextView caption;
            TextView status;
            ImageView report;
            ImageView profilepic;
            ImageView snap1;
            ImageView snap2;
            DonutProgress img1percent;
            DonutProgress img2percent;
            ShineButton like;
            ShineButton lit;
            ShineButton love;
            ShineButton rip;
            ShineButton confused;

            /**
             * Set to 1 when a vote is cast from this row.
             */
            int isalreadyvoted=0;


            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.feedusername);
                caption = view.findViewById(R.id.feedcaption);
                status = view.findViewById(R.id.feedstatus);
                report = view.findViewById(R.id.reportmenu);
                profilepic = view.findViewById(R.id.feeddp);
                snap1 = view.findViewById(R.id.feedpostimage1);
                snap2 = view.findViewById(R.id.feedpostimage2);
                img1percent = view.findViewById(R.id.progress1);
                img2percent = view.findViewById(R.id.progress2);
                like=view.findViewById(R.id.like);
                lit=view.findViewById(R.id.lit);
                love=view.findViewById(R.id.love);
                rip=view.findViewById(R.id.rip);
                confused=view.findViewById(R.id.confused);
            }
        }
    }
    /**
     * Any button dismisses the dialog and retries through myRefreshOperation, which can show it
     * again if the list is still empty while online.
     */
    void shownopostsavailabledialog() {
        final MaterialDialog nopostsdialog = new MaterialDialog.Builder(this).title("Oops!").content("Seems like you've voted for almost all posts. Check your network connection or try reloading for more posts").positiveText("RETRY").negativeText("").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();
        nopostsdialog.getBuilder().onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                nopostsdialog.dismiss();
                myRefreshOperation();
            }
        });
    }

    /**
     * Any button dismisses it, and while isinterneton is still false it reopens at once, so it
     * keeps coming back until the connectivity listener reports a connection.
     */
    void shownointernetdialog() {
        final MaterialDialog nointernetdialog = new MaterialDialog.Builder(this).title("SnapSieve").content("No active internet connection. Please connect to the internet").positiveText("OKAY").negativeText("").typeface("avenir_medium.otf", "avenirnext_regular.otf").iconRes(R.mipmap.icon).maxIconSize(100).show();
        nointernetdialog.getBuilder().onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                nointernetdialog.dismiss();
                if (!isinterneton) {
                    shownointernetdialog();
                }
            }
        });
    }

    public void changerating() {
        if (numberOfUsers != 0) {
            // Float division: 18 stars from 4 people gives 4.5. With zero people the previous
            // rating stays and no division happens.
            rating = totalStars / numberOfUsers;
        }
    }

    /*Disable exit on pressing back*/
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so sign-outs are acted on only while the feed is started.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        // Removed before the stop completes, so a stopped feed does not react to auth changes.
        mAuth.removeAuthStateListener(mAuthListener);
        super.onStop();
    }

    /*The connection stays watched while other screens show over the feed, until it is destroyed*/
    @Override
    protected void onDestroy() {
        // Stops the connectivity monitor started in onCreate and detaches the listeners registered
        // through listeners.
        Tovuti.from(this).stop();
        listeners.removeall();
        super.onDestroy();
    }

    /**
     * Its View parameter fits the signature of a layout onClick handler and is not read; it opens
     * Votes with a transition chosen by platform version.
     */
    public void gotovotesdialog(View view) {
        vib.vibrate(15);
        // Versions above API 23 get zoom_in; older versions get zoom_in_prev_version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            startActivity(new Intent(this, Votes.class));
            overridePendingTransition(R.anim.zoom_in, R.anim.no_change);
        } else {
            startActivity(new Intent(this, Votes.class));
            overridePendingTransition(R.anim.zoom_in_prev_version, R.anim.no_change);
        }
    }

    /**
     * Opens the user's own profile with the same slide transition used for an uploader's profile.
     */
    public void gotoprofile(View view) {
        vib.vibrate(15);
        startActivity(new Intent(this, Profile.class));
        overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
    }

    public void tocreatepost(View view) {
        vib.vibrate(15);
        // remposts comes from the remainingPosts listener and grows with every fifth vote; at
        // zero, a snackbar appears instead of Createpost.
        if (remposts != 0) {
            startActivity(new Intent(this, Createpost.class));
            overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
        } else {
            Snackbar.make(findViewById(R.id.feed), "Sorry mate. Out of posts!\nKeep voting to gain posts!", Snackbar.LENGTH_SHORT).show();
        }
    }
}
