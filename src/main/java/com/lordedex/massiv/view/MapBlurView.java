/*
 * RelativeLayout that fills itself from the map_blur_view layout in every constructor. Inflating
 * with attachToRoot true makes the layout's views children of this view, and ButterKnife.bind is
 * then run against that tree.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.gigcarshare.R;

public class MapBlurView extends RelativeLayout {

    public MapBlurView(Context context) {
        super(context);
        inflateLayout();
    }

    public MapBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MapBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public void inflateLayout(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.map_blur_view, this, true);
        ButterKnife.bind(this, root);
    }
}
