/*
 * Shows a small dialog describing one playlist: its cover image, title, who added it and how many
 * tracks it holds. newInstance puts the Playlist into the arguments as a Serializable, onCreate
 * reads it back, and onCreateView fills the views from it, so the playlist has to be supplied
 * through newInstance before the view is built.
 */
package com.norvevex.muzee.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.views.CustomTextView;
import com.squareup.picasso.Picasso;

public class InfoDialog extends DialogFragment {

    public static final String TAG = InfoDialog.class.getSimpleName();


    private ImageView imgInfoBackground;
    private CustomTextView txtInfotitle, txtInfoTrack, txtTotalTracks;
    private Playlist playlist;

    public InfoDialog() {
    }

    public static InfoDialog newInstance(Playlist playlist) {
        InfoDialog frag = new InfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("playlist", playlist);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        if (getArguments() != null) {
            playlist = (Playlist) getArguments().getSerializable("playlist");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_dialog, container, false);
        imgInfoBackground = view.findViewById(R.id.imgInfoBackground);
        txtInfotitle = view.findViewById(R.id.txtInfoDialogTitle);
        txtInfoTrack = view.findViewById(R.id.txtInfoTrack);
        txtTotalTracks = view.findViewById(R.id.txtTotalTracks);

        // Picasso loads the image asynchronously; fit and centerCrop scale it to the ImageView's
        // measured size and crop whatever overflows.
        Picasso.with(getContext())
                .load(playlist.getImageUrl())
                .fit()
                .centerCrop()
                .into(imgInfoBackground);
        txtInfoTrack.setText(playlist.getTitle());
        // The view named as the title shows who added the playlist, while the track view above
        // shows the playlist's own title.
        txtInfotitle.setText(playlist.getAddedBy());
        // The count is the size of the tracks list, so a playlist with 12 tracks shows "12
        // Tracks".
        txtTotalTracks.setText(playlist.getTracks().size() + " Tracks");
        return view;
    }
}
