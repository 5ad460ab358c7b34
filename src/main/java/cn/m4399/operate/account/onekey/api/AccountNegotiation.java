package cn.m4399.operate.account.onekey.api;

import java.util.List;

/**
 * Picks one of the accounts a phone number holds when the one-key login finds several. The game
 * may show its own chooser; by default the first (the most recent) account is taken.
 */
public class AccountNegotiation {
    public void negotiate(List<AccountCandidate> candidates) {
        candidates.get(0).onSelected();
    }
}
