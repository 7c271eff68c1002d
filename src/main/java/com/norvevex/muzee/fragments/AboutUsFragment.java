/*
 * Shows the About Us screen with a toolbar and a row of social, website, email and extra link
 * icons. onCreateView binds each icon and registers this fragment as its click listener, and
 * onClick tells them apart by comparing the clicked view with the stored references. Link taps go
 * through openWebPage, which hands the address to whatever app can view it, while the email icon
 * asks Utils.composeEmail to start a message and the search icon opens SearchFragment through
 * MainActivity.
 */
package com.norvevex.muzee.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.transformations.Utils;
import com.norvevex.muzee.views.CustomTextView;

public class AboutUsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AboutUsFragment.class.getSimpleName();
    public static final String ARG_PAGE = "ARG_PAGE";

    private ImageView mToolbarBack, mFacebook, mTwitter, mBit;
    private CustomTextView mToolbarTitle, mWebsite, mEmail;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The root view gets this listener too; it matches no branch in onClick, so taps on empty
        // space are consumed without any effect.
        view.setOnClickListener(this);
        mToolbarTitle = view.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText("About Us");
        mToolbarBack = view.findViewById(R.id.toolbar_back);
        mFacebook = view.findViewById(R.id.image_view_facebook);
        mTwitter = view.findViewById(R.id.image_view_twitter);
        mWebsite = view.findViewById(R.id.image_view_website);
        mEmail = view.findViewById(R.id.image_view_email);
        mBit = view.findViewById(R.id.image_view_bit);

        // The cast requires this fragment to be hosted by MainActivity, otherwise the search tap
        // throws ClassCastException.
        view.findViewById(R.id.toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).addFragment(new SearchFragment(), SearchFragment.TAG, false, true);
            }
        });

        mFacebook.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        mWebsite.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mBit.setOnClickListener(this);

        mToolbarBack.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View view) {
        // Back delegates to the activity, so it behaves the same as the system back button.
        if(view == mToolbarBack){
            getActivity().onBackPressed();
        }else if(view == mFacebook) {
            openWebPage("https://www.facebook.com/songbox/");
        }else if(view == mTwitter){
            openWebPage("https://www.twitter.com/songbox/");
        }else if(view == mEmail) {
            Utils.composeEmail(getActivity(),"admin@songbox.example","");
        }else if(view == mWebsite){
            openWebPage("https://www.songbox.example/");
        }else if(view == mBit){
            openWebPage("http://learning.example/");
        }
    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // When no installed app can handle the view intent the tap does nothing, instead of
        // startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
