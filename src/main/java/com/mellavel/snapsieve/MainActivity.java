/*
 * Shows a three-page pager to a signed-out user and sends any signed-in user on to Feed. An
 * auth-state listener is added in onCreate and removed in onDestroy. When it sees a current user,
 * it starts Feed as the root of a new, cleared task and finishes this activity. toactivitylogin
 * opens LoginActivity over this screen, so a sign-in completed there also reaches the listener
 * here.
 */
package com.mellavel.snapsieve;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The start: three tabs, the last of which opens the login screen. Whenever a user is signed in,
 * at start or after a sign-in on the login screen above it, the feed opens in a cleared task.
 */
public class MainActivity extends AppCompatActivity
{
    private FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.mainviewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                // Positions 0 and 1 give Tab1 and Tab2, and any other position gets Tab3. With a
                // count of 3, that other position can only be 2.
                switch (position)
                {
                    case 0:
                        return new Tab1();
                    case 1:
                        return new Tab2();
                    default:
                        return new Tab3();
                }
            }

            @Override
            public int getCount()
            {
                return 3;
            }
        });

        mAuthListener = new FirebaseAuth.AuthStateListener()
        {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth)
            {
                // Firebase also calls the listener once when it is registered, so a user who is
                // already signed in goes straight past the pager at start.
                if (firebaseAuth.getCurrentUser() != null)
                {
                    Intent feed = new Intent(MainActivity.this, Feed.class);
                    // Clearing the task also removes the login screen stacked above this one, so
                    // Back from Feed does not lead to either.
                    feed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(feed);
                    finish();
                }
            }
        };
        FirebaseAuth.getInstance().addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onDestroy()
    {
        // Without this removal, a later change in sign-in state would still call a listener that
        // belongs to a destroyed activity.
        FirebaseAuth.getInstance().removeAuthStateListener(mAuthListener);
        super.onDestroy();
    }

    public void toactivitylogin()
    {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
    }
}
