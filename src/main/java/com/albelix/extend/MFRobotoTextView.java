/*
 * RobotoTextView subclass whose three constructors only pass their arguments to the matching
 * superclass constructors, adding no behaviour of its own.
 */
package com.albelix.extend;

import android.content.Context;
import android.util.AttributeSet;

import com.devspark.robototextview.widget.RobotoTextView;

public class MFRobotoTextView extends RobotoTextView {



    public MFRobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MFRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MFRobotoTextView(Context context) {
        super(context);

    }
}
