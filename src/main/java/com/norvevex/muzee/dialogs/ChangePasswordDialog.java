/*
 * Shows a dialog in which the signed-in user types a new password twice and sends it to the
 * server. newInstance stores the title in the arguments bundle, onCreate reads it and creates a
 * SessionManager, and onCreateView binds the views and fills the read-only current-password field
 * from the session. A Change click runs two checks in order and posts the account type, login
 * identifier and new password through NetworkUtils only if both pass. The server's reply comes
 * back through invoke, which reports the outcome with a toast.
 */
package com.norvevex.muzee.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;
import com.norvevex.muzee.views.CustomEditText;
import com.norvevex.muzee.views.CustomTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordDialog extends DialogFragment implements View.OnClickListener, ResponseCallBack {
    private String mTitle = "";
    private CustomTextView txtTitle;
    private CustomEditText etOldPass, etNewPassword, etConfirmPassword;
    private CustomButton btnCancel, btnChange;
    private SessionManager sessionManager;

    // Empty constructor is required for DialogFragment
    // Make sure not to add arguments to the constructor
    // Use `newInstance` instead as shown below
    public ChangePasswordDialog() {

    }

    /**
     * The title travels in the arguments bundle; Bundle.getString with a default turns a null or
     * missing title into an empty string in onCreate.
     */
    public static ChangePasswordDialog newInstance(String title) {
        ChangePasswordDialog frag = new ChangePasswordDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getContext());
        // STYLE_NO_TITLE hides the system title bar, so the only title shown is the one written
        // into txtTitle.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        if (getArguments() != null)
            mTitle = getArguments().getString("title", "");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chnage_password_dialog, container, false);

        txtTitle = view.findViewById(R.id.txtDialogTitle);
        txtTitle.setText(mTitle);

        etOldPass = view.findViewById(R.id.etCurrentPassword);
        etNewPassword = view.findViewById(R.id.etNewPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPasword);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnChange = view.findViewById(R.id.btnChange);

        // The current-password field is display only, and when the session holds an empty password
        // it shows the text NONE instead of a blank box.
        etOldPass.setEnabled(false);
        etOldPass.setText(sessionManager.getUserPassword().isEmpty() ? "NONE" : sessionManager.getUserPassword());

        btnChange.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View view) {

        // Cancel closes without sending anything, while Change validates first and may leave the
        // dialog open after showing a toast.
        switch (view.getId()) {
            case R.id.btnCancel:
                getDialog().dismiss();
                break;
            case R.id.btnChange:
                changePasswordIfInputValid();
        }
    }

    private void changePasswordIfInputValid() {

        // The && short-circuits, so an empty new password yields only the "please enter" toast and
        // the match check is skipped; for new "abc" and confirm "abd" the first check passes, the
        // second shows the mismatch toast, and no request is sent.
        if (isNewPasswordEntered() && isPasswordMatch()) {
            changePasswordRequest();
        }
    }


    private boolean isNewPasswordEntered() {
        boolean bool = false;
        if (etNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "please enter new password", Toast.LENGTH_SHORT).show();
        } else {
            bool = true;
        }
        return bool;
    }

    /**
     * Only the new password is sent, keyed by the session's account type and identifier, and the
     * current-password field is not read; the outcome is reported through invoke, the
     * ResponseCallBack this dialog implements.
     */
    private void changePasswordRequest(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account_type", sessionManager.getAccountType());
        params.put("login_identifier", sessionManager.getIdentifier());
        params.put("password", etNewPassword.getText().toString());

        new NetworkUtils(getContext()).post("https://admin.songbox.example/api/update_user", this, params, true, "updateUserFlag");
    }

    private boolean isPasswordMatch() {
        boolean bool = false;
        // Compares the exact texts, so letter case and trailing spaces count: "abc " against "abc"
        // fails.
        if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Toast.makeText(getContext(), "password did't match", Toast.LENGTH_SHORT).show();
        } else {
            bool = true;
        }
        return bool;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void invoke(String response, String flag, String status) {
        Log.d("response", "signup response :" + response);
        // Only a status of success, in any letter case, leads to parsing; any other status shows a
        // bare Error toast.
        if (status.equalsIgnoreCase("success")) {
            try {
                JSONObject res = new JSONObject(response);
                // ResultType "1" hands the JSON to Parser.parseUser, whose boolean picks the
                // success or parse-error toast; any other ResultType shows the server's Message
                // text.
                if (res.getString("ResultType").equalsIgnoreCase("1")) {
                    if(Parser.parseUser(res, getActivity())){
                        Toast.makeText(getActivity(), "Sucessfully Updated", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), "Parse Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), res.getString("Message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Catches a missing ResultType or Message as well as anything thrown while
                // parsing, and shows the exception message to the user besides printing it.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Exception:"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }

    }

}
