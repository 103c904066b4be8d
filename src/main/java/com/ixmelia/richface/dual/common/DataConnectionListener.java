/*
 * Callback contract for reacting to a GoogleApiClient connection; ConnectionManager forwards its
 * events here.
 */
package com.ixmelia.richface.dual.common;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public interface DataConnectionListener {

    void onConnected(Bundle connectionHint, GoogleApiClient mGoogleApiClient);

    void onConnectionFailed(ConnectionResult result);

    void onConnectionSuspended(int cause);

    void requestData(GoogleApiClient client);
}
