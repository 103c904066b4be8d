/*
 * Callback contract for a draw request that says whether ambient mode is on.
 */
package com.ixmelia.richface.dual.common;

public interface DrawEventListener {

    void draw(boolean isAmbientMode);
}
