/*
 * Drives Feed from start to finish under Robolectric. Each test signs a user in through Host's
 * helpers, writes other users' posts straight into the database, acts on the list's views, and
 * reads the resulting nodes back. Host resets the database and auth instances before each test, so
 * the data a test writes is all there is. later() signs an account in again, which exercises a
 * repeat session as well as a first sign-in.
 */
package com.mellavel.snapsieve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.sackcentury.shinebuttonlib.ShineButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's jobs, from a signed-in start over posts that other users wrote. */
public class FeedTest extends Host {

    @Test
    public void aFirstSignInMakesTheRecordAndWelcomesOnce() {
        // The first sign-in for this id creates users/<id> with every figure at 0, stores the
        // Beginner status and shows the welcome dialog.
        feedOf("ann", "Ann");
        Map<?, ?> record = (Map<?, ?>) read("users/" + Feed.userid);
        assertEquals("Ann", record.get("name"));
        assertEquals("http://localhost/ann.png", record.get("profileURL"));
        for (String figure : new String[]{"numberOfPosts", "remainingPosts", "votes", "totalVotes"}) {
            assertEquals(figure, 0L, record.get(figure));
        }
        assertEquals(0L, read("users/" + Feed.userid + "/rating/numberOfPeople"));
        assertEquals(0L, read("users/" + Feed.userid + "/rating/totalStars"));
        assertEquals("SnapSieve Beginner", Feed.statusPref.getString("status", null));
        assertEquals("Swipe to Begin!", dialog().getTitleView().getText().toString());

        // A non-zero figure and a new display name show that a repeat sign-in keeps the existing
        // figures, updates the name and opens no further dialog.
        db("users/" + Feed.userid + "/totalVotes").setValue(7);
        // The number of dialogs shown so far, kept so the next sign-in can be checked for adding
        // none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        later("ann", "Ann Smith");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(7L, read("users/" + Feed.userid + "/totalVotes"));
        assertEquals("Ann Smith", read("users/" + Feed.userid + "/name"));
    }

