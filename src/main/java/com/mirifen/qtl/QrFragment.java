/*
 * Builds the zxing capture view, then uses reflection to set the viewfinder's ANIMATION_DELAY
 * field to 20 and prints the value read back.
 */
package com.mirifen.qtl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.view.ViewfinderView;

import java.lang.reflect.Field;

public class QrFragment extends CaptureFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Any reflection failure, such as a missing field or a null view, is caught and printed,
        // and the view is returned as the superclass built it.
        try {
            ViewfinderView viewfinderView = v.findViewById(R.id.viewfinder_view);
            Field animationDelay = viewfinderView.getClass().getDeclaredField("ANIMATION_DELAY");
            animationDelay.setAccessible(true);
            animationDelay.setLong(viewfinderView, 20);
            System.err.println(animationDelay.getLong(viewfinderView));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
