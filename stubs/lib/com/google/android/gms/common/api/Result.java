// Stand-in for Google Play services' Result: the marker type of an API call's answer.
package com.google.android.gms.common.api;

public interface Result {
}
