/*
 * Plain ProgressBar subclass whose three constructors only pass their arguments up; the toolbar
 * builds it with the horizontal style attribute.
 */
package com.braletor.lmsp.android.usm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class USMProgressBar extends ProgressBar {
public USMProgressBar(Context context) {
        super(context);
    }

    public USMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USMProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
