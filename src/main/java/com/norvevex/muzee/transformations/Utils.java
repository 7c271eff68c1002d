package com.norvevex.muzee.transformations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norvevex.muzee.R;

public class Utils {

    /**
     * Opens an e-mail app with the address and subject filled in; shows a toast when there is none.
     */
    public static void composeEmail(Context context, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.main_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
