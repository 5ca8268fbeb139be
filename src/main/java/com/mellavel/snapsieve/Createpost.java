/*
 * Lets the user pick two images and a caption, then writes them as one new post under the shared
 * posts reference, links it from the user's node and spends one remaining post. Each image slot
 * starts the system content picker with its own request code. onActivityResult matches the
 * returned code to its slot, keeps the chosen URI and previews it. post() refuses until both URIs
 * are set. It then builds the post map, pushes it, and changes the counters held in Feed's static
 * fields before it finishes the screen.
 */
package com.mellavel.snapsieve;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a pair of snaps: two picked images and a caption, written under a new key of posts with
 * the nodes that the feed and the profiles read. It costs one of the user's remaining posts.
 */
public class Createpost extends AppCompatActivity {

    /**
     * Request codes that tie a picker result to the slot that started it; onActivityResult ignores
     * any other code.
     */
    private static final int PICK_IMAGE1 = 1, PICK_IMAGE2 = 2;

    ImageView image1, image2;
    EditText caption;
    Uri image1uri, image2uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createpost);

        image1 = findViewById(R.id.createimage1);
        image2 = findViewById(R.id.createimage2);
        caption = findViewById(R.id.createcaption);

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickimage(PICK_IMAGE1);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickimage(PICK_IMAGE2);
            }
        });
        findViewById(R.id.createpostbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    void pickimage(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no URI, leaves the slot's earlier URI and preview
        // as they were.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_IMAGE1) {
            image1uri = data.getData();
        } else if (requestCode == PICK_IMAGE2) {
            image2uri = data.getData();
        } else {
            return;
        }
        // The preview goes to the slot that matches the request code; the else branch above
        // returns first, so only codes 1 and 2 reach this line.
        Glide.with(this).load(data.getData()).apply(new RequestOptions().placeholder(R.mipmap.image_loading).error(R.mipmap.error_loading_image).centerCrop()).into(requestCode == PICK_IMAGE1 ? image1 : image2);
    }

    void post() {
        // Both slots must be chosen; with only one picked, nothing is written and only the toast
        // shows.
        if (image1uri == null || image2uri == null) {
            Toast.makeText(this, "Choose both snaps to post", Toast.LENGTH_SHORT).show();
            return;
        }
        /*Written at once, so the feed reads the post whole*/
        Map<String, Object> post = new HashMap<>();
        post.put("name", Feed.username);
        post.put("Caption", caption.getText().toString());
        post.put("image1", image(image1uri));
        post.put("image2", image(image2uri));
        post.put("isVotingEnabled", true);
        // The author is a one-entry map keyed by the user id, the form read back at user/<id>.
        post.put("user", Collections.singletonMap(Feed.userid, true));
        for (String reaction : new String[]{"cool", "lit", "heart", "flowers", "confused"}) {
            post.put(reaction, 0);
        }
        // push() creates a new unique child key under posts, and that key is reused below to link
        // the post from the user's node.
        DatabaseReference postRef = Feed.postsRef.push();
        postRef.setValue(post);

        Feed.UIDreference.child("posts").child(postRef.getKey()).setValue(true);
        // The counters change in memory first and are then written whole; with remposts 1 and
        // numberofposts 0, the database gets 0 and 1.
        Feed.remposts--;
        Feed.numberofposts++;
        Feed.UIDreference.child("remainingPosts").setValue(Feed.remposts);
        Feed.UIDreference.child("numberOfPosts").setValue(Feed.numberofposts);

        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_right_info);
    }

    /**
     * Each image node holds the picked URI's string form and a vote count that starts at zero.
     */
    private Map<String, Object> image(Uri uri) {
        Map<String, Object> image = new HashMap<>();
        image.put("URL", uri.toString());
        image.put("votes", 0);
        return image;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_right_info);
    }
}
