/*
 * Base for dialog fragments whose layout, ids, styles and strings are resolved by name through
 * ResLoader against the hosting activity. Subclasses build their view in getContentView. The base
 * applies a named theme in onCreate and fixes the window width in onStart, and it offers helpers
 * for the title text and the close button. Clicks on views given the shared listener become a call
 * to onClicks with the view id, which subclasses override.
 */
package com.obranex.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obranex.ui.IActionContainer;
import com.obranex.ui.IResourceStore;
import com.obranex.ui.ResLoader;

public abstract class BaseFragment extends DialogFragment implements IResourceStore, IActionContainer {

    /**
     * Every lookup goes through getActivity, so these methods work only while the fragment is
     * attached.
     */
    @Override
    public final int loadLayout(String layoutName) {
        return ResLoader.get(getActivity()).layout(layoutName);
    }

    @Override
    public final int loadId(String idName) {
        return ResLoader.get(getActivity()).id(idName);
    }

    @Override
    public final int loadDrawable(String drawableName) {
        return ResLoader.get(getActivity()).drawable(drawableName);
    }

    @Override
    public final int loadStyle(String styleName) {
        return ResLoader.get(getActivity()).style(styleName);
    }

    @Override
    public final int loadString(String stringName) {
        return ResLoader.get(getActivity()).string(stringName);
    }

    @Override
    public final int loadColor(String colorName) {
        return ResLoader.get(getActivity()).color(colorName);
    }

    @Override
    public final int loadDimen(String dimenId) {
        return ResLoader.get(getActivity()).dimen(dimenId);
    }

    @Override
    public final int loadAnim(String name) {
        return ResLoader.get(getActivity()).anim(name);
    }

    @Override
    public final String getString(String stringName) {
        return ResLoader.get(getActivity()).getString(stringName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A lookup result of 0 or less keeps the default DialogFragment style.
        if (getThemeStyle() > 0) {
            // Only the theme changes.
            setStyle(STYLE_NORMAL, getThemeStyle());
        }
    }

    /**
     * Subclasses may override this to pick another style; returning 0 keeps the default.
     */
    protected int getThemeStyle() {
        return loadStyle("obranex_fragment_dialog");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Final, so every subclass builds its view through getContentView.
        return this.getContentView(inflater, container, savedInstanceState);
    }

    protected abstract View getContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    );

    @Override
    public void onStart() {
        super.onStart();
        // 改变dialog的宽度
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Set after super.onStart, when the dialog window exists; 310 dp is converted by
        // ResLoader.dp2px. A subclass that overrides onStart and calls super first can replace
        // this width.
        wl.width = ResLoader.dp2px(getActivity(), 310);
        window.setAttributes(wl);
    }

    protected final void setTitleText(View view, int titleResId) {
        int tvTitleId = loadId("obranex_tv_title");
        // The string is resolved before the view check, so an invalid resource id fails even when
        // the layout has no title view.
        String title = view.getContext().getString(titleResId);
        if (tvTitleId > 0 && view.findViewById(tvTitleId) != null) {
            ((TextView) view.findViewById(tvTitleId)).setText(title);
        }
    }

    protected final void setTitleText(View view, String title) {
        int tvTitleId = loadId("obranex_tv_title");
        // Does nothing when the id lookup returns 0 or the layout lacks the title view.
        if (tvTitleId > 0 && view.findViewById(tvTitleId) != null) {
            ((TextView) view.findViewById(tvTitleId)).setText(title);
        }
    }

    // position -1 shows the left close button, any other value the right one
    protected final View getCloseButton(View view, final int position) {
        View ret;
        // Both title image views must exist in the layout, since the one not chosen is hidden.
        if (position == -1) {
            ret = view.findViewById(loadId("obranex_iv_title_left"));
            view.findViewById(loadId("obranex_iv_title_right")).setVisibility(View.GONE);
        } else {
            ret = view.findViewById(loadId("obranex_iv_title_right"));
            view.findViewById(loadId("obranex_iv_title_left")).setVisibility(View.GONE);
        }
        ret.setVisibility(View.VISIBLE);
        return ret;
    }

    public void show(Activity activity) {

        // Added with the class's simple name as tag. commitAllowingStateLoss lets this run after
        // the activity has saved its state, though such a transaction can be lost if the activity
        // is then recreated.
        activity.getFragmentManager().beginTransaction().add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void onClicks(int id) {
    }

    /**
     * 界面中按钮统一事件监听器
     */
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Ids are passed on unchanged; the default onClicks ignores them.
            onClicks(id);
        }
    };

}
