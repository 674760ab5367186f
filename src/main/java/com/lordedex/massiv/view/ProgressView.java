/*
 * Labelled bar whose background is a ProgressDrawable. initLayout inflates progress_view, binds
 * the container and label, and installs a new drawable as the container's background. Once the
 * container has been laid out, its width is passed to the drawable's setProgress. setLabel and
 * setStartTime forward to the label and the drawable, so both need initLayout to have run first.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ViewLayoutUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;

import drawable.ProgressDrawable;

import org.joda.time.DateTime;

public class ProgressView extends BaseCustomView {

    @BindView(R.id.layout_progress_view) RelativeLayout layoutProgressView;

    @BindView(R.id.tv_progress_label) TextView tvProgressLabel;

    private ProgressDrawable progressDrawable;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.progress_view, this, true);
        ButterKnife.bind(this, root);

        progressDrawable = new ProgressDrawable(getContext());

        layoutProgressView.setBackground(progressDrawable);

        // The container's width is unknown until layout, so whenLaidOut defers the call; until
        // then this class has given the drawable no progress value.
        ViewLayoutUtils.whenLaidOut(layoutProgressView, new ViewLayoutUtils.SizeCallback() {
            @Override
            public void onSizeKnown(int w, int h) {
                ProgressView.this.progressDrawable.setProgress(w);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setLabel(String label) {
        tvProgressLabel.setText(label);
    }

    public void setStartTime(DateTime time) {
        progressDrawable.setStartTime(time);
    }
}
