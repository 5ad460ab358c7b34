package cn.m4399.operate.support.component;

/** The do-nothing TextWatcher under its older name: see cn.m4399.operate.SimpleTextWatcher. */
public class SimpleTextWatcher extends cn.m4399.operate.SimpleTextWatcher {
}
