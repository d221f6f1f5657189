/*
 * A FrameLayout that inflates the activity_load layout, stretches it to fill itself and asks to
 * fill its parent; MainActivity lays one over its content and removes it once a game URL is
 * loaded.
 */
package com.valrevo.linkunion;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class LoadingView extends FrameLayout {
    private RelativeLayout mLoadingView;

    public LoadingView(Context context) {
        super(context);
        mLoadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_load,null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLoadingView.setLayoutParams(lp);
        addView(mLoadingView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
