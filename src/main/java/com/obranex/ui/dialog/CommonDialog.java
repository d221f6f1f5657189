/*
 * Message dialog with a title, text and up to two action buttons, built from a named layout.
 * Callers set the texts and buttons after construction, and each button setter records that its
 * button was configured. Before the window appears, show uses those flags to choose which buttons
 * and the center element are visible. onStart then fixes the window width.
 */
package com.obranex.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obranex.ui.ResLoader;

public class CommonDialog extends BaseDialog {
    private TextView obranex_tv_title;
    private TextView obranex_tv_msg;
    private Button obranex_btn_left;
    private Button obranex_btn_center;
    private Button obranex_btn_right;

    private boolean showLeftBtn = false;
    private boolean showRightBtn = false;

    /**
     * 初始化
     *
     * @param context
     */
    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("obranex_dialog_common");
    }

    @Override
    protected void setupView(View root) {
        obranex_tv_title = (TextView) root.findViewById(loadId("obranex_tv_title"));
        obranex_tv_msg = (TextView) root.findViewById(loadId("obranex_tv_msg"));
        obranex_btn_left = (Button) root.findViewById(loadId("obranex_btn_left"));
        obranex_btn_center = (Button) root.findViewById(loadId("obranex_btn_center"));
        obranex_btn_right = (Button) root.findViewById(loadId("obranex_btn_right"));
    }

    /**
     * 外部调用 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        obranex_tv_title.setText(title);
    }

    /**
     * 外部调用 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        obranex_tv_msg.setText(content);
    }

    /**
     * 外部调用 设置左按钮事件
     *
     * @param text     内容
     * @param listener 点击事件
     */
    public void setLeftButton(String text, final View.OnClickListener listener) {
        // The flag is never cleared, so once set the left button stays visible on every later
        // show.
        this.showLeftBtn = true;
        obranex_btn_left.setText(text);
        obranex_btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog closes after it, so any click on
                // this button closes the dialog; the listener must not be null.
                listener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * 外部调用 设置右按钮事件
     *
     * @param text     内容
     * @param listener 点击事件
     */
    public void setRightButton(String text, final View.OnClickListener listener) {
        this.showRightBtn = true;
        obranex_btn_right.setText(text);
        obranex_btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same wrapping as the left button: callback first, then dismiss.
                listener.onClick(v);
                dismiss();
            }
        });
    }


    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        // Visibility is computed here rather than in the setters, so buttons can be configured in
        // any order before showing.
        onRefresh();
        super.show();
    }

    /**
     * Both set: all three visible. Right only: just the right one. Left only: just the left one.
     * Neither: all three hidden. The center element appears only when both buttons are configured.
     */
    private void onRefresh() {
        if (showLeftBtn && showRightBtn) {
            obranex_btn_left.setVisibility(View.VISIBLE);
            obranex_btn_center.setVisibility(View.VISIBLE);
            obranex_btn_right.setVisibility(View.VISIBLE);
        } else if (!showLeftBtn && showRightBtn) {
            obranex_btn_left.setVisibility(View.GONE);
            obranex_btn_center.setVisibility(View.GONE);
            obranex_btn_right.setVisibility(View.VISIBLE);
        } else if (showLeftBtn && !showRightBtn) {
            obranex_btn_left.setVisibility(View.VISIBLE);
            obranex_btn_center.setVisibility(View.GONE);
            obranex_btn_right.setVisibility(View.GONE);
        } else {
            obranex_btn_left.setVisibility(View.GONE);
            obranex_btn_center.setVisibility(View.GONE);
            obranex_btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applied in onStart, once the window exists. The width is 300 dp converted by
        // ResLoader.dp2px; the other attributes keep their existing values.
        lp.width = ResLoader.dp2px(mContext, 300);
        getWindow().setAttributes(lp);
    }
}
