package cn.m4399.operate;

/** What a button of an anti-addiction dialog does. */
public enum ButtonAction {
    EXIT_GAME, IMPROVE_INFO, SWITCH_ACCOUNT, CLOSE_POPUP, NEW_POPUPS
}
