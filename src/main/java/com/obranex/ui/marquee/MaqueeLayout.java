/*
 * Inflates a marquee layout resource into a given parent, finds its background container,
 * scrolling text view and close icon by names resolved at run time through ResLoader, and starts
 * the scroller on the supplied messages. setListener then sends close clicks and item clicks to
 * one MarqueeClickListener. The views exist only after the three-argument constructor; the
 * one-argument constructor leaves them null.
 */
package com.obranex.ui.marquee;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.ui.ResLoader;

import java.util.List;

/**
 * 描述：跑马灯
 */
public class MaqueeLayout extends View {
    private Activity mContext;
    private View mLayout;
    private LinearLayout obranex_layout_marquee_bg;
    private MarqueeView obranex_marqueeView;
    private ImageView obranex_iv_close;


    public MaqueeLayout(Context context) {
        super(context);
    }

    public MaqueeLayout(Activity context, List<String> messages, ViewGroup parent) {
        super(context, null);
        this.mContext = context;
        // With a non-null parent, inflate attaches the layout to parent and returns parent, so the
        // later findViewById calls search the whole parent; with a null parent it returns the
        // inflated root itself.
        mLayout = LayoutInflater.from(context).inflate(ResLoader.get(mContext).layout("obranex_layout_maquee"),parent);
        obranex_layout_marquee_bg = mLayout.findViewById(ResLoader.get(mContext).id("obranex_layout_marquee_bg"));
        int bg = ResLoader.get(mContext).drawable("obranex_bg_marquee");
        // Only a positive resource id is applied, so when the drawable lookup finds nothing the
        // layout's own background stays.
        if (bg > 0){
            obranex_layout_marquee_bg.setBackgroundResource(bg);
        }
        obranex_marqueeView = mLayout.findViewById(ResLoader.get(mContext).id("obranex_marqueeView"));
        obranex_iv_close = mLayout.findViewById(ResLoader.get(mContext).id("obranex_iv_close"));
        obranex_marqueeView.setFocusable(true);
        obranex_marqueeView.startWithList(messages);
    }

    /**
     * Both handlers capture the same listener, and calling this again replaces both; it must
     * follow the three-argument constructor because it uses views found there.
     */
    public void setListener(final MarqueeClickListener listener){
        obranex_iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        obranex_marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                listener.onItemClick(position,textView);
            }
        });
    }

    public  interface MarqueeClickListener {
        void onClose();
        void onItemClick(int position, TextView textView);
    }
}
