/*
 * Callback interface that receives each newly delivered location fix.
 */
package com.ixmelia.richface.dual.common;

import android.location.Location;

public interface LocationProviderListener {
    void onLocationChange(Location location);
}
