/*
 * Adds a pair of drawables, one for interactive mode and one for ambient mode, to the ambient
 * flag, offset and screen shape kept by DrawableComponent. The class stays abstract, so subclasses
 * still supply both mode-specific draw methods.
 */
package com.ixmelia.richface.dual.common.component;

import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;

public abstract class DrawableAnalogComponent extends DrawableComponent implements IRichFaceComponent {

    private Drawable dInteractive;
    private Drawable dAmbient;

    /**
     * This constructor leaves both drawables null, so the getters return null unless the public
     * constructor was used.
     */
    protected DrawableAnalogComponent(boolean useAmbientMode, TranslatePosition translatePosition, boolean roundScreen) {
        super(useAmbientMode, translatePosition, roundScreen);
    }

    public DrawableAnalogComponent(Drawable dInteractive, boolean useAmbientMode, TranslatePosition translatePosition,
                                   Drawable dAmbient, boolean roundScreen) {
        // Delegates the shared settings to the base class before it stores the two drawables.
        this(useAmbientMode, translatePosition, roundScreen);
        this.dInteractive = dInteractive;
        this.dAmbient = dAmbient;
    }

    public Drawable getdInteractive() {
        return dInteractive;
    }

    public Drawable getdAmbient() {
        return dAmbient;
    }
}
