/*
 * Builds a playlist detail screen. onCreateView hides the content behind a progress layout for a
 * fixed delay, binds the track list and a horizontal list of other playlists, then calls updateUI
 * to fill the header and load the cover. The cover load, and its placeholder fallback, round the
 * image's corners in a Glide transformation and, once ready, blur a copy into the background view.
 * getOtherPlaylist picks the other playlists from Muzee's master list. Back, info, play and
 * show-all taps route through onClick to the activity, a dialog, the player or another screen in
 * MainActivity.
 */
package com.norvevex.muzee.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.adapters.PlayListAdapter;
import com.norvevex.muzee.adapters.PlaylistTrackAdapter;
import com.norvevex.muzee.dialogs.InfoDialog;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.transformations.FastBlur;
import com.norvevex.muzee.transformations.RSBlur;
import com.norvevex.muzee.views.CustomTextView;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Shows one playlist's tracks under a rounded cover on a blurred background, plus other playlists
 * by the same adder. mPlaylist comes from setPlaylist, or from the saved state when the screen is
 * made again. It must be set before the view is created, because onCreateView and updateUI
 * dereference it.
 */
public class PlaylistTrackFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys used by newInstance; onCreate copies their values into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String STATE_PLAYLIST = "playlist";
    LinearLayoutManager mLayoutManager;
    public static final String TAG = PlaylistTrackFragment.class.getSimpleName();
    Playlist mPlaylist;
    PlaylistTrackAdapter mPlaylistTrackAdapter;
    RecyclerView mRecyclerViewPlaylist;
    private String mParam1;
    private String mParam2;
    private CustomTextView mTextViewPlaylistTitle, mTextViewTotalTracks, mTextViewAddedBy, mToolbarTitle;
    private Button mImageViewPlay, mImageViewInfo;
    private ImageView mImageViewBg, mImageViewCover, mImageViewBack, mImageViewSearch;
    private RecyclerView mRecyclerViewOtherPlaylist;
    private PlayListAdapter mPlayListAdapter;
    /**
     * Other playlists by the same adder, built once in onCreateView; the show-all tap hands this
     * same list to AllPlaylistFragment.
     */
    private ArrayList<Playlist> other;
    private LinearLayout mLayoutProgress;
    private View mScrollView;
    /**
     * The framework recreates fragments through this no-argument constructor, so any state must
     * come from the arguments or the saved bundle.
     */
    public PlaylistTrackFragment() {
        // Required empty public constructor
    }

    public static PlaylistTrackFragment newInstance(String param1, String param2) {
        PlaylistTrackFragment fragment = new PlaylistTrackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if (savedInstanceState != null) {
            // The cast assumes the object under this key was stored by onSaveInstanceState.
            mPlaylist = (Playlist) savedInstanceState.getSerializable(STATE_PLAYLIST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires Playlist to implement Serializable, and the whole object graph
        // it references is written into the bundle.
        outState.putSerializable(STATE_PLAYLIST, mPlaylist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_playlist_track, container, false);
        // The root uses this fragment as its listener, but no branch in onClick matches it. Taps
        // on empty space are therefore consumed and do nothing, so they don't reach views
        // underneath.
        root.setOnClickListener(this);
        mLayoutProgress = root.findViewById(R.id.layout_progress_bar);

        mScrollView = root.findViewById(R.id.llscrollView);

        mScrollView.setVisibility(View.GONE);
        mLayoutProgress.setVisibility(View.VISIBLE);

        // Show the content after a short loading delay
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1500 ms the spinner is hidden, its children are removed and the content is
                // shown. The delay is fixed and does not wait for the image load.
                mLayoutProgress.setVisibility(View.GONE);
                mLayoutProgress.removeAllViews();
                mScrollView.setVisibility(View.VISIBLE);
            }
        },1500);


        mTextViewPlaylistTitle = root.findViewById(R.id.text_view_playlist_name);
        mTextViewTotalTracks = root.findViewById(R.id.text_view_playlist_total_tracks);
        mTextViewAddedBy = root.findViewById(R.id.text_view_by_admin);
        mImageViewPlay = root.findViewById(R.id.image_view_playlist_play);
        mImageViewInfo = root.findViewById(R.id.image_view_playlist_info);
        mImageViewBg = root.findViewById(R.id.image_view_bg);
        mImageViewCover = root.findViewById(R.id.image_view_cover);

        

        mRecyclerViewPlaylist = root.findViewById(R.id.recycler_view_playlist);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mPlaylistTrackAdapter = new PlaylistTrackAdapter(getActivity(), mPlaylist);
        mRecyclerViewPlaylist.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes don't alter its own size, so it
        // can skip a full layout on item updates.
        mRecyclerViewPlaylist.setHasFixedSize(true);
        mRecyclerViewPlaylist.setAdapter(mPlaylistTrackAdapter);
        mRecyclerViewPlaylist.setNestedScrollingEnabled(true);

        mImageViewBack = root.findViewById(R.id.toolbar_back);
        mImageViewSearch = root.findViewById(R.id.toolbar_search);
        mToolbarTitle = root.findViewById(R.id.toolbar_title);
        mImageViewBack.setOnClickListener(this);
        // The search icon's listener is replaced just below by one that opens SearchFragment, so
        // onClick never receives mImageViewSearch.
        mImageViewSearch.setOnClickListener(this);
        mImageViewInfo.setOnClickListener(this);
        mImageViewPlay.setOnClickListener(this);

        root.findViewById(R.id.toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addFragment(new SearchFragment(), SearchFragment.TAG, false, true);
            }
        });


        mRecyclerViewOtherPlaylist = root.findViewById(R.id.playlists_recycler);
        // Computed once here; later changes to the master list don't update this section or the
        // list handed to show-all.
        other = getOtherPlaylist();
        mPlayListAdapter = new PlayListAdapter(getContext(), other, PlayListAdapter.TYPE_HOME_SCREEN);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerViewOtherPlaylist.setLayoutManager(layoutManager);
        mRecyclerViewOtherPlaylist.setHasFixedSize(true);
        mRecyclerViewOtherPlaylist.setAdapter(mPlayListAdapter);


        // The whole other-playlist section is hidden when no other playlist shares the adder, for
        // example an adder with only this playlist.
        if (other.isEmpty()) {
            root.findViewById(R.id.other_playlist).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.other_playlist).setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.show_all_playlist).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.other_playlist_by)).setText(getString(R.string.other_playlist_by) + " " + mPlaylist.getAddedBy());


        // Called last because it writes to the header views bound above.
        updateUI();

        return root;
    }

    /**
     * Can be called again to refresh the header and reload the cover, but only after onCreateView
     * has bound the views.
     */
    public void updateUI() {
        mToolbarTitle.setText(mPlaylist.getTitle());
        mTextViewPlaylistTitle.setText(mPlaylist.getTitle());
        mTextViewAddedBy.setText("By " + mPlaylist.getAddedBy());
        // The count is the size of the track list: 12 tracks show as "12 Tracks".
        mTextViewTotalTracks.setText(mPlaylist.getTracks().size() + " Tracks");

        Glide.with(this).load(mPlaylist.getImageUrl())

                .apply(RequestOptions.bitmapTransform(new BitmapTransformation() {
                    @Override
                    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap source, int outWidth, int outHeight) {
                        // Paints the source through a clamped shader inside a rounded rectangle of
                        // the source's own size, so pixels outside the curved corners stay
                        // transparent. outWidth and outHeight are not used.
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        paint.setShader(shader);

                        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        // 15 dp converted to pixels: on a screen of density 2, the corner radius
                        // is 30 px.
                        float radius = 15 * getResources().getDisplayMetrics().density;
                        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                        canvas.drawRoundRect(rect, radius, radius, paint);

                        return output;
                    }

                    @Override
                    public void updateDiskCacheKey(MessageDigest messageDigest) {

                    }
                }))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load falls back to the placeholder with the same rounding and
                        // blur. The placeholder's own failure handler only returns false, so
                        // failures do not loop. Posted, as Glide allows no new load inside its callback.
                        mImageViewCover.post(() -> onImageError());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // getBlurredBitmap draws into a new bitmap, so the cover's own bitmap is
                        // left sharp. The blur runs on the calling thread and only the view update
                        // is posted to the UI thread. Returning false lets Glide still place the
                        // rounded image in mImageViewCover.
                        Bitmap bitmap = drawableToBitmap(resource);
                        final Bitmap blurredBitMap = getBlurredBitmap(null, bitmap);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageViewBg.setImageBitmap(blurredBitMap);
                            }
                        });
                        return false;
                    }
                })
                .into(mImageViewCover);
    }


    void onImageError() {
        // Applies the same rounding and background blur as updateUI, this time to the bundled
        // placeholder drawable.
        Glide.with(this).load(R.drawable.playlist_placeholder)

                .apply(RequestOptions.bitmapTransform(new BitmapTransformation() {
                    @Override
                    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap source, int outWidth, int outHeight) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        paint.setShader(shader);

                        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        float radius = 15 * getResources().getDisplayMetrics().density;
                        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                        canvas.drawRoundRect(rect, radius, radius, paint);

                        return output;
                    }

                    @Override
                    public void updateDiskCacheKey(MessageDigest messageDigest) {

                    }
                }))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling, and no
                        // further fallback is started.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap bitmap = drawableToBitmap(resource);
                        final Bitmap blurredBitMap = getBlurredBitmap(null, bitmap);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageViewBg.setImageBitmap(blurredBitMap);
                            }
                        });
                        return false;
                    }
                })
                .into(mImageViewCover);
    }


    /**
     * Draws the source into a bitmap of the same size at a saturation of 0.1, where 0 is grey and
     * 1 is unchanged. The bitmap comes from the pool when one matches and is created otherwise,
     * keeping the source config, or ARGB_8888 when the source has none.
     */
    Bitmap getGrayTransformedBitmap(BitmapPool bitmapPool, Bitmap source) {
        final int width = source.getWidth();
        final int height = source.getHeight();

        Bitmap.Config config;
        if (source.getConfig() != null) {
            config = source.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = bitmapPool.get(width, height, config);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(bitmap);

        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0.1f);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(source, 0, 0, paint);

        return bitmap;
    }

    Bitmap getBlurredBitmap(BitmapPool bitmapPool, Bitmap source) {

        // sampling divides the size before blurring. At 1 nothing is scaled; at 4 a 400x300 image
        // would become 100x75, drawn through the matching canvas scale. radius goes to both blur
        // implementations.
        int sampling = 1;
        int radius = 15;

        final int width = source.getWidth();
        final int height = source.getHeight();

        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = null;
        // Both callers pass a null pool, so a new bitmap is created on every call.
        if (bitmapPool != null) {
            bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the drawing when sampling above 1 shrinks it.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(source, 0, 0, paint);
        // Prefer RenderScript blur, falling back to the Java implementation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // JELLY_BEAN_MR1 is API 17; below it, and whenever RenderScript throws
                // RSRuntimeException, FastBlur runs with the same radius.
                bitmap = RSBlur.getInstance(getActivity()).blur(bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        return bitmap;
    }


    /**
     * A BitmapDrawable holding a bitmap returns that bitmap itself, with no copy made. Any other
     * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables without an intrinsic size report -1, as a ColorDrawable does, and get a 1x1
        // bitmap holding their drawing at that size.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields; show-all has no field, so it is
        // matched by id.
        if (view == mImageViewBack) {
            getActivity().onBackPressed();
        } else if (view == mImageViewInfo) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            InfoDialog infoDialog = InfoDialog.newInstance(mPlaylist);
            // The dialog receives the playlist through its factory and is shown under this
            // fragment's TAG.
            infoDialog.show(fm, TAG);
        } else if (view == mImageViewPlay) {
            ((MainActivity) getActivity()).onTrackSelected(mPlaylist, 0);
        } else if (view.getId() == R.id.show_all_playlist) {
            // The new screen gets the list built in onCreateView, not a fresh query, and a title
            // naming the adder.
            AllPlaylistFragment fragment = AllPlaylistFragment.newInstance("More Playlists By " + mPlaylist.getAddedBy(), "");
            fragment.setList(other);

            ((MainActivity) getActivity()).addFragment(fragment, AllPlaylistFragment.TAG, false, true);
        }
    }


    /**
     * Stores the reference only. A view already on screen keeps showing the old playlist until
     * updateUI runs, and the track adapter keeps the instance it was built with.
     */
    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }


    public void refreshList() {
        // mPlaylistTrackAdapter is created in onCreateView, so this works only after that call; it
        // rebinds rows from the adapter's current data.
        mPlaylistTrackAdapter.notifyDataSetChanged();
    }

    public ArrayList<Playlist> getOtherPlaylist(){
        ArrayList<Playlist> list = new ArrayList<>();
        for (Playlist playlist : Muzee.getInstance().getMasterPlaylist()) {
            // Keeps playlists whose adder matches ignoring case and whose id differs ignoring
            // case, which leaves out the current playlist. For adder "Admin", a playlist by
            // "admin" with another id is kept. Order follows the master list.
            if(playlist.getAddedBy().equalsIgnoreCase(mPlaylist.getAddedBy()) && !playlist.getId().equalsIgnoreCase(mPlaylist.getId())){
                list.add(playlist);
            }
        }
        return list;
    }
}
