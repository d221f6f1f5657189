/*
 * Base for dialogs whose layout and view ids are resolved by name through ResLoader at run time.
 * Construction picks a theme (the named default style unless one is passed), inflates the
 * subclass's layout, sets it as content and hands the root view to setupView. Subclasses therefore
 * supply only those two hooks. The load methods map names to resource ids for the current context.
 */
package com.obranex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obranex.ui.IActionContainer;
import com.obranex.ui.IResourceStore;
import com.obranex.ui.ResLoader;

public abstract class BaseDialog extends Dialog implements IResourceStore, IActionContainer {
	protected Context mContext;

	public BaseDialog(Context context) {
		this(context, ResLoader.get(context).style("obranex_dialog_style"));
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Runs inside the constructor, so getContentLayoutId and setupView execute before any subclass
	 * field initializer. A subclass field assigned in setupView must not also have an initializer,
	 * or it is overwritten afterwards.
	 */
	private void init(Context context) {
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(getContentLayoutId(), null);
		setContentView(root);
		setupView(root);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public int loadLayout(String layoutName) {
		return ResLoader.get(getContext()).layout(layoutName);
	}

	@Override
	public int loadId(String idName) {
		// An unknown id name yields 0 instead of an exception, as loadString does below.
		try {
			return ResLoader.get(getContext()).id(idName);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public int loadDrawable(String drawableName) {
		return ResLoader.get(getContext()).drawable(drawableName);
	}

	@Override
	public int loadStyle(String styleName) {
		return ResLoader.get(getContext()).style(styleName);
	}

	@Override
	public int loadString(String stringName) {
		try {
			return ResLoader.get(getContext()).string(stringName);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public int loadColor(String colorName) {
		return ResLoader.get(getContext()).color(colorName);
	}

	@Override
	public int loadDimen(String dimenId) {

		return ResLoader.get(getContext()).dimen(dimenId);
	}

	@Override
	public int loadAnim(String name) {

		return ResLoader.get(getContext()).anim(name);
	}

	@Override
	public String getString(String stringName) {
		// Resolved through loadString, so an unknown name reaches Context.getString as id 0.
		return mContext.getString(loadString(stringName));
	}

	protected abstract int getContentLayoutId();

	protected abstract void setupView(View root);
}
