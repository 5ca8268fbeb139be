/*
 * Drives the signed-in user's Profile screen, and the post screens it opens, under Robolectric
 * through helpers inherited from Host. Each test signs a user in with feedOf, writes figures and
 * posts under the database paths users/<id> and posts/<id>, and lets queued work run with idle. It
 * then opens Profile from the feed and checks views, started activities and stored values. The
 * ratings asserted are total stars over raters, and the statuses are bands of (rating + votes) *
 * posts, as in StatusandratingTest. Static fields of Feed and Uploader_profile (userid, dpurl, the
 * selected post, the posts list) carry state between screens, so tests read them only after the
 * sign-in or click that fills them.
 */
package com.mellavel.snapsieve;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile's jobs, from a signed-in start, with Profile opened from the feed. */
public class ProfileTest extends Host {

    /**
     * Clicks the control labelled Profile on the given feed and returns the controller of the
     * Profile activity that click started, so a test can later recreate it or check that it has
     * closed.
     */
    private static ActivityController<Profile> profileOf(Feed feed) {
        click(feed, "Profile");
        return openController(Profile.class);
    }

    private static GridView grid(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theProfileShowsTheRecordAndSwitchesTabs() {
        Feed feed = feedOf("ann", "Ann");
        // Feed.userid is known only after feedOf has signed Ann in, so the record path is built
        // after that call.
        String ann = "users/" + Feed.userid;
        db(ann + "/totalVotes").setValue(10);
        db(ann + "/numberOfPosts").setValue(5);
        db(ann + "/rating/totalStars").setValue(8);
        db(ann + "/rating/numberOfPeople").setValue(2);
        // The stored status matches what these figures give: (4 stars + 10 votes) * 5 posts = 70,
        // inside the Casual SnapSiever band (62 to 157). Opening the profile therefore finds no
        // change, and, as checked below, starts no Congratulations screen.
        Feed.statuseditor.putString("status", "Casual SnapSiever").commit();
        idle();
        ActivityController<Profile> screen = profileOf(feed);
        Profile profile = screen.get();
        assertEquals("Ann", text(profile, R.id.profileusername));
        assertEquals("Casual SnapSiever", text(profile, R.id.profileuserstatus));
        MaterialRatingBar rating = profile.findViewById(R.id.profilerating);
        // 8 stars over 2 raters gives the 4-star rating.
        assertEquals(4f, rating.getRating(), 0);
        assertEquals("http://localhost/ann.png", Feed.dpurl);
        assertFalse(startedLast(Congratulations_activity.class));

        ViewPager pager = profile.findViewById(R.id.profileviewpager);
        // The tab labels follow the page however it was reached: a tab click moves the pager to
        // page 1 and blackens Snaps Voted, and a swipe back to page 0 blackens Snaps Posted and
        // greys Snaps Voted.
        click(profile, "Snaps Voted");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.BLACK, ((TextView) profile.findViewById(R.id.snapsvoted)).getCurrentTextColor());
        swipe(pager, 20, 300);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.BLACK, ((TextView) profile.findViewById(R.id.snapsposted)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) profile.findViewById(R.id.snapsvoted)).getCurrentTextColor());

        /*another rater's 1 star while the profile shows: 9 stars from 3*/
        db(ann + "/rating/totalStars").setValue(9);
        db(ann + "/rating/numberOfPeople").setValue(3);
        idle();
        // 9 / 3 = 3, so the rating bar follows the live record while the profile is open.
        assertEquals(3f, rating.getRating(), 0);

        click(profile, "Back");
        closed(screen);
        /*(3 stars + 100 votes) * 5 posts is a new status, but the profile is closed*/
        db(ann + "/totalVotes").setValue(100);
        idle();
        // 515 lies in the SnapSievomaniac band (158 to 1230), yet no Congratulations screen
        // starts, so the closed profile must have stopped following the record.
        assertFalse(startedLast(Congratulations_activity.class));
    }

    @Test
    public void aRecreatedProfileListsEachNewPostedOrVotedSnapOnce() {
        Feed feed = feedOf("ann", "Ann");
        ActivityController<Profile> profile = profileOf(feed);
        // After recreation, each new post must still show once in its grid, so listeners left by
        // the first instance must not add copies.
        profile.recreate();
        idle();
        postBy(Feed.userid, "Ann", "mine", 0, 0);
        // postBy returns the new post's key, which is marked true under Ann's votedPosts so that
        // it counts as a voted snap.
        db("users/" + Feed.userid + "/votedPosts/" + postBy("bob", "Bob", "voted", 0, 0)).setValue(true);
        idle();
        assertEquals(1, grid(profile.get(), R.id.postsgrid).getAdapter().getCount());
        assertEquals(1, grid(profile.get(), R.id.votedgrid).getAdapter().getCount());
    }

    @Test
    public void aNewStatusIsCongratulatedOnce() {
        Feed feed = feedOf("ann", "Ann");
        // (0 + 1) * 1 = 1 with no rating is asserted below as SnapSieve Rookie, a change from the
        // Beginner status that a score of 0 gives, so the first opening congratulates.
        db("users/" + Feed.userid + "/totalVotes").setValue(1);
        db("users/" + Feed.userid + "/numberOfPosts").setValue(1);
        idle();
        profileOf(feed);
        Congratulations_activity congratulations = open(Congratulations_activity.class);
        assertEquals("SnapSieve Rookie", text(congratulations, R.id.newstatus));
        click(congratulations, "Okay");
        assertTrue(congratulations.isFinishing());

        // The second opening with the same figures starts no second Congratulations screen, so the
        // status already congratulated must be remembered between openings.
        profileOf(feed);
        assertFalse(startedLast(Congratulations_activity.class));
    }

    @Test
    public void thePostedGridOpensEachPostWhoseMenuTogglesVotingAndDeletes() {
        Feed feed = feedOf("ann", "Ann");
        String ann = Feed.userid;
        // As the assertions below show, postBy's last two arguments are the post's two vote
        // counts: 3 and 1 give 4 votes in total, shown as 75% and 25%.
        String older = postBy(ann, "Ann", "older", 3, 1);
        String newer = postBy(ann, "Ann", "newer", 0, 0);
        // cool holds the like count, shown later as 2 on the newer post.
        db("posts/" + newer + "/cool").setValue(2);
        db("users/" + ann + "/numberOfPosts").setValue(1);
        idle();
        Profile profile = profileOf(feed).get();
        GridView grid = grid(profile, R.id.postsgrid);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid lists the newest post first, so position 1 is the older post.
        assertEquals("newer", ((CreatedPosts) grid.getAdapter().getItem(0)).getCaption());

        grid.performItemClick(null, 1, 0);
        Eachcreatedpost post = open(Eachcreatedpost.class);
        assertEquals("older", text(post, R.id.createdcaption));
        assertEquals("4", text(post, R.id.total_votes));
        assertEquals("75%", ((DonutProgress) post.findViewById(R.id.createdprogress1)).getText());
        assertEquals("25%", ((DonutProgress) post.findViewById(R.id.createdprogress2)).getText());
        assertEquals("Voting has been enabled for this post", text(post, R.id.votingstatus));

        // Disabling asks for confirmation and writes isVotingEnabled false. Re-enabling writes
        // true with no dialog, as no answer follows it.
        click(post, "Menu");
        choose("Disable Votes");
        answer(DialogAction.POSITIVE);
        assertEquals(false, read("posts/" + older + "/isVotingEnabled"));
        assertEquals("You have temporarily disabled voting for this post", text(post, R.id.votingstatus));
        click(post, "Menu");
        choose("Enable Votes");
        assertEquals(true, read("posts/" + older + "/isVotingEnabled"));

        click(post, "Menu");
        choose("Delete Post");
        // Deleting removes the post and its entry under the user, and takes numberOfPosts from 1
        // to 0.
        answer(DialogAction.POSITIVE);
        assertTrue(post.isFinishing());
        assertNull(read("posts/" + older));
        assertNull(read("users/" + ann + "/posts/" + older));
        assertEquals(0L, read("users/" + ann + "/numberOfPosts"));
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        post = open(Eachcreatedpost.class);
        assertEquals("2", text(post, R.id.createdlikecount));
        click(post, "Menu");
        choose("Delete Post");
        answer(DialogAction.POSITIVE);
        // A second delete after the count has reached 0 still leaves numberOfPosts at 0, not -1,
        // and the empty grid shows its placeholder text.
        assertEquals(0L, read("users/" + ann + "/numberOfPosts"));
        assertEquals("No posts uploaded for SnapSieving.", text(profile, R.id.nosnapsposted));
    }

    @Test
    public void theVotedGridOpensEachPostItsUploaderAndReports() {
        Feed feed = feedOf("ann", "Ann");
        String ann = "users/" + Feed.userid;
        // Bob's figures, (0 + 10) * 5 = 50, decide the status shown on his voted post below.
        db("users/bob/totalVotes").setValue(10);
        db("users/bob/numberOfPosts").setValue(5);
        String voted = postBy("bob", "Bob", "voted", 2, 2);
        db(ann + "/votedPosts/" + voted).setValue(true);
        // A votedPosts entry set to false is left out, so the voted grid lists only the one true
        // entry.
        db(ann + "/votedPosts/" + postBy("bob", "Bob", "reported", 0, 0)).setValue(false);
        idle();
        Profile profile = profileOf(feed).get();
        click(profile, "Snaps Voted");
        GridView grid = grid(profile, R.id.votedgrid);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Eachvotedpost post = open(Eachvotedpost.class);
        assertEquals("Bob", text(post, R.id.votedusername));
        assertEquals("voted", text(post, R.id.votedcaption));
        assertEquals("0", text(post, R.id.votedlikecount));
        // 2 of 4 votes gives 50%.
        assertEquals("50%", ((DonutProgress) post.findViewById(R.id.votedprogress1)).getText());
        /*(0 + 10 votes) * 5 posts*/
        assertEquals("SnapSieve Rookie", text(post, R.id.votedstatus));

        post.findViewById(R.id.votedusername).performClick();
        assertEquals("Bob", text(open(Uploader_profile.class), R.id.uploaderusername));
        // The uploader's picture opens Uploader_profile just as his name does.
        post.findViewById(R.id.voteddp).performClick();
        assertTrue(startedLast(Uploader_profile.class));

        click(post, "Menu");
        choose("Report Post");
        // Reporting turns the votedPosts flag to false, records the reporter under Reports/<post>,
        // adds a reportedPosts entry and removes the post from the voted grid, which then shows
        // its placeholder text.
        answer(DialogAction.POSITIVE);
        assertEquals(false, read(ann + "/votedPosts/" + voted));
        assertEquals(true, read("Reports/" + voted + "/" + Feed.userid));
        assertTrue(read(ann + "/reportedPosts/" + voted) != null);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("No voted SnapSieve posts.", text(profile, R.id.nosnapsvoted));
    }

    @Test
    public void anotherUsersProfileShowsTheirUnreportedPostsAndTakesRatings() {
        db("users/bob/totalVotes").setValue(10);
        db("users/bob/numberOfPosts").setValue(5);
        db("users/bob/rating/totalStars").setValue(8);
        db("users/bob/rating/numberOfPeople").setValue(2);
        postBy("bob", "Bob", "first", 0, 0);
        String reported = postBy("bob", "Bob", "reported", 0, 0);
        postBy("bob", "Bob", "third", 0, 0);
        feedOf("ann", "Ann");
        String ann = Feed.userid;
        db("users/" + ann + "/reportedPosts/" + reported).setValue(true);
        // The reported flag is written after feedOf has given Ann's id, and the feed used from
        // here on comes from later, after the flag is in place.
        Feed feed = later("ann", "Ann");

        item(feed, 0).findViewById(R.id.feedusername).performClick();
        ActivityController<Uploader_profile> screen = openController(Uploader_profile.class);
        Uploader_profile bob = screen.get();
        assertEquals("Bob", text(bob, R.id.uploaderusername));
        /*(4 stars + 10 votes) * 5 posts*/
        assertEquals("Casual SnapSiever", text(bob, R.id.uploaderuserstatus));
        assertEquals(4f, ((MaterialRatingBar) bob.findViewById(R.id.uploaderrating)).getRating(), 0);
        GridView grid = grid(bob, R.id.uploaderpostsgrid);
        // Of Bob's three posts, the one Ann reported is left out, leaving 2.
        assertEquals(2, grid.getAdapter().getCount());

        /*a first rating of 5, then 2 before the first is heard back: one more rater*/
        MaterialRatingBar rate = bob.findViewById(R.id.userrating);
        // Rating 5 and then changing to 2 counts Ann once: raters go from 2 to 3, stars from 8 to
        // 10 (8 + 2, not 8 + 5 + 2), and her own entry holds 2.
        rate(rate, 5);
        rate(rate, 2);
        idle();
        assertEquals(3L, read("users/bob/rating/numberOfPeople"));
        assertEquals(10L, read("users/bob/rating/totalStars"));
        assertEquals(2L, read("users/bob/rating/users/" + ann));
        /*another rater's 4 stars, stored while this user's change to 1 is on its way*/
        rate(rate, 1);
        // Ann's change from 2 to 1 takes one star off the total as it stands after the other
        // rater's write: 14 - 1 = 13 with 4 raters. The change is not applied to the total read
        // before that write.
        db("users/bob/rating/totalStars").setValue(14);
        db("users/bob/rating/numberOfPeople").setValue(4);
        idle();
        assertEquals(4L, read("users/bob/rating/numberOfPeople"));
        assertEquals(13L, read("users/bob/rating/totalStars"));

        grid.performItemClick(null, 0, 0);
        EachUploaderPost post = open(EachUploaderPost.class);
        assertEquals("Bob's Post", text(post, R.id.uploaderpost));
        assertEquals("third", text(post, R.id.uploadedcaption));
        click(post, "Menu");
        choose("Report Post");
        answer(DialogAction.POSITIVE);
        // selecteduploaderSnapPosted holds the post opened from the grid, which is the newest,
        // third, as the newest comes first.
        String third = Uploader_profile.selecteduploaderSnapPosted.getPostid();
        assertEquals(true, read("users/" + ann + "/reportedPosts/" + third));
        assertEquals(true, read("Reports/" + third + "/" + ann));
        assertEquals(1, grid.getAdapter().getCount());
        /*a report made elsewhere after the grid has filled*/
        db("users/" + ann + "/reportedPosts/" + Uploader_profile.uploaderPostsList.get(0).getPostid()).setValue(true);
        idle();
        // The grid drops a post as soon as its reportedPosts entry appears, even after the grid
        // has filled.
        assertEquals(0, grid.getAdapter().getCount());

        click(bob, "Back");
        closed(screen);
        item(feed, 0).findViewById(R.id.feeddp).performClick();
        bob = open(Uploader_profile.class);
        postBy("bob", "Bob", "fourth", 0, 0);
        // All three earlier posts are now reported, so the reopened grid holds only the fourth,
        // posted after it opened, once, with no copy added by the closed screen.
        assertEquals(1, grid(bob, R.id.uploaderpostsgrid).getAdapter().getCount());
    }
}
