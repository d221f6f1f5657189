/*
 * ViewFlipper that shows one line of text per message and cycles through them every three seconds.
 * startWithList rebuilds the children from a list, and a click reports the displayed child's index
 * and its TextView to the registered listener.
 */
package com.obranex.ui.marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 跑马灯：逐条轮播消息，点击时回报当前消息的位置和它的 TextView。
 */
public class MarqueeView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so a click on an empty marquee, or with no listener, does nothing; the
                // cast holds for children added by startWithList.
                if (onItemClickListener != null && getCurrentView() != null) {
                    onItemClickListener.onItemClick(getDisplayedChild(), (TextView) getCurrentView());
                }
            }
        });
    }

    public void startWithList(List<String> messages) {
        // Stopping and clearing first makes each call replace the previous messages rather than
        // append to them.
        stopFlipping();
        removeAllViews();
        for (String message : messages) {
            TextView textView = new TextView(getContext());
            textView.setText(message);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }
        // A single message stays still, and an empty list leaves no child at all.
        if (messages.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
