package lib.pay.core;

/**
 * Called by IRecharge.exitConfirm once the user has confirmed leaving the game.
 */
public interface ExitCallback {

    void onExit();
}
