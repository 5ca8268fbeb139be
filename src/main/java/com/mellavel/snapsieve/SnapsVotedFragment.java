/*
 * Shows a grid of the posts the current user has voted on, built from live database reads.
 * getVotedPostsdata listens on the user's "votedPosts" children. For each key whose value is true,
 * it creates a VotedPosts and adds it to the front of the shared static list. It then attaches one
 * value listener per post field, and per poster field once the poster's key arrives. Each callback
 * fills its field on that same object and calls notifyDataSetChanged, so cells redraw as data
 * arrives. Every listener is added through the Listeners holder, which onDestroyView empties with
 * removeall.
 */
package com.mellavel.snapsieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import static com.mellavel.snapsieve.Feed.UIDreference;
import static com.mellavel.snapsieve.Feed.postsRef;
import static com.mellavel.snapsieve.Feed.usersRef;

public class SnapsVotedFragment extends Fragment
{


    GridView gridView;
    /**
     * Static and reassigned on every onCreateView; checkfornosnapsvoted writes the empty-state
     * text into whichever view was bound last.
     */
    public static TextView nosnapsvoted;
    /**
     * One field shared by all posts, overwritten by each poster callback, so it holds only the
     * most recent poster key; per-post code reads votedPost.getPosterid() instead.
     */
    String posterid ;
    /**
     * The database callbacks read this static field rather than a captured local, so they notify
     * whatever adapter the latest onCreateView built.
     */
    public static GridViewAdapter votedadapter;
    /**
     * Public static so other classes can read the list together with selectedSnapVoted and
     * votedpostpos; posts sit newest-first because each one is inserted at index 0.
     */
    public static ArrayList<VotedPosts> votedPostsList;
    /**
     * Set on tap before Eachvotedpost starts, together with votedpostpos, the tapped index in
     * votedPostsList.
     */
    public static VotedPosts selectedSnapVoted ;
    public static int votedpostpos;
    // The database listeners this view adds, removed when the view is destroyed.
    Listeners listeners = new Listeners();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.snapsvotedgrid, container, false);

        gridView = view.findViewById(R.id.votedgrid);
        nosnapsvoted = view.findViewById(R.id.nosnapsvoted);

        // A fresh list on every view creation, so a recreated view starts empty and is refilled as
        // the child listener reports each existing vote again.
        votedPostsList = new ArrayList<VotedPosts>();
        // The adapter wraps this exact list object, so later additions show after
        // notifyDataSetChanged without rebuilding the adapter.
        votedadapter = new GridViewAdapter(getActivity(), votedPostsList);

        // The grid gets its adapter only inside the first onChildAdded whose value is true, not
        // here.
        getVotedPostsdata();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes votedPostsList directly. This works because the adapter wraps
                // this same list object in the same order.
                selectedSnapVoted = votedPostsList.get(position);
                votedpostpos = position;
                // A tap does nothing while either image URL getter returns null, so a cell whose
                // URL listeners have not delivered yet cannot open the detail screen.
                if(selectedSnapVoted.getImage2url() != null && selectedSnapVoted.getImage1url() != null)
                {
                    Intent intent = new Intent(getActivity(), Eachvotedpost.class);
                    startActivity(intent);
                    // Called right after startActivity so the new screen slides in while the
                    // current one stays still.
                    getActivity().overridePendingTransition(R.anim.slide_left_info, R.anim.no_change);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Listeners are detached before super so no callback keeps writing to the adapter of a
        // destroyed view.
        listeners.removeall();
        super.onDestroyView();
    }

    /**
     * Builds a three-level listener tree: the user's votedPosts, then each post's fields, then its
     * poster's user fields; each level is added from inside the callback of the level above.
     */
    void getVotedPostsdata()
    {
        listeners.add(UIDreference.child("votedPosts"), new ChildEventListener()
        {
            @Override
            public void onChildAdded(@NonNull final DataSnapshot dataSnapshot, @Nullable String s)
            {
                final VotedPosts votedPost = new VotedPosts();
                // Only votes stored as true become grid items; a child whose value is false is
                // skipped with no listeners added.
                if (dataSnapshot.getValue(Boolean.class))
                {
                    // The votedPosts key is the post id, and every postsRef path below is built
                    // from it.
                    votedPost.setPostid(dataSnapshot.getKey());

                    // A value listener fires once with the current value and again on every
                    // change, so the caption stays live; a missing node leaves the field
                    // untouched.
                    listeners.add(postsRef.child(votedPost.getPostid()).child("Caption"), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot captionSnapshot) {
                            if (captionSnapshot.getValue() != null) {
                                votedPost.setCaption(captionSnapshot.getValue(String.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("name"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot nameSnapshot)
                        {
                            if (nameSnapshot.getValue() != null)
                            {
                                votedPost.setName(nameSnapshot.getValue(String.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {
                        }
                    });

                    // Each child key under the post's "user" node is taken as the poster's user
                    // id; every such child adds its own five user-field listeners.
                    listeners.add(postsRef.child(votedPost.getPostid()).child("user"), new ChildEventListener()
                    {
                        @Override
                        public void onChildAdded(@NonNull final DataSnapshot dataSnapshot, @Nullable String s)
                        {
                            // The key is stored before the null check, so the profileURL path
                            // below always uses the key, while later paths use
                            // votedPost.getPosterid().
                            posterid = dataSnapshot.getKey();
                            if(dataSnapshot.getValue() != null)
                                votedPost.setPosterid(posterid);

                            listeners.add(usersRef.child(posterid).child("profileURL"), new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dpurlSnapshot)
                                {
                                    // Unlike its siblings this callback calls no
                                    // notifyDataSetChanged, so the URL appears on the next redraw
                                    // another listener triggers.
                                    if(dpurlSnapshot.getValue() != null)
                                        votedPost.setDpurl(dpurlSnapshot.getValue(String.class));
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });


                            listeners.add(usersRef.child(votedPost.getPosterid()).child("numberOfPosts"), new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(DataSnapshot nopSnapshot)
                                {
                                    // Also requires the captured "user" child snapshot to have a
                                    // value, reading the outer final dataSnapshot, not
                                    // nopSnapshot.
                                    if (nopSnapshot.getValue() != null && dataSnapshot.getValue() != null)
                                    {
                                        votedPost.setNop(nopSnapshot.getValue(Long.class));
                                        votedadapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });

                            listeners.add(usersRef.child(votedPost.getPosterid()).child("rating").child("totalStars"), new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(DataSnapshot tsSnapshot)
                                {
                                    if (tsSnapshot.getValue() != null)
                                    {
                                        votedPost.setTs(tsSnapshot.getValue(Float.class));
                                        votedadapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });

                            listeners.add(usersRef.child(votedPost.getPosterid()).child("rating").child("numberOfPeople"), new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(DataSnapshot nouSnapshot)
                                {
                                    if (nouSnapshot.getValue() != null)
                                    {
                                        votedPost.setNou(nouSnapshot.getValue(Long.class));
                                        votedadapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });

                            listeners.add(usersRef.child(votedPost.getPosterid()).child("totalVotes"), new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(DataSnapshot tvSnapshot)
                                {
                                    if (tvSnapshot.getValue() != null)
                                    {
                                        votedPost.setTv(tvSnapshot.getValue(Long.class));
                                        votedadapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {

                                }
                            });


                            // Redraws once the poster's listeners are registered, before any of
                            // them has reported.
                            votedadapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
                        {

                        }

                        @Override
                        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot)
                        {

                        }

                        @Override
                        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
                        {

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {
                        }
                    });

                    // Once both this and the image2 URL arrive, a tap on the cell can open
                    // Eachvotedpost.
                    listeners.add(postsRef.child(votedPost.getPostid()).child("image1").child("URL"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot image1url)
                        {
                            if (image1url.getValue() != null)
                            {
                                votedPost.setImage1url(image1url.getValue(String.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("image2").child("URL"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot image2url)
                        {
                            if (image2url.getValue() != null)
                            {
                                votedPost.setImage2url(image2url.getValue(String.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("image1").child("votes"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot image1votes)
                        {
                            if (image1votes.getValue() != null)
                            {
                                votedPost.setImage1votes(image1votes.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("image2").child("votes"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot image2votes)
                        {
                            if (image2votes.getValue() != null)
                            {
                                votedPost.setImage2votes(image2votes.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("cool"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot cool)
                        {
                            if (cool.getValue() != null)
                            {
                                // The database key "cool" is stored through setLike; further down,
                                // "heart" goes to setLove and "flowers" to setRip, so keys and
                                // setter names differ.
                                votedPost.setLike(cool.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("lit"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot lit)
                        {
                            if (lit.getValue() != null)
                            {
                                votedPost.setLit(lit.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("heart"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot love)
                        {
                            if (love.getValue() != null)
                            {
                                votedPost.setLove(love.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("flowers"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot rip)
                        {
                            if (rip.getValue() != null)
                            {
                                votedPost.setRip(rip.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    listeners.add(postsRef.child(votedPost.getPostid()).child("confused"), new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot confused)
                        {
                            if (confused.getValue() != null)
                            {
                                votedPost.setConfused(confused.getValue(Long.class));
                                votedadapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });

                    // Inserted at index 0, so a post reported later appears ahead of earlier ones;
                    // the field listeners above update this same object after it is listed.
                    votedPostsList.add(0, votedPost);
                    // Called for every added post; it rebinds the grid to the same adapter, which
                    // also binds it the first time.
                    gridView.setAdapter(votedadapter);
                }
            }

            // Changes, removals and moves are ignored, so a vote switched to false or deleted
            // stays in the grid until the view is rebuilt.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
            {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot)
            {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
            {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }

        });
    }

    /**
     * Holds a reference to the shared votedPostsList, not a copy, so posts added by the listeners
     * show after notifyDataSetChanged.
     */
    public class GridViewAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<VotedPosts> votedPosts;

        public GridViewAdapter(Context context, ArrayList<VotedPosts> posts)
        {
            this.context = context;
            this.votedPosts = posts;
        }

        @Override
        public int getCount()
        {
            return votedPosts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return votedPosts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0; the click handler works by position, never by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup)
        {
            // Runs on every cell bind; getView is only called when the list has items, so here it
            // clears the empty-state text.
            checkfornosnapsvoted();
            // convertView is ignored, so each call inflates a new cell rather than reusing a
            // recycled one.
            View gridItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item, viewGroup, false);

            ImageView postImage1 = gridItem.findViewById(R.id.postimage1);
            ImageView postImage2 = gridItem.findViewById(R.id.postimage2);

            // Glide center-crops, then rounds corners with radius 35, shows image_loading while
            // loading and error_loading_image if the load fails.
            Glide.with(getActivity())
                    .load(votedPosts.get(position).getImage1url())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(35))
                            .placeholder(R.mipmap.image_loading)
                            .error(R.mipmap.error_loading_image))
                    .into(postImage1);

            Glide.with(getActivity())
                    .load(votedPosts.get(position).getImage2url())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(35))
                            .placeholder(R.mipmap.image_loading)
                            .error(R.mipmap.error_loading_image))
                    .into(postImage2);

            return gridItem;
        }
    }

    /**
     * Shows the empty-state message when votedPostsList has no posts and clears it otherwise.
     */
    public void checkfornosnapsvoted()
    {
        if(votedPostsList.size() == 0)
        {
            nosnapsvoted.setText("No voted SnapSieve posts.");
        }
        else
        {
            nosnapsvoted.setText("");
        }
    }
}
