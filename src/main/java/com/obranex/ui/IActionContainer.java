package com.obranex.ui;

/**
 * 标记 SDK 自己的界面容器（对话框、弹窗片段）。
 */
public interface IActionContainer {
}
