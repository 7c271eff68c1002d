/*
 * Settings screen whose rows all go through one click handler, which compares the clicked view
 * with the stored row views. My Account and About Us open as fragments through the host
 * MainActivity, so this fragment must be shown inside MainActivity. Sharing and rating are static
 * helpers that take any Context, so they do not depend on this fragment's state.
 */
package com.norvevex.muzee.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;

/**
 * Settings: My Account, About Us, share the app and rate it.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SettingFragment.class.getSimpleName();

    private View mToolbarBack, mMyAccount, mAboutUs, mShare, mRate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        // Consume clicks so they don't reach fragments underneath
        root.setOnClickListener(this);
        ((TextView) root.findViewById(R.id.toolbar_title)).setText(R.string.main_settings_title);
        // Kept only so that onClick can tell by identity which view was tapped.
        mToolbarBack = root.findViewById(R.id.toolbar_back);
        mMyAccount = root.findViewById(R.id.setting_my_account);
        mAboutUs = root.findViewById(R.id.setting_about_us);
        mShare = root.findViewById(R.id.setting_share);
        mRate = root.findViewById(R.id.setting_rate);
        for (View view : new View[]{mToolbarBack, mMyAccount, mAboutUs, mShare, mRate}) {
            view.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        // The root view also reaches here and matches no branch, so its click is dropped.
        if (view == mToolbarBack) {
            getActivity().onBackPressed();
        } else if (view == mMyAccount) {
            ((MainActivity) getActivity()).addFragment(new MyAccountFragment(), MyAccountFragment.TAG, true, true);
        } else if (view == mAboutUs) {
            ((MainActivity) getActivity()).addFragment(new AboutUsFragment(), AboutUsFragment.TAG, true, true);
        } else if (view == mShare) {
            share(getActivity());
        } else if (view == mRate) {
            rate(getActivity());
        }
    }

    private static String storeUrl(Context context) {
        // Built from the running package name, so the link follows the app id without a separate
        // constant.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Shares the app's store link as plain text.
     */
    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the localized share message, then a newline, then the store link.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.main_share_app_text) + "\n" + storeUrl(context));
        context.startActivity(intent);
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is there.
     */
    public static void rate(Context context) {
        // The market: scheme resolves only when an installed store app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // A null result means no app handles market: links, and starting the intent would then
        // throw ActivityNotFoundException, so the web link is used instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context)));
        }
        context.startActivity(intent);
    }
}
