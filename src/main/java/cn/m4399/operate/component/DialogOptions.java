package cn.m4399.operate.component;

import cn.m4399.operate.support.app.AbsDialog;

/** The dialog options under another name: see AbsDialog.Options. */
public class DialogOptions extends AbsDialog.Options {
}
