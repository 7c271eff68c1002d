/*
 * Adds one track, passed in as an argument, to a user playlist. The playlist is either picked from
 * a spinner backed by the shared playlist list from the Muzee singleton, or created from a typed
 * name. A checkbox switches between the two modes, enabling one input, disabling the other and
 * swapping the spinner's data. The confirm button runs add(), which validates the input and then
 * either posts the track to the chosen playlist or first posts a new playlist. When the new
 * playlist succeeds, it is stored locally and the track is posted to it. The dialog only closes,
 * and the track is only added to the local playlist, after the server answers with ResultType "1".
 */
package com.norvevex.muzee.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;
import com.norvevex.muzee.views.CustomEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddToPlaylistDialog extends DialogFragment
        implements   View.OnClickListener, ResponseCallBack {

    private SessionManager sessionManager;
    private CustomButton btnCancel;
    private CustomButton btnChange;

    private AppCompatSpinner mAllPlaylist;
    private AppCompatCheckBox mCheckBoxCreateNew;
    private CustomEditText mNewPlaylist;

    /**
     * Used as-is if the dialog is created without arguments.
     */
    private Track mTrack = new Track();
    private Playlist mSelectedPlaylist = null;
    /**
     * Read once when the dialog is constructed; playlists created in addToNew are appended to this
     * same list.
     */
    private ArrayList<Playlist> mAll = Muzee.getInstance().getMyPlaylist();


    public static AddToPlaylistDialog newInstance(Track track) {

        AddToPlaylistDialog frag = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        // putSerializable requires Track to be Serializable; the argument is restored in onCreate,
        // including after the fragment is recreated.
        args.putSerializable("track", track);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(getContext());
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        if (getArguments() != null) {
            mTrack = (Track) getArguments().getSerializable("track");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_to_playlist_dialog, container, false);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnChange = view.findViewById(R.id.btnChange);

        mAllPlaylist = view.findViewById(R.id.spinner_playlist);
        mCheckBoxCreateNew = view.findViewById(R.id.checkbox_create_new);
        mNewPlaylist = view.findViewById(R.id.playlist_name);

        // ArrayAdapter labels each spinner row with the Playlist's toString().
        ArrayAdapter<Playlist> dataAdapter = new ArrayAdapter<Playlist>(getActivity(), android.R.layout.simple_spinner_item, mAll);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAllPlaylist.setAdapter(dataAdapter);

        // With no playlists, the only possible path is creating one, so create mode starts checked
        // and the spinner is disabled.
        if (mAll.isEmpty()) {
            mCheckBoxCreateNew.setChecked(true);
            mNewPlaylist.setEnabled(true);
            mAllPlaylist.setEnabled(false);
        } else {
            mCheckBoxCreateNew.setChecked(false);
            mNewPlaylist.setEnabled(false);
            mAllPlaylist.setEnabled(true);
        }

        mCheckBoxCreateNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mNewPlaylist.setEnabled(b);
                mAllPlaylist.setEnabled(!b);

                if (b) {
                    // In create mode the spinner gets an empty list; add() does not read the
                    // spinner in this mode.
                    ArrayAdapter<Playlist> dataAdapter = new ArrayAdapter<Playlist>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<Playlist>());
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mAllPlaylist.setAdapter(dataAdapter);
                } else {
                    // Leaving create mode clears the typed name and puts the full list back into
                    // the spinner.
                    mNewPlaylist.setText("");
                    ArrayAdapter<Playlist> dataAdapter = new ArrayAdapter<Playlist>(getActivity(), android.R.layout.simple_spinner_item, mAll);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mAllPlaylist.setAdapter(dataAdapter);
                }
            }
        });

        btnChange.setOnClickListener(AddToPlaylistDialog.this);
        btnCancel.setOnClickListener(AddToPlaylistDialog.this);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                getDialog().dismiss();
                break;
            case R.id.btnChange:
                // The result is not used here; the dialog closes from the network callback on
                // success.
                if (add()) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false, with a toast, only when a new name is needed and empty. If there are no
     * playlists, the checkbox is ignored and a name is required. If playlists exist, unchecked
     * uses the spinner selection and checked requires a name. True means a request was started,
     * not that it succeeded.
     */
    private Boolean add() {

        if (mAll.isEmpty()) {
            if (mNewPlaylist.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), "Select Playlist", Toast.LENGTH_SHORT).show();
                return false;
            }
            addToNew(mNewPlaylist.getText().toString());
        } else {
            if (!mCheckBoxCreateNew.isChecked()) {
                addToExisting((Playlist) mAllPlaylist.getSelectedItem());
            } else {
                if (mNewPlaylist.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Select Playlist", Toast.LENGTH_SHORT).show();
                    return false;
                }
                addToNew(mNewPlaylist.getText().toString());
            }
        }
        return true;
    }

    /**
     * Posts the playlist id and track id as a form; on success it appends the track to the given
     * Playlist object and dismisses.
     */
    public void addToExisting(final Playlist playlist){
        HashMap<String,String> params = new HashMap<>();

        params.put("user_album_id",playlist.getId());
        params.put("track_id",mTrack.getId());
        new NetworkUtils(getActivity()).postForm("https://api.example/api/addtracktouseralbum", new ResponseCallBack() {
            @Override
            public void invoke(String response, String flag, String status) {
                try{
                    if(status.equals("success")){
                        if(new JSONObject(response).getString("ResultType").equalsIgnoreCase("1")){
                            // The local track list changes only after the server confirms, so a
                            // failure leaves it untouched.
                            playlist.getTracks().add(mTrack);
                            dismiss();
                            Toast.makeText(getActivity(),new JSONObject(response).getString("Message"),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),new JSONObject(response).getString("Message"),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();
                }
            }
        },params,true,"FLAG_ADD_TRACK_TO_USER_PLAYLIST");

    }

    public void addToNew(final String newname){
        // A playlist created by an earlier try is reused only for the same name.
        if(mSelectedPlaylist != null && mSelectedPlaylist.getTitle().equals(newname)){
            addToExisting(mSelectedPlaylist);
        }else{
            // Creates the playlist on the server first; adding the track happens in the callback
            // once the new id is known.
            HashMap<String,String> params = new HashMap<>();

            params.put("user_album_name",newname);


            // The creator is the session's user id; the local Playlist below records the session
            // user name instead.
            params.put("added_by",sessionManager.getId());

            new NetworkUtils(getActivity()).postForm("https://api.example/api/adduseralbum", new ResponseCallBack() {
                @Override
                public void invoke(String response, String flag, String status) {
                    try{
                        // Parsed before the status check, so a non-JSON body goes to the catch
                        // block and shows "Error".
                        JSONObject res = new JSONObject(response);
                        if(status.equalsIgnoreCase("success")){
                            if(res.getString("ResultType").equalsIgnoreCase("1")){
                                Playlist playlist  = new Playlist();
                                playlist.getTracks().clear();
                                playlist.setId(res.getJSONObject("Data").getString("id"));
                                playlist.setTitle(res.getJSONObject("Data").getString("user_album_name"));
                                playlist.setAddedBy(new SessionManager(getActivity()).getUserName());
                                playlist.setIsUserAlbum("1");

                                // Remembered so that if the following track post fails, pressing
                                // confirm again with the same name skips creating a second
                                // playlist.
                                mSelectedPlaylist = playlist;
                                // Appended to the shared list, so the new playlist appears in the
                                // spinner once create mode is turned off.
                                mAll.add(mSelectedPlaylist);
                                addToExisting(mSelectedPlaylist);
                            }else{
                                Toast.makeText(getActivity(),res.getString("Message"),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();
                    }
                }
            },params,true,"FLAG_ADD_TRACK_TO_USER_PLAYLIST");
        }
    }

    private void changeEmailRequest() {

        HashMap<String, String> params = new HashMap<>();
        params.put("account_type", sessionManager.getAccountType());
        params.put("login_identifier", sessionManager.getIdentifier());

        new NetworkUtils(getContext())
                .post("https://api.example/api/update_user", this, params, true, "updateUserFlag");

    }
    /**
     * Handles responses for requests that pass this dialog as the callback. With a success status
     * and ResultType "1", the response goes to Parser.parseUser, and the toast reports whether
     * parsing succeeded.
     */
    @Override
    public void invoke(String response, String flag, String status) {
        Log.d("response", "signup response :" + response);
        if (status.equalsIgnoreCase("success")) {

            try {
                JSONObject res = new JSONObject(response);
                if (res.getString("ResultType").equalsIgnoreCase("1")) {
                    if (Parser.parseUser(res, getActivity())) {
                        Toast.makeText(getActivity(), "Sucessfully Updated", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "Parse Error", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), res.getString("Message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Exception:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
