/*
 * Base class for the Robolectric tests. It resets process-wide sign-in and database state before
 * each test, drives the app from MainActivity through a Google sign-in result to Feed, and offers
 * helpers for views, touches, dialogs, menus and database reads and writes. Activities are started
 * by the app and then built by openController from the recorded intent, so screens come up in the
 * order the app starts them. Most helpers that act idle the main looper afterwards, so the
 * callbacks and UI updates an action posted have run before the caller asserts.
 */
package com.mellavel.snapsieve;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: a fresh process state, the start, the answers to the sign-in
 * screens, touches, and other users' data written through the database's own API.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    @Before
    public void freshProcess() throws Exception {
        // Sets the static instance field of both FirebaseDatabase and FirebaseAuth to null, so
        // state held there by an earlier test does not carry over.
        for (Class<?> standIn : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            clear(standIn, "instance");
        }
        // Nulls GoogleSignIn's lastAccount field and logs out of Facebook login, so no earlier
        // sign-in carries over either.
        clear(GoogleSignIn.class, "lastAccount");
        LoginManager.getInstance().logOut();
        // Creates Picasso's content provider under the authority given here before any screen
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mellavel.snapsieve.com.squareup.picasso");
    }

    /**
     * Reflection writes null into a private static field. A missing field throws
     * NoSuchFieldException, which fails the setup.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle() {
        // Runs the tasks queued on the main looper now, so posted callbacks finish before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and making it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The next activity started, which must be of the given class, created and shown. */
    static <T extends Activity> T open(Class<T> type) {
        return openController(type).get();
    }

    /**
     * Takes the next activity the app started, which removes it from the queue, and checks its
     * class. It then builds that activity with the same intent and brings it fully up. The call
     * fails if nothing, or an activity of another class, was started.
     */
    static <T extends Activity> ActivityController<T> openController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** What the system does once a finished screen has closed. */
    static void closed(ActivityController<?> screen) {
        // Only a screen that has already called finish may be closed; the pause, stop and destroy
        // then follow as the system would run them.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Whether an activity of that class is the last one started. */
    static boolean startedLast(Class<?> type) {
        // peek leaves the intent queued, unlike getNextStartedActivity in openController, so a
        // later open still finds it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
    }

    static Intent googleAccount(String id, String idToken, String name) {
        // Extras that describe one account, built from the id and name; LoginActivity receives
        // them as the picker's result.
        return new Intent().putExtra("id", id).putExtra("idToken", idToken).putExtra("email", id + "@example.com")
                .putExtra("displayName", name).putExtra("givenName", name).putExtra("familyName", "Doe")
                .putExtra("photoUrl", "http://localhost/" + id + ".png");
    }

    /** From the start: Tab3's login screen, the Google button, the picker answered. */
    static LoginActivity signInWithGoogle(MainActivity main, Intent answer) {
        main.toactivitylogin();
        LoginActivity login = open(LoginActivity.class);
        click(login, "Sign in with Google");
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.getAction());
        // A null answer comes back as a cancelled result with no data, and any other answer as
        // RESULT_OK with its extras.
        shadowOf(login).receiveResult(picker, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        idle();
        return login;
    }

    /** A signed-in start: the user's Feed, opened by MainActivity after a Google sign-in. */
    static Feed feedOf(String id, String name) {
        return signedIn(id, name).get();
    }

    static ActivityController<Feed> signedIn(String id, String name) {
        // A successful sign-in fires MainActivity's auth listener, which starts Feed;
        // openController then builds that Feed.
        signInWithGoogle(start(), googleAccount(id, "token-" + id, name));
        return openController(Feed.class);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The same account signed in again later, after signing out: a later session's Feed. */
    static Feed later(String id, String name) {
        // Signing out first makes MainActivity open Feed again on the next sign-in. The database
        // keeps what earlier sessions wrote, so this is a returning user.
        FirebaseAuth.getInstance().signOut();
        idle();
        return feedOf(id, name);
    }

    /** The view of the feed's post at that position. */
    static View item(Feed feed, int position) {
        RecyclerView list = feed.findViewById(R.id.feedrecyclerview);
        // Scrolling and idling lay the row out. Without that, findViewHolderForAdapterPosition
        // returns null and the call throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int shown(Feed feed) {
        // The adapter's full count, including rows that are not on screen.
        return ((RecyclerView) feed.findViewById(R.id.feedrecyclerview)).getAdapter().getItemCount();
    }

    /** The view that shows the text or is described by it. */
    static View find(View root, String text) {
        // Depth-first search: the root is checked before its children, and the first match in
        // child order wins, whether by content description or by a TextView's text.
        if (text.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    static void touch(View view, long time, int action, float y) {
        // Vertical gestures use a fixed x of 10.
        touch(view, time, action, 10, y);
    }

    static void touch(View view, long time, int action, float x, float y) {
        // The down time and the event time are both the given time, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** A tap on the bar's star, as a user gives it. */
    static void rate(RatingBar bar, int stars) {
        long time = SystemClock.uptimeMillis();
        // The x is the middle of the chosen star. With no padding, a 500-pixel bar and 5 stars, 3
        // stars gives (3 - 0.5) * 500 / 5 = 250.
        float x = bar.getPaddingLeft() + (stars - 0.5f) * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / bar.getNumStars();
        touch(bar, time, MotionEvent.ACTION_DOWN, x, 5);
        touch(bar, time + 10, MotionEvent.ACTION_UP, x, 5);
    }

    /** A quick horizontal drag. */
    static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        touch(view, time, MotionEvent.ACTION_DOWN, fromX, 100);
        // The midpoint move gives the view a drag between the down and up events.
        touch(view, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100);
        touch(view, time + 20, MotionEvent.ACTION_UP, toX, 100);
        idle();
    }

    static void fling(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        touch(view, time, MotionEvent.ACTION_DOWN, fromY);
        touch(view, time + 10, MotionEvent.ACTION_MOVE, (fromY + toY) / 2);
        touch(view, time + 20, MotionEvent.ACTION_UP, toY);
        idle();
    }

    /** What a downward swipe on the list does: the spinner shows and the layout's listener is told. */
    static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) shows the spinner but does not call the listener, so the private
        // mListener field is read and called directly.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        // Two 10 ms taps, 100 ms apart, fall well within GestureDetector's double-tap timeout.
        touch(view, time, MotionEvent.ACTION_DOWN, 10);
        touch(view, time + 10, MotionEvent.ACTION_UP, 10);
        touch(view, time + 100, MotionEvent.ACTION_DOWN, 10);
        touch(view, time + 110, MotionEvent.ACTION_UP, 10);
        idle();
    }

    /** Picks an item of the popup menu last shown. */
    static void choose(String title) {
        // Menu titles are compared as text. When none matches, the call fails rather than silently
        // doing nothing.
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static MaterialDialog dialog() {
        // Throws ClassCastException if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void answer(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /**
     * child() accepts a slash-separated path, so one call reaches nested nodes.
     */
    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    static Object read(String path) {
        // The listener writes into an array because an anonymous class can capture only
        // effectively final locals. If no value was delivered, or the read was cancelled, the
        // result is null, the same as for a missing node.
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling lets the single-value listener run before the value is returned.
        idle();
        return value[0];
    }

    /** Another user's record and a post of theirs, as the app writes them; returns the post id. */
    static String postBy(String uid, String name, String caption, long votes1, long votes2) {
        // The user record gets the name and profileURL that the feed shows for a post's author.
        db("users/" + uid + "/name").setValue(name);
        db("users/" + uid + "/profileURL").setValue("http://localhost/" + uid + ".png");
        DatabaseReference post = db("posts").push();
        Map<String, Object> value = new HashMap<>();
        value.put("name", name);
        value.put("Caption", caption);
        value.put("image1", image("http://localhost/1.png", votes1));
        value.put("image2", image("http://localhost/2.png", votes2));
        value.put("isVotingEnabled", true);
        value.put("user", Collections.singletonMap(uid, true));
        for (String reaction : new String[]{"cool", "lit", "heart", "flowers", "confused"}) value.put(reaction, 0);
        post.setValue(value);
        // The post is linked from the author's posts node, as Createpost does for the signed-in
        // user.
        db("users/" + uid + "/posts/" + post.getKey()).setValue(true);
        idle();
        return post.getKey();
    }

    private static Map<String, Object> image(String url, long votes) {
        Map<String, Object> image = new HashMap<>();
        image.put("URL", url);
        image.put("votes", votes);
        return image;
    }
}
