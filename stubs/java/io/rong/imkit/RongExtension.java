/*
 * Stand-in for the RongCloud IM kit's input bar, which hosts the plug-ins.
 */
package io.rong.imkit;

import android.content.Context;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public RongExtension(Context context) {
        super(context);
    }
}
