/*
 * Shows the app's preference screen, loaded from an XML resource in onCreate, and restyles the
 * view built by the framework with a top inset and a background color.
 */
package com.tellarel.hotvideos.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellarel.hotvideos.R;

public class SettingsFragment extends PreferenceFragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View originView = super.onCreateView(inflater, container, savedInstanceState);
        if (originView != null) {
            // 24dp top padding converted to pixels
            originView.setPadding(0, (int) (24 * getResources().getDisplayMetrics().density + 0.5f), 0, 0);
            originView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorFollowingEnd));
        }
        return originView;
    }

}
