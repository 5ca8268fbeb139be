/*
 * Fragment that only inflates the tab1 layout without attaching it to the container, adding no
 * behaviour of its own.
 */
package com.mellavel.snapsieve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Tab1 extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tab1, container, false);


        return view;
    }
}
