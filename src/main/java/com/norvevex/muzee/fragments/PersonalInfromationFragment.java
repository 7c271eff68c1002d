/*
 * Lets the signed-in user edit personal details and send them to the server. onCreateView builds
 * the view. onViewCreated then fills the first-name field from the session. The save button runs
 * six empty-field checks, and only when all of them pass does uploadPersonalRequest post the form,
 * with the account type and login identifier from SessionManager. The reply comes back through
 * invoke, the ResponseCallBack method, which parses the JSON and reports the outcome in a toast.
 * sessionManager is created in onCreateView, so onViewCreated and the upload depend on that call
 * having run first.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;
import com.norvevex.muzee.views.CustomEditText;
import com.norvevex.muzee.views.CustomTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class PersonalInfromationFragment extends Fragment implements ResponseCallBack {

    public static final String TAG = PersonalInfromationFragment.class.getSimpleName();
    private ImageView mToolbarBack, mtoolbarImage;
    private CustomTextView mToolbarTitle;
    private SessionManager sessionManager;
    private CustomEditText etFirstName;
    private CustomEditText etSurName;
    private CustomEditText etDOB;
    private CustomEditText etGender;
    private CustomEditText etAddress;
    private CustomEditText etCity;
    private CustomButton btnSavePersonalInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_information, container, false);
        // Consume clicks so they don't reach fragments underneath
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // This listener is replaced below when mToolbarBack, the same view, gets its own listener,
        // so a back tap pops the whole back stack instead of calling onBackPressed.
        v.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        v.findViewById(R.id.toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addFragment(new SearchFragment(), SearchFragment.TAG,false, true);
            }
        });

        sessionManager = new SessionManager(getContext());
        mToolbarBack = v.findViewById(R.id.toolbar_back);
        mToolbarTitle = v.findViewById(R.id.toolbar_title);
        mtoolbarImage = v.findViewById(R.id.toolbar_search);

        mToolbarTitle.setText("Personal information");
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the support back
                // stack, not only this screen.
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        etFirstName = v.findViewById(R.id.etFirstName);
        etSurName = v.findViewById(R.id.etSurName);
        etDOB = v.findViewById(R.id.etDOB);
        etGender = v.findViewById(R.id.etGender);
        etAddress = v.findViewById(R.id.etAddress);
        etCity = v.findViewById(R.id.etCity);
        btnSavePersonalInfo = v.findViewById(R.id.btnSavePersonalInfo);
        btnSavePersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveIfInformationComplete();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first name is prefilled; a null or empty stored value leaves the field as the
        // layout defines it. This relies on onCreateView having created sessionManager and found
        // etFirstName.
        String firstName = sessionManager.getUserDetails().get("first_name");
        if (firstName != null && !firstName.equals(""))
            etFirstName.setText(firstName);
    }

    private void saveIfInformationComplete() {
        // && stops at the first failing check, so each tap shows at most one toast. With both
        // first name and city empty, the user sees only the first-name message and nothing is
        // sent.
        if (isFirstNameValid() && isSurNameValid() && isDOBValid() && isGenderValid() && isAddressValid() && isCityValid()) {
            uploadPersonalRequest();
        }
    }

    private void uploadPersonalRequest() {
        // Values are sent exactly as typed, untrimmed: a name entered as " Ann " keeps its spaces,
        // even though the checks trimmed it to decide it was not empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("account_type", sessionManager.getAccountType());
        params.put("login_identifier", sessionManager.getIdentifier());
        params.put("first_name", etFirstName.getText().toString());
        params.put("last_name", etSurName.getText().toString());
        params.put("dob", etDOB.getText().toString());
        params.put("gender", etGender.getText().toString());
        params.put("address", etAddress.getText().toString());
        params.put("city", etCity.getText().toString());


        NetworkUtils networkUtils = new NetworkUtils(getContext());
        // The reply arrives later through invoke, with this fragment as the callback and
        // "updateUserFlag" as the flag string.
        networkUtils.post("https://admin.example/api/update_user", this, params, true, "updateUserFlag");
    }

    private boolean isFirstNameValid() {
        boolean flag = false;
        // trim makes a field holding only spaces count as empty. The other five checks follow the
        // same pattern, each with its own message.
        if (etFirstName.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Enter Your First Name", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isSurNameValid() {
        boolean flag = false;
        if (etSurName.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Enter Your Sur Name", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isDOBValid() {
        boolean flag = false;
        if (etDOB.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Enter Your DOB", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isGenderValid() {
        boolean flag = false;
        if (etGender.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Enter Your Gender", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isAddressValid() {
        boolean flag = false;
        if (etAddress.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Enter Your Address", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isCityValid() {
        boolean flag = false;
        if (etCity.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Enter Your City", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void invoke(String response, String flag, String status) {
        Log.d("response", "signup response :" + response);
        // Only a status of "success", in any letter case, is parsed; any other status shows a
        // generic error. A ResultType of "1" hands the reply to Parser.parseUser, whose boolean
        // picks the toast; any other ResultType shows the server's Message text.
        if (status.equalsIgnoreCase("success")) {
            try {
                JSONObject res = new JSONObject(response);
                if (res.getString("ResultType").equalsIgnoreCase("1")) {
                    if(Parser.parseUser(res,getActivity())){
                        Toast.makeText(getActivity(), "Sucessfully Updated", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), "Parse Error", Toast.LENGTH_SHORT).show();
                    }
                }  else{
                    Toast.makeText(getActivity(), res.getString("Message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A malformed body or a missing ResultType or Message key throws a JSONException,
                // which lands here and is shown with its message.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Exception:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
