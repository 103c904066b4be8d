/*
 * Callback contract for receiving a step count as a float.
 */
package com.ixmelia.richface.dual.common;

public interface CountStepListener {
    void storeStepCounts(float steps);
}
