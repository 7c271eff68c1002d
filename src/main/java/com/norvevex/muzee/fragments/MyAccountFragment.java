/*
 * Shows the signed-in user's account screen, with the name and profile picture taken from
 * SessionManager. Taps on its rows open the email or password dialog, the personal-information
 * screen, a logout confirmation or the image cropper. A crop result returns through
 * onActivityResult, which puts the image into the picture view and then uploads that view's
 * bitmap. The server's reply comes back through invoke, which reads the JSON and shows its
 * message. The toolbar search icon has its own listener, and every other tap goes through the
 * single onClick switch.
 */
package com.norvevex.muzee.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.dialogs.ChangeEmailDialog;
import com.norvevex.muzee.dialogs.ChangePasswordDialog;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;
import com.norvevex.muzee.views.CustomTextView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONObject;

public class MyAccountFragment extends Fragment implements View.OnClickListener, ResponseCallBack {
    public static final String TAG = MyAccountFragment.class.getSimpleName();

    private CircleImageView mImgUser;
    private CustomTextView mTxtUserName;
    private CustomButton mBtnLogout;
    private CustomTextView txtChangePassword, txtPersonalInformation, txtChangeEmailAddress;
    private ImageView mToolbarBack, mtoolbarImage;
    private CustomTextView mToolbarTitle;

    /**
     * Created in onCreateView and read later by onClick, the logout dialog and the upload, so none
     * of those paths can run before the view has been built.
     */
    private SessionManager sessionManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        sessionManager = new SessionManager(getContext());

        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        // A listener makes the root clickable, so taps on empty space stop here instead of
        // reaching views underneath; in onClick they fall to the default branch.
        view.setOnClickListener(this);
        mBtnLogout = view.findViewById(R.id.btn_logout);
        mImgUser = view.findViewById(R.id.imgProfilePicture);

        mTxtUserName = view.findViewById(R.id.user_name);
        txtPersonalInformation = view.findViewById(R.id.txtPersonalInformation);
        txtChangeEmailAddress = view.findViewById(R.id.txtChangeEmailAddress);
        txtChangePassword = view.findViewById(R.id.txtChangePassword);

        txtChangeEmailAddress.setOnClickListener(this);
        txtChangePassword.setOnClickListener(this);
        txtPersonalInformation.setOnClickListener(this);
        mImgUser.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mToolbarBack = view.findViewById(R.id.toolbar_back);
        mToolbarTitle = view.findViewById(R.id.toolbar_title);
        mtoolbarImage = view.findViewById(R.id.toolbar_search);

        mToolbarTitle.setText("My Account");
        mToolbarBack.setOnClickListener(this);
        mTxtUserName.setText(sessionManager.getUserName());
        // Glide loads the stored picture asynchronously, tied to the activity's lifecycle, so the
        // circle view may be blank for a moment.
        Glide.with(getActivity()).load(sessionManager.getImage()).into(mImgUser);

        // The search icon is wired here rather than to this fragment, so the onClick switch has no
        // case for it.
        view.findViewById(R.id.toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addFragment(new SearchFragment(), SearchFragment.TAG, false, true);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgProfilePicture:
                chooseImage();
                break;
            case R.id.txtChangeEmailAddress:
                openEmailChangeDialog();
                break;
            case R.id.txtChangePassword:
                // Only accounts whose type is "email" have a password to change; any other type
                // gets a toast and no dialog.
                if (sessionManager.getAccountType().equals("email")){
                    openPasswordChangeDialog();
                }else {
                    Toast.makeText(getContext(), "This account has no password", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtPersonalInformation:
                ((MainActivity) getActivity()).addFragment(new PersonalInfromationFragment(), PersonalInfromationFragment.TAG, true, true);
                break;
            case R.id.btn_logout:
                logOutDialog();
                break;
            case R.id.toolbar_back:
                getActivity().getSupportFragmentManager().popBackStack();
            default:
                break;
        }
    }

    private void logOutDialog() {
        final AlertDialog.Builder logoutDialog = new AlertDialog.Builder(getContext());
        logoutDialog.setTitle(R.string.logout);
        logoutDialog.setMessage("do you want to logout?");
        logoutDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Confirming calls logoutUser. The AlertDialog dismisses itself after any button press, so
        // this branch needs no explicit dismiss.
        logoutDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sessionManager.logoutUser();
            }
        });
        logoutDialog.show();
    }

    private void chooseImage() {
        // Fixes the crop to a 1:1 square with guidelines and no rotation or flipping. Starting it
        // with this fragment sends the result to this fragment's onActivityResult rather than the
        // activity's.
        CropImage.activity(null).
                setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setAllowRotation(false)
                .setAllowFlipping(false)
                .start(getContext(), this);
    }


    private void openPasswordChangeDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ChangePasswordDialog changePasswordDialog = ChangePasswordDialog.newInstance(
                getResources().getString(R.string.change_pass)
        );
        // Shown on the activity's fragment manager under this fragment's TAG, and the email dialog
        // below uses the same TAG.
        changePasswordDialog.show(fm, TAG);
    }

    private void openEmailChangeDialog() {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        ChangeEmailDialog emailDialog = ChangeEmailDialog.newInstance(getResources().
                getString(R.string.change_email));
        emailDialog.show(fm, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored. A cancelled crop leaves both the picture and the
        // server untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // This must come before the upload call, because changeProfileImageRequest reads
                // its bitmap back from this view's drawable rather than from the URI.
                mImgUser.setImageURI(result.getUri());
                changeProfileImageRequest();
            }
        }
    }

    private void changeProfileImageRequest() {

        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",sessionManager.getId());

        // The "image" field goes out empty; the picture itself travels as the Bitmap argument of
        // the upload call.
        params.put("image","");

        Bitmap bm = ((BitmapDrawable)mImgUser.getDrawable()).getBitmap();

        // A null bitmap gives an "image is empty" toast and no request.
        if (bm !=null) {
            // The reply is delivered to invoke through this fragment as ResponseCallBack, tagged
            // "uploadImageFlag".
            new NetworkUtils(getContext()).makeUploadImageRequest("https://admin.app-backend.example/api/change_profile_image",
                    this, params, true, "uploadImageFlag", bm);
        }else {
            Toast.makeText(getContext(), "image is empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag is not checked, so every callback is handled as an upload reply; the upload is the
     * only request this fragment makes.
     */
    @Override
    public void invoke(String response, String flag, String status) {
        Log.d("response","image Upload response :"+response);
        // Success is checked at two levels. The transport status must be "success", and then the
        // JSON "ResultType" must equal "1". Any other ResultType shows the server's "Message".
        if (status.equalsIgnoreCase("success")){
            try{
                JSONObject res =new JSONObject(response);
                if ( res.getString("ResultType").equalsIgnoreCase("1")) {
                    // The message toast appears only when Parser.parseUser returns true; a false
                    // return shows nothing.
                    if (Parser.parseUser(res, getContext())) {
                        Toast.makeText(getContext(), res.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), res.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getContext(), "Exception:" +e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
