/*
 * Inflates the tab3 layout and passes every touch on its root view to a GestureDetector. An upward
 * fling then calls toactivitylogin on the host activity.
 */
package com.mellavel.snapsieve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Tab3 extends Fragment
{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        final GestureDetector gesture = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener()
                {
                    @Override
                    public boolean onDown(MotionEvent e)
                    {
                        // Must return true: if onDown returns false, GestureDetector drops the
                        // rest of the gesture and onFling never fires.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                    {
                        // Any exception here, such as the host not being a MainActivity,
                        // getActivity returning null, or a null start event, is swallowed, so the
                        // fling just does nothing.
                        try
                        {
                            // an upward swipe opens the login screen
                            if (e1.getY() > e2.getY())
                            {
                                ((MainActivity)getActivity()).toactivitylogin();
                            }

                        }
                        catch (Exception e) {
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                });

        View view = inflater.inflate(R.layout.tab3, container, false);
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returns the detector's result, which is true from onDown, so the view keeps
                // getting the move and up events a fling needs.
                return gesture.onTouchEvent(event);
            }
        });
        return view;
    }
}
