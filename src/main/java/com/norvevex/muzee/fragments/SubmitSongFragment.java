/*
 * Submit-song screen. The back button returns through the activity's back handling, and the send
 * button hands the fixed recipient and a localized subject to Utils.composeEmail, which opens a
 * mail app or shows a toast when there is none.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.transformations.Utils;

/**
 * Tells how to submit a song and composes the e-mail to send it with.
 */
public class SubmitSongFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SubmitSongFragment.class.getSimpleName();
    /**
     * The recipient filled into the mail; it is public and constant.
     */
    public static final String SUBMIT_ADDRESS = "admin@songbox.example";

    private View mToolbarBack, mSendEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_submit_song, container, false);
        // Consume clicks so they don't reach fragments underneath
        root.setOnClickListener(this);
        ((TextView) root.findViewById(R.id.toolbar_title)).setText(R.string.main_submit_song_title);
        mToolbarBack = root.findViewById(R.id.toolbar_back);
        mSendEmail = root.findViewById(R.id.btn_send_email);
        mToolbarBack.setOnClickListener(this);
        mSendEmail.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // The root also calls onClick, to swallow taps, and matches neither branch.
        if (view == mToolbarBack) {
            getActivity().onBackPressed();
        } else if (view == mSendEmail) {
            // getString resolves the subject in the current locale before it goes into the intent.
            Utils.composeEmail(getActivity(), SUBMIT_ADDRESS, getString(R.string.main_submit_song_subject));
        }
    }
}
