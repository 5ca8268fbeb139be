/*
 * Signs the user in to Firebase Authentication with either Google or Facebook, turning each
 * provider's token into a Firebase credential. For Google, signinwithgoogle starts the sign-in
 * intent, the result comes back in onActivityResult under RC_SIGN_IN, and firebaseAuthWithGoogle
 * completes the sign-in. For Facebook, the LoginButton callback passes the access token to
 * handleFacebookAccessToken. A progress bar over a fading background image is shown while work is
 * pending and hidden on every outcome. A downward fling on one image closes the screen, and tandc
 * opens the terms screen.
 */
package com.mellavel.snapsieve;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class LoginActivity extends AppCompatActivity implements GestureDetector.OnGestureListener{

    /**
     * Receives touches from the image view and calls this activity's OnGestureListener methods, of
     * which only onDown and onFling act.
     */
    GestureDetector gestureScanner;
    /**
     * Request code that tells the Google sign-in result apart from other results in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    private static final String TAG = "FACELOG";

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private DatabaseReference mParentReference;
    private DatabaseReference mChildReference1;
    private DatabaseReference mChildReference2;


    ProgressBar progressBar;
    ImageView progressbg;

    private GoogleSignInClient mGoogleSignInClient;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;


    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        gestureScanner=new GestureDetector(this);

        // Returning the detector's result from onTouch lets the view keep receiving the rest of a
        // gesture once onDown has returned true.
        findViewById(R.id.imageView6).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return gestureScanner.onTouchEvent(motionEvent);
            }
        });


        // Database references are built once for the root, "users" and "users/user id" paths.
        mFirebaseDatabase=FirebaseDatabase.getInstance();
        mDatabaseReference=mFirebaseDatabase.getReference();
        mParentReference=mDatabaseReference.child("users");
        mChildReference1=mParentReference.child("user id");


        progressBar=findViewById(R.id.progressBar);
        progressbg=findViewById(R.id.progressbarbg);
        // The loading overlay starts hidden, with its background faded to alpha 0 over 5 ms and
        // the bar invisible.
        progressbg.animate().alpha(0.0f).setDuration(5);
        progressBar.setVisibility(View.INVISIBLE);

        //googlesigninsetup
        GoogleSignInOptions gso=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        //build google signin client with options.
        mGoogleSignInClient= GoogleSignIn.getClient(this,gso);

        //initialising firebase
        mAuth=FirebaseAuth.getInstance();

        //Facebook login callback setup
        mCallbackManager=CallbackManager.Factory.create();
        // The button asks Facebook for email and public profile access, and its result is
        // delivered to the callback registered on mCallbackManager.
        LoginButton loginButton=findViewById(R.id.login_button);
        loginButton.setReadPermissions("email","public_profile");
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success only the access token is used, passed on to Firebase; cancel and
                // error just show a toast and log.
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, "Cancelled fb login", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "facebook:onCancel");

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "Error logging in with fb", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "facebook:onError", error);

            }
        });



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if(requestCode==RC_SIGN_IN)
        {
            progressbg.animate().alpha(1.0f).setDuration(5);
            progressBar.setVisibility(View.VISIBLE);
            // getResult throws ApiException when Google sign-in failed or was cancelled; the catch
            // then hides the overlay and shows the exception text as a toast.
            Task<GoogleSignInAccount> task=GoogleSignIn.getSignedInAccountFromIntent(data);
            try
            {
                GoogleSignInAccount account=task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            }
            catch (ApiException e)
            {
                progressbg.animate().alpha(0.0f).setDuration(5);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(LoginActivity.this,e.toString(),Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential, with null as the access token, and
     * signs in; the listener is bound to this activity so it is not called after the activity
     * stops.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        progressbg.animate().alpha(1.0f).setDuration(5);
        progressBar.setVisibility(View.VISIBLE);

        AuthCredential credential=GoogleAuthProvider.getCredential(acct.getIdToken(),null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The overlay is shown again on completion, then both branches hide it
                        // straight away.
                        progressbg.animate().alpha(1.0f).setDuration(5);
                        progressBar.setVisibility(View.VISIBLE);
                        // On success the overlay is hidden. No other screen is opened here.
                        if (task.isSuccessful()) {

                            progressbg.animate().alpha(0.0f).setDuration(5);
                            progressBar.setVisibility(View.INVISIBLE);

                            //user signin success

                        } else {
                            //sign in fails
                            progressbg.animate().alpha(0.0f).setDuration(5);
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(LoginActivity.this,"Google Sign In Failed",Toast.LENGTH_SHORT).show();
                            Snackbar.make(findViewById(R.id.activitylogin), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    //Facebook
    private void handleFacebookAccessToken(AccessToken token) {


        progressbg.animate().alpha(1.0f).setDuration(5);
        progressBar.setVisibility(View.VISIBLE);


        AuthCredential credential=FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this,new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success


                            progressbg.animate().alpha(0.0f).setDuration(5);
                            progressBar.setVisibility(View.INVISIBLE);

                        } else {
                            // If sign in fails, display a message to the user.

                            progressbg.animate().alpha(0.0f).setDuration(5);
                            progressBar.setVisibility(View.INVISIBLE);
                            // On failure the user sees both a toast with a hint and a snackbar on
                            // the root layout.
                            Toast.makeText(LoginActivity.this,"Facebook Sign In failed - (Check Internet settings or you may have already logged in with Google)" , Toast.LENGTH_SHORT).show();
                            Snackbar.make(findViewById(R.id.activitylogin), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();

                        }
                    }
                });

    }


    /**
     * Returning true claims the touch sequence, without which the later events that make up a
     * fling would not reach the detector.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Only a downward fling closes the screen: a fling from y = 100 to y = 400 calls backtomain,
     * while one from 400 to 100 does nothing; either way the event is reported as consumed.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        if(motionEvent.getY()<motionEvent1.getY()) {
            backtomain();
        }
        return true;
    }

    /**
     * Closes the login screen with a slide-down exit animation.
     */
    public void backtomain() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
    }

    /**
     * View click handler, taking a View as onClick handlers do, that opens the terms screen with a
     * slide-up animation.
     */
    public void tandc(View view) {
        Intent i = new Intent(LoginActivity.this,
                Termsandconditions.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);

    }


    /**
     * View click handler that shows the overlay and launches Google's account picker; the outcome
     * returns in onActivityResult with RC_SIGN_IN.
     */
    public void signinwithgoogle(View view) {

        progressbg.animate().alpha(1.0f).setDuration(5);
        progressBar.setVisibility(View.VISIBLE);

        Intent signinintent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signinintent, RC_SIGN_IN);

    }
}
