package com.lanvivik.booksso.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    private ProgressBar progress;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        // A view built in code has no parent yet, so the bar is only created here and is added
        // beside the view at its first draw.
        setProgressBar();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adding the bar waits until the first draw because the view must already be attached to
        // a parent, which must be a ViewGroup, for the bar to be added beside it.
        super.onDraw(canvas);
        // the progress bar is attached to the parent only once
        if (progress == null || progress.getParent() == null)
            setProgressBar();
    }

    public void setLoading(boolean value) {
        // Before the first draw of a view inflated from XML the bar does not exist yet, so it is
        // made here.
        if (progress == null)
            setProgressBar();
        progress.setVisibility(value ? VISIBLE : GONE);
    }

    private void setProgressBar() {
        if (progress == null) {
            progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            progress.setIndeterminate(true);
            progress.setVisibility(GONE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These rules align the bar to this view by id, so the view needs an id and a
        // RelativeLayout parent for them to take effect.
        params.addRule(RelativeLayout.ALIGN_RIGHT, getId());
        params.addRule(RelativeLayout.ALIGN_TOP, getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progress.setLayoutParams(params);

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.addView(progress);
    }
}
