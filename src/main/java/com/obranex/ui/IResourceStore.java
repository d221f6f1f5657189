/*
 * Lookup contract that maps a resource name to its id for each resource type, plus getString for
 * the text itself.
 */
package com.obranex.ui;

/**
 * 按名字查找资源 id 的界面。
 */
public interface IResourceStore {
    int loadLayout(String layoutName);

    int loadId(String idName);

    int loadDrawable(String drawableName);

    int loadStyle(String styleName);

    int loadString(String stringName);

    int loadColor(String colorName);

    int loadDimen(String dimenId);

    int loadAnim(String name);

    String getString(String stringName);
}