    @Test
    public void theListShowsTenPostsLeftToVoteOnAndTheRestAtItsEnd() {
        feedOf("ann", "Ann");
        String ann = Feed.userid;
        db("users/bob/totalVotes").setValue(10);
        db("users/bob/numberOfPosts").setValue(5);
        db("users/bob/rating/totalStars").setValue(8);
        db("users/bob/rating/numberOfPeople").setValue(2);
        // Ann has already voted on this post, so it must not be listed; postBy returns the key
        // used in the path.
        db("users/" + ann + "/votedPosts/" + postBy("bob", "Bob", "voted", 0, 0)).setValue(true);
        // Eleven open posts, one more than the ten the list first shows.
        for (int i = 0; i < 11; i++) postBy("bob", "Bob", "snap " + i, 0, 0);
        // This post, with voting turned off, and the next one, whose isVotingEnabled node is
        // removed, are not among the 11 the list ends with.
        db("posts/" + postBy("bob", "Bob", "disabled", 0, 0) + "/isVotingEnabled").setValue(false);
        db("posts/" + postBy("bob", "Bob", "missing", 0, 0) + "/isVotingEnabled").removeValue();

        // Signing in again makes Feed load everything written above from the start.
        Feed feed = later("ann", "Ann");
        assertEquals(10, shown(feed));
        View first = item(feed, 0);
        assertEquals("Bob", text(first, R.id.feedusername));
        assertEquals("snap 0", text(first, R.id.feedcaption));
        /*rating 8 / 2 = 4, (4 + 10 votes) * 5 posts = 70*/
        assertEquals("Casual SnapSiever", text(first, R.id.feedstatus));

        RecyclerView list = feed.findViewById(R.id.feedrecyclerview);
        // Scrolling far past the end makes the list fetch the rest. Idling the looper for ten
        // seconds lets the scroll and the load both finish.
        list.smoothScrollBy(0, 100000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(11, shown(feed));
        assertEquals("snap 10", text(item(feed, 10), R.id.feedcaption));
    }

    /**
     * The label text of a post's DonutProgress, such as 66%.
     */
    private static String percent(View post, int id) {
        return ((DonutProgress) post.findViewById(id)).getText();
    }

    @Test
    public void aDoubleTapVotesOnceAndEveryFifthVoteGivesAPost() {
        // The first post starts with one vote on each image, and the other four start with 0 and
        // 1.
        String first = postBy("bob", "Bob", "snap", 1, 1);
        for (int i = 0; i < 4; i++) postBy("bob", "Bob", "more " + i, 0, 1);
        Feed feed = feedOf("ann", "Ann");
        String ann = "users/" + Feed.userid;

        View post = item(feed, 0);
        // The double tap raises image1 from 1 to 2 votes. The bars then read 2/3 as 66% and 1/3 as
        // 33%, so 66.7 is shown as 66, not 67.
        doubleTap(post.findViewById(R.id.feedpostimage1));
        assertEquals(2L, read("posts/" + first + "/image1/votes"));
        assertEquals("66%", percent(post, R.id.progress1));
        assertEquals("33%", percent(post, R.id.progress2));
        assertEquals(true, read(ann + "/votedPosts/" + first));
        assertEquals(1L, read(ann + "/totalVotes"));
        assertEquals(1L, read(ann + "/votes"));

        // A double tap on the other image of the same post counts for nothing: image2 stays at 1
        // and totalVotes at 1.
        doubleTap(post.findViewById(R.id.feedpostimage2));
        assertEquals(1L, read("posts/" + first + "/image2/votes"));
        assertEquals(1L, read(ann + "/totalVotes"));

        // Votes on the four other posts bring totalVotes to 5. At that fifth vote, votes goes back
        // to 0, remainingPosts goes from 0 to 1, and the congratulation dialog opens.
        for (int i = 1; i < 5; i++) doubleTap(item(feed, i).findViewById(R.id.feedpostimage2));
        assertEquals(5L, read(ann + "/totalVotes"));
        assertEquals(0L, read(ann + "/votes"));
        assertEquals(1L, read(ann + "/remainingPosts"));
        assertEquals("Congratulations !\nYou have now got one more post !", dialog().getContentView().getText().toString());
    }

    @Test
    public void eachReactionCountsUpAndDownAndOneGivenShowsChecked() {
        String post = postBy("bob", "Bob", "snap", 0, 0);
        Feed feed = feedOf("ann", "Ann");
        // Buttons and the post nodes they count are paired by index. Each node also has a
        // <node>Users map of the users who reacted.
        int[] buttons = {R.id.like, R.id.lit, R.id.love, R.id.rip, R.id.confused};
        String[] nodes = {"cool", "lit", "heart", "flowers", "confused"};
        for (int i = 0; i < buttons.length; i++) {
            ShineButton button = item(feed, 0).findViewById(buttons[i]);
            button.performClick();
            idle();
            assertEquals(nodes[i], 1L, read("posts/" + post + "/" + nodes[i]));
            assertEquals(true, read("posts/" + post + "/" + nodes[i] + "Users/" + Feed.userid));
            // A second click takes the reaction back: the count drops to 0 and the user's entry is
            // removed.
            button.performClick();
            idle();
            assertEquals(nodes[i], 0L, read("posts/" + post + "/" + nodes[i]));
            assertNull(read("posts/" + post + "/" + nodes[i] + "Users/" + Feed.userid));
        }

        /*a heart given earlier, with the count already at 0*/
        db("posts/" + post + "/heartUsers/" + Feed.userid).setValue(true);
        feed = later("ann", "Ann");
        ShineButton love = item(feed, 0).findViewById(R.id.love);
        // A reaction found in heartUsers shows as checked on load even though the count is 0.
        // Un-checking it leaves the count at 0 rather than taking it below zero.
        assertTrue(love.isChecked());
        love.performClick();
        idle();
        assertEquals(0L, read("posts/" + post + "/heart"));
    }

    @Test
    public void aRowShowsOnlyItsOwnPostsReactionsAndVotesOnItsOwnPost() {
        for (int i = 0; i < 10; i++) postBy("bob", "Bob", "snap " + i, 0, 0);
        Feed feed = feedOf("ann", "Ann");
        // A reaction and a vote on the first row must not show as checked in the other nine rows.
        item(feed, 0).findViewById(R.id.like).performClick();
        doubleTap(item(feed, 0).findViewById(R.id.feedpostimage1));
        for (int i = 9; i > 0; i--) assertFalse(((ShineButton) item(feed, i).findViewById(R.id.like)).isChecked());
        // A second double tap on the same image adds no vote, so totalVotes stays 1.
        doubleTap(item(feed, 0).findViewById(R.id.feedpostimage1));
        assertEquals(1L, read("users/" + Feed.userid + "/totalVotes"));
    }

    @Test
    public void aReportedPostLeavesTheListAndAnEmptyListSaysSo() {
        String post = postBy("bob", "Bob", "snap", 0, 0);
        Feed feed = feedOf("ann", "Ann");
        item(feed, 0).findViewById(R.id.reportmenu).performClick();
        // Reporting goes through the row's popup menu and then a confirming dialog.
        choose("Report Post");
        answer(DialogAction.POSITIVE);
        String ann = "users/" + Feed.userid;
        // The report marks the post as voted with false, records it under reportedPosts and under
        // Reports, and removes it from the list.
        assertEquals(false, read(ann + "/votedPosts/" + post));
        assertEquals(true, read(ann + "/reportedPosts/" + post));
        assertEquals(true, read("Reports/" + post + "/" + Feed.userid));
        assertEquals(0, shown(feed));

        // Once the list is empty, answering the dialog now shown leads to the empty-feed dialog
        // titled Oops!.
        answer(DialogAction.POSITIVE);
        assertEquals("Oops!", dialog().getTitleView().getText().toString());
    }

    @Test
    public void aRefreshDropsVotedPostsAndLoadsWaitingOnes() throws Exception {
        for (int i = 0; i < 11; i++) postBy("bob", "Bob", "snap " + i, 0, 0);
        Feed feed = feedOf("ann", "Ann");
        // After a vote on snap 0, the refresh drops it and brings in snap 10, so the list still
        // holds ten posts, from snap 1 to snap 10.
        doubleTap(item(feed, 0).findViewById(R.id.feedpostimage1));
        item(feed, 0);
        swipeDown((SwipeRefreshLayout) feed.findViewById(R.id.swiperefresh));
        assertEquals("Feed updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shown(feed));
        assertEquals("snap 1", text(item(feed, 0), R.id.feedcaption));
        assertEquals("snap 10", text(item(feed, 9), R.id.feedcaption));
    }

    @Test
    public void withoutAConnectionTheFeedSaysSoAndDoesNotRefresh() throws Exception {
        postBy("bob", "Bob", "snap", 0, 0);
        ActivityController<Feed> screen = signedIn("ann", "Ann");
        /*another screen shown over the feed, and closed*/
        screen.pause().stop().restart().resume();
        Feed feed = screen.get();
        ConnectivityManager connectivity = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, followed by the broadcast the system sends on a connectivity change;
        // Feed answers with the no-connection dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feed.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("No active internet connection. Please connect to the internet", dialog().getContentView().getText().toString());

        // Without a network, a refresh only shows the failure toast, and the one post loaded
        // earlier stays.
        swipeDown((SwipeRefreshLayout) feed.findViewById(R.id.swiperefresh));
        assertEquals("Couldn't refresh feed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown(feed));
    }

    @Test
    public void theHomeViewScrollsTheListBackToTheTop() {
        for (int i = 0; i < 3; i++) postBy("bob", "Bob", "snap " + i, 0, 0);
        Feed feed = feedOf("ann", "Ann");
        for (int i = 3; i < 10; i++) postBy("bob", "Bob", "snap " + i, 0, 0);
        // The first pass has 3 posts, all loaded at the start. The second has 10, because the
        // later sign-in picks up the seven posts written after the first Feed opened.
        for (int posts : new int[]{3, 10}) {
            item(feed, posts - 1);
            click(feed, "Home");
            // Five seconds of idling let the smooth scroll back to the top finish.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            RecyclerView list = feed.findViewById(R.id.feedrecyclerview);
            assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            feed = later("ann", "Ann");
        }
    }

    @Test
    public void theVotesViewShowsTheUsersFiguresAndCloses() {
        Feed feed = feedOf("ann", "Ann");
        db("users/" + Feed.userid + "/totalVotes").setValue(12);
        db("users/" + Feed.userid + "/remainingPosts").setValue(3);
        // Idling delivers the two written figures before the Votes screen opens and reads them.
        idle();
        click(feed, "Votes");
        Votes votes = open(Votes.class);
        assertEquals("12", text(votes, R.id.totalvotes));
        assertEquals("3", text(votes, R.id.remainingposts));
        click(votes, "Back");
        assertTrue(votes.isFinishing());
    }

    /**
     * Clicks an image slot, checks the picker intent that Createpost started, and answers it as a
     * successful result carrying the given URI.
     */
    private static void pick(Createpost createpost, String slot, String uri) {
        click(createpost, slot);
        ShadowActivity.IntentForResult picker = shadowOf(createpost).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(createpost).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    @Test
    public void withNoPostsLeftTheCreateViewSaysSo() {
        Feed feed = feedOf("ann", "Ann");
        click(feed, "Post");
        // The out-of-posts message shows on the feed itself, and Createpost is not started.
        assertNotNull(find(feed.getWindow().getDecorView(), "Sorry mate. Out of posts!\nKeep voting to gain posts!"));
        assertFalse(startedLast(Createpost.class));
    }

    @Test
    public void aPostedPairShowsInThePostedGridAndInAnotherUsersFeed() {
        Feed feed = feedOf("ann", "Ann");
        String ann = "users/" + Feed.userid;
        // One remaining post lets the Post view open Createpost.
        db(ann + "/remainingPosts").setValue(1);
        idle();
        click(feed, "Post");
        Createpost createpost = open(Createpost.class);
        pick(createpost, "Choose snap 1", "content://media/1");
        click(createpost, "Post");
        // With one snap chosen, Post only shows the toast, and nothing is written under posts.
        assertEquals("Choose both snaps to post", ShadowToast.getTextOfLatestToast());
        assertNull(read("posts"));

        pick(createpost, "Choose snap 2", "content://media/2");
        ((EditText) createpost.findViewById(R.id.createcaption)).setText("Which hat?");
        click(createpost, "Post");
        assertTrue(createpost.isFinishing());
        Map<?, ?> posts = (Map<?, ?>) read("posts");
        String key = (String) posts.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) posts.get(key);
        assertEquals("Ann", post.get("name"));
        assertEquals("Which hat?", post.get("Caption"));
        assertEquals("content://media/1", read("posts/" + key + "/image1/URL"));
        assertEquals("content://media/2", read("posts/" + key + "/image2/URL"));
        assertEquals(0L, read("posts/" + key + "/image1/votes"));
        assertEquals(0L, read("posts/" + key + "/image2/votes"));
        assertEquals(true, post.get("isVotingEnabled"));
        assertEquals(true, read("posts/" + key + "/user/" + Feed.userid));
        for (String reaction : new String[]{"cool", "lit", "heart", "flowers", "confused"}) {
            assertEquals(reaction, 0L, post.get(reaction));
        }
        assertEquals(true, read(ann + "/posts/" + key));
        // Posting moved remainingPosts from 1 to 0 and numberOfPosts from 0 to 1.
        assertEquals(0L, read(ann + "/remainingPosts"));
        assertEquals(1L, read(ann + "/numberOfPosts"));

        click(feed, "Profile");
        com.mellavel.snapsieve.Profile profile = open(com.mellavel.snapsieve.Profile.class);
        assertEquals(1, ((GridView) profile.findViewById(R.id.postsgrid)).getAdapter().getCount());

        // Another user's feed lists Ann's post as its only item.
        feed = later("bob", "Bob");
        assertEquals(1, shown(feed));
        assertEquals("Which hat?", text(item(feed, 0), R.id.feedcaption));
    }
}
