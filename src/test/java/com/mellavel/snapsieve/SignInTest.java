/*
 * Runs the start screen, the login screen and sign-out under Robolectric, answering the Google and
 * Facebook screens through the shadow activity. Each sign-in test clicks a labelled button, takes
 * the next intent started for a result and hands back a result intent. It then lets queued work
 * run and checks the progress bar, toasts, FirebaseAuth's current user and which activity opened.
 * Facebook answers go through the stub CallbackManager, so its extras decide between success,
 * error and cancel.
 */
package com.mellavel.snapsieve;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, sign-in and sign-out jobs, from MainActivity. */
public class SignInTest extends Host {

    @Test
    public void theStartShowsThreeTabsAndAnUpwardFlingOnTheLastOpensLogin() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.mainviewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(find(main.getWindow().getDecorView(), "Two snaps, one choice.\nDouble tap the snap you like better."));

        // Switching to page 2 and idling lets the third tab's fragment be created before its view
        // is flung.
        pager.setCurrentItem(2);
        idle();
        Fragment tab3 = main.getSupportFragmentManager().getFragments().get(2);
        assertTrue(tab3 instanceof Tab3);
        fling(tab3.getView(), 400, 100);
        open(LoginActivity.class);
    }

    @Test
    public void termsOpenAndCloseAndADownwardFlingClosesLogin() {
        start().toactivitylogin();
        LoginActivity login = open(LoginActivity.class);
        click(login, "Terms and conditions");
        Termsandconditions terms = open(Termsandconditions.class);
        click(terms, "Back");
        assertTrue(terms.isFinishing());

        // A downward fling on the login image finishes the login screen.
        fling(login.findViewById(R.id.imageView6), 100, 400);
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleSignInShowsProgressThenOpensTheFeed() {
        MainActivity main = start();
        main.toactivitylogin();
        LoginActivity login = open(LoginActivity.class);
        click(login, "Sign in with Google");
        assertEquals(View.VISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        // Google's picker is started for a result with request code 1, and its answer is handed
        // back on that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);

        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, googleAccount("ann", "token-ann", "Ann"));
        idle();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        // A successful sign-in finishes MainActivity as well as opening Feed, and the progress bar
        // is hidden again.
        assertTrue(main.isFinishing());
        open(Feed.class);
        assertEquals("Ann", Feed.username);
    }

    @Test
    public void aCancelledPickerOrAnEmptyIdTokenSignsNobodyIn() {
        // A null answer, as from a cancelled picker, gives a toast with Google's sign-in-cancelled
        // status code 12501 and no Firebase user.
        LoginActivity login = signInWithGoogle(start(), null);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("12501"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An empty id token gives Google Sign In Failed and no Firebase user.
        login = signInWithGoogle(start(), googleAccount("ann", "", "Ann"));
        assertEquals("Google Sign In Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(startedLast(Feed.class));
    }

    /**
     * Starts from a fresh start screen and checks the login intent (action com.facebook.LOGIN,
     * request 64206, equal to CallbackManager.LOGIN_REQUEST_CODE). It then returns the given
     * result code and answer for that request.
     */
    private static LoginActivity facebookLogin(int result, Intent answer) {
        start().toactivitylogin();
        LoginActivity login = open(LoginActivity.class);
        click(login, "Continue with Facebook");
        ShadowActivity.IntentForResult loginScreen = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", loginScreen.intent.getAction());
        assertEquals(64206, loginScreen.requestCode);
        shadowOf(login).receiveResult(loginScreen.intent, result, answer);
        idle();
        return login;
    }

    /**
     * Builds the extras that CallbackManager reads; only the token varies, so an empty token can
     * test a refused sign-in.
     */
    private static Intent facebookAnswer(String token) {
        return new Intent().putExtra("token", token).putExtra("id", "42").putExtra("firstName", "Bo")
                .putExtra("lastName", "Lee").putExtra("pictureUrl", "http://localhost/bo.png");
    }

    @Test
    public void facebookSignInOpensTheFeed() {
        facebookLogin(Activity.RESULT_OK, facebookAnswer("fb-token"));
        open(Feed.class);
        assertEquals("Bo Lee", Feed.username);
        // The picture address Facebook gives is saved as the user's profileURL, and the feed's
        // user name joins the first and last names.
        assertEquals("http://localhost/bo.png", read("users/" + Feed.userid + "/profileURL"));
    }

    @Test
    public void facebookCancelErrorAndRefusalAreToldAndSignNobodyIn() {
        facebookLogin(Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled fb login", ShadowToast.getTextOfLatestToast());
        // An intent with no token extra is an error in the stub. An empty token passes the stub,
        // so that failure comes from the app's Firebase step.
        facebookLogin(Activity.RESULT_OK, new Intent());
        assertEquals("Error logging in with fb", ShadowToast.getTextOfLatestToast());
        facebookLogin(Activity.RESULT_OK, facebookAnswer(""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Facebook Sign In failed"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aGoogleAccountWithoutAPhotoSignsInAndAgainLater() {
        // The second pass signs an existing user in again, so a Google account with no photo must
        // work on a repeat sign-in too, and profileURL stays absent both times.
        for (int session = 0; session < 2; session++) {
            FirebaseAuth.getInstance().signOut();
            signInWithGoogle(start(), googleAccount("ann", "token-ann", "Ann").putExtra("photoUrl", (String) null));
            open(Feed.class);
            assertEquals("Ann", read("users/" + Feed.userid + "/name"));
            assertNull(read("users/" + Feed.userid + "/profileURL"));
        }
    }

    @Test
    public void aUserSignedOutWhileTheFeedShowsReturnsToTheStart() {
        ActivityController<Feed> feed = signedIn("ann", "Ann");
        String ann = Feed.userid;
        // Signing out while Feed is open brings MainActivity back and closes the feed.
        FirebaseAuth.getInstance().signOut();
        idle();
        open(MainActivity.class);
        closed(feed);

        /*the closed feed no longer follows Ann's record into the next user's figures*/
        postBy("carl", "Carl", "snap", 0, 0);
        Feed bobs = feedOf("bob", "Bob");
        // Ann's totalVotes is raised to 50 after Bob has signed in, and Bob's one double-tap vote
        // leaves his own total at 1.
        db("users/" + ann + "/totalVotes").setValue(50);
        idle();
        doubleTap(item(bobs, 0).findViewById(R.id.feedpostimage1));
        assertEquals(1L, read("users/" + Feed.userid + "/totalVotes"));
    }

    @Test
    public void logOutAsksAndYesSignsOutOfBoth() {
        facebookLogin(Activity.RESULT_OK, facebookAnswer("fb-token"));
        ActivityController<Feed> feed = openController(Feed.class);
        click(feed.get(), "Profile");
        // The feed is paused and stopped, as it would be behind the Profile screen.
        feed.pause().stop();
        com.mellavel.snapsieve.Profile profile = open(com.mellavel.snapsieve.Profile.class);

        click(profile, "Menu");
        choose("Log Out");
        // NEGATIVE keeps the user signed in. POSITIVE signs out of Firebase, clears Facebook's
        // current profile, finishes both Feed and Profile and opens MainActivity.
        answer(DialogAction.NEGATIVE);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        click(profile, "Menu");
        choose("Log Out");
        answer(DialogAction.POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Profile.getCurrentProfile());
        assertTrue(feed.get().isFinishing());
        assertTrue(profile.isFinishing());
        open(MainActivity.class);
    }
}
