/*
 * Lets the signed-in user change their email. The current email and password are shown read-only
 * from SessionManager, and the new email is entered twice. On confirm, the new email must pass the
 * platform email pattern and match its confirmation. Only then is it posted with the account type
 * and login identifier. The dialog is its own response callback; on success it hands the response
 * to Parser.parseUser, which refreshes the stored user data. The title text comes from the
 * fragment arguments.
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

public class ChangeEmailDialog extends DialogFragment implements View.OnClickListener, ResponseCallBack {

    private SessionManager sessionManager;
    private CustomTextView txtTitle;
    /**
     * Stays empty if no arguments were given, leaving the title blank.
     */
    private String mTitle = "";
    private CustomEditText etEmail;
    private CustomEditText etPass;
    private CustomEditText etNewEmail;
    private CustomEditText etConfirmEmail;
    private CustomButton btnCancel;
    private CustomButton btnChange;

    public static ChangeEmailDialog newInstance(String title) {
        ChangeEmailDialog frag = new ChangeEmailDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(getContext());
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chnage_email_dialog, container, false);

        txtTitle = view.findViewById(R.id.txtDialogTitle);
        txtTitle.setText(mTitle);

        etEmail = view.findViewById(R.id.etCurrentEmail);
        etPass = view.findViewById(R.id.etCurrentPassword);
        etNewEmail = view.findViewById(R.id.etNewEmail);
        etConfirmEmail = view.findViewById(R.id.etConfirmEmail);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnChange = view.findViewById(R.id.btnChange);

        // The current values are display-only; only the new-email fields are editable.
        etEmail.setEnabled(false);
        etPass.setEnabled(false);
        etEmail.setText(sessionManager.getUserEmail());
        // An empty stored password is shown as the text "NONE" instead of an empty box.
        etPass.setText(sessionManager.getUserPassword().isEmpty() ? "NONE" : sessionManager.getUserPassword());

        btnChange.setOnClickListener(ChangeEmailDialog.this);
        btnCancel.setOnClickListener(ChangeEmailDialog.this);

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
                changeEmailIfInputValid();
                 break;
            default:
                break;
        }
    }

    private void changeEmailIfInputValid()
    {
        // Because && short-circuits, an invalid format stops here with only the format error
        // shown. The match is checked only for a well-formed address.
        if(isEmailValid() && isEmailMatch())
        {
            changeEmailRequest();
        }

    }




    private void changeEmailRequest() {

        HashMap<String, String> params = new HashMap<>();
        params.put("account_type", sessionManager.getAccountType());
        params.put("login_identifier", sessionManager.getIdentifier());
        // Trimmed the same way as in validation, so the value sent is the one that was checked.
        params.put("email", etNewEmail.getText().toString().trim());

        new NetworkUtils(getContext())
                .post("https://api.example/api/update_user", this, params, true, "updateUserFlag");

    }

    private boolean isEmailMatch() {
        // The comparison is exact after trimming, so entries that differ only in letter case fail.
        if (!etNewEmail.getText().toString().trim().equals(etConfirmEmail.getText().toString().trim())) {
            Toast.makeText(getContext(), "email did't match", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isEmailValid() {

        String email = etNewEmail.getText().toString().trim();

        if (!isValidEmail(email)) {
            // Shows the error inline on the field, while a mismatch is reported by a toast.
            etNewEmail.setError("Email Not Valid");
            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        // Empty or null input fails before the pattern runs; a string without an @ and domain part
        // fails the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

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
                // The exception's own message is shown to the user, which helps tell a parse
                // failure from other errors.
                Toast.makeText(getActivity(), "Exception:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
