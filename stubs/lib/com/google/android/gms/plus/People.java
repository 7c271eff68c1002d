// Stand-in for the Google+ People API: only its LoadPeopleResult type is used, as a type argument.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;

public interface People {

    interface LoadPeopleResult extends Result {
    }
}
