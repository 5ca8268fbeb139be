/*
 * Shows the current user's own posts as a grid of two-image cells and opens a detail screen for a
 * tapped post. A child listener on the user's posts node creates a CreatedPosts per key and
 * attaches eleven value listeners on the matching entry under Feed.postsRef, each filling one
 * field and asking the grid to redraw. New posts go to the front of a shared static list, which
 * the adapter reads directly. Every listener, top-level and per post, is registered in one
 * Listeners object and removed in onDestroyView, and the list is replaced with a new one each time
 * the view is created.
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

public class SnapsSievedFragment extends Fragment {


    GridView gridView;
    /**
     * These are public static, so the empty-message view, the list, the adapter and the last
     * tapped post and its index are shared by every instance of the fragment and reachable without
     * a reference to it.
     */
    public static TextView nosnapsposted;
    public static ArrayList<CreatedPosts> createdPostsList;
    public static int sievedpostpos; //position of the selected post in createdPostsList
    public static GridViewAdapter sievedadapter;



    /**
     * Set together with sievedpostpos just before the detail screen starts, and kept until the
     * next tap.
     */
    public static CreatedPosts selectedSnapPosted;
    // The database listeners this view adds, removed when the view is destroyed.
    Listeners listeners = new Listeners();











    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snapssievedgrid,container,false);
        gridView =view.findViewById(R.id.postsgrid);


        nosnapsposted=view.findViewById(R.id.nosnapsposted);





         createdPostsList = new ArrayList<CreatedPosts>(); //this is required to atleast set the adapter to the empty array list


        // The adapter holds the same list object, so later adds show after notifyDataSetChanged or
        // setAdapter without passing the list again. The grid itself only gets the adapter when
        // the first post arrives.
        sievedadapter = new GridViewAdapter(getActivity(),createdPostsList);
                 getcreatedpostsdata();




        // A grid position equals an index in createdPostsList because the adapter draws that list
        // in order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSnapPosted = createdPostsList.get(position); //when select a post open a new page with that post as the UI content
                    sievedpostpos = position;

                Intent eachcreatedpost = new Intent(getActivity(),Eachcreatedpost.class);
                startActivity(eachcreatedpost);
                getActivity().overridePendingTransition(R.anim.slide_left_info,R.anim.no_change);

            }
        });



// If the list is still empty here the message shows; getView repeats the check, so it clears once
// any cell is drawn. If no post ever arrives, getView never runs and the message stays.
checkfornosnapsposted();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the posts listener and every per-post listener together, since all were added to
        // the same Listeners object; until then their callbacks keep writing into the list and
        // adapter.
        listeners.removeall();
        super.onDestroyView();
    }

    /**
     * Each child key under the user's posts node is a post id, looked up under Feed.postsRef.
     */
    void getcreatedpostsdata() {

        listeners.add(Feed.UIDreference.child("posts"), new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    // One fresh object per added key. Each value listener below captures it and
                    // writes one field, so fields fill in whatever order the answers arrive. A
                    // null snapshot leaves that field as CreatedPosts initialised it.
                    final CreatedPosts createdPost = new CreatedPosts();
                    createdPost.setPostid(dataSnapshot.getKey());


                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("Caption"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                    {
                        if (dataSnapshot.getValue() != null) {
                            createdPost.setCaption(dataSnapshot.getValue(String.class));
                            // Every field change redraws the whole grid, so a post can cause
                            // eleven redraws as its fields arrive, plus more on later edits.
                            sievedadapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("image1").child("URL"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if(dataSnapshot.getValue()!=null)
                        {
                            createdPost.setImage1url(dataSnapshot.getValue(String.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("image2").child("URL"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null)
                        {
                            createdPost.setImage2url(dataSnapshot.getValue(String.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("image1").child("votes"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null)
                        {
                            createdPost.setImage1votes(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("image2").child("votes"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null)
                        {
                            createdPost.setImage2votes(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    // The reaction counters cool, lit, heart, flowers and confused go into the
                    // like, lit, love, rip and confused fields respectively.
                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("cool"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null)
                        {
                            createdPost.setLike(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("lit"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null)
                        {
                            createdPost.setLit(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("heart"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null) {
                            createdPost.setLove(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("flowers"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null){
                            createdPost.setRip(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("confused"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null){
                            createdPost.setConfused(dataSnapshot.getValue(Long.class));
                            sievedadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    listeners.add(Feed.postsRef.child(createdPost.getPostid()).child("isVotingEnabled"), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                         if(dataSnapshot.getValue()!=null) {
                             if(dataSnapshot.getValue() != null){
                                 createdPost.setIsvotingenabled(dataSnapshot.getValue(Boolean.class));
                                 sievedadapter.notifyDataSetChanged();


                             }
                         }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                    // Inserting at index 0 reverses delivery order: keys a, b, c give the grid
                    // order c, b, a, and every earlier post's index shifts by one. setAdapter runs
                    // for each post, attaching the adapter on the first and rebinding the grid
                    // after each.
                    createdPostsList.add(0,createdPost);
                    gridView.setAdapter(sievedadapter);


            }

            // Changed, removed and moved posts leave the list untouched, so a post removed from
            // the node stays in the grid until the view is recreated.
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


    /**
     * Called from onCreateView and from every getView; an empty list gets the message, a non-empty
     * one clears it.
     */
    public void checkfornosnapsposted(){
        if(createdPostsList.size() == 0){
            nosnapsposted.setText("No posts uploaded for SnapSieving.");
        }else{
            nosnapsposted.setText("");
        }
    }

    public class GridViewAdapter  extends BaseAdapter {

        Context context;
        ArrayList<CreatedPosts> createdPosts;


        public GridViewAdapter(Context context,ArrayList<CreatedPosts> posts) {
            this.context = context;
            this.createdPosts=posts;

        }


        @Override
        public int getCount() {
            return createdPosts.size();
        }

        @Override
        public Object getItem(int position) {
            return createdPosts.get(position);
        }

        /**
         * Every row reports id 0; the click handler works by position, not id.
         */
        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            checkfornosnapsposted();


            // convertView is not used: each call inflates a new cell, so every redraw rebuilds
            // each visible cell and starts both image loads again.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);

            ImageView img1 = itemView.findViewById(R.id.postimage1);
            ImageView img2 = itemView.findViewById(R.id.postimage2);


            // Both images are centre-cropped, then rounded with a 35 px corner radius; the loading
            // image shows until the load finishes and the error image if it fails.
            Glide.with(getActivity()).load(createdPosts.get(position).getImage1url()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(35)).placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image)).into(img1);

            Glide.with(getActivity()).load(createdPosts.get(position).getImage2url()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(35)).placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image)).into(img2);


            return itemView;

        }


    }

}
