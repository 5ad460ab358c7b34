package cn.m4399.operate;

/**
 * The game's listener handed to OperateCenter.init: the init result, and, as the global listener,
 * the account events after it.
 */
public abstract class InitCallback extends OperateCenter.OnInitGloabListener {
    public abstract void onInitFinished(boolean success, User user);
}
