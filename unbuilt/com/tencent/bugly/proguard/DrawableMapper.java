/*
 * Defines a two-way mapping for Drawables: wrap and unwrap each return a DrawableResult.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;

public abstract class DrawableMapper {

    public abstract DrawableResult wrap(Drawable mapDrawable);

    public abstract DrawableResult unwrap(Drawable wrapper);

    public String getClassName() {
        // Gives the runtime subclass name, not DrawableMapper.
        return getClass().getName();
    }
}
