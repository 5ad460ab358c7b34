/*
 * Keeps a comma-separated list of account names in a preferences file, newest first, with no
 * duplicates and at most MAX_HISTORY entries.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.PrefsStore;

public class AccountHistory {
    public static final String HISTORY_FILE = "history_accounts";
    public static final String ACCOUNTS_KEY = "accounts";
    public static final int MAX_HISTORY = 5;

    public static String getHistoryAccounts() {
        // Returns an empty string when nothing has been stored yet.
        return PrefsStore.of(HISTORY_FILE).getString(ACCOUNTS_KEY, "");
    }

    public static void addHistoryAccount(String account) {
        PrefsStore store = PrefsStore.of(HISTORY_FILE);
        String history = store.getString(ACCOUNTS_KEY, null);
        if (history == null) { // empty history
            store.put(ACCOUNTS_KEY, account);
            return;
        }

        // 最新账号放在最前，去重后最多保留 MAX_HISTORY 个
        String[] accounts = history.split(",");
        StringBuilder newHistory = new StringBuilder(account);
        int i = 0;
        for (String item : accounts) {
            // The new account always comes first; older copies of it are skipped, and at most
            // MAX_HISTORY - 1 other entries follow it. Example: adding 'f' to 'a,b,c,d,e' gives
            // 'f,a,b,c,d', while adding 'c' gives 'c,a,b,d,e'.
            if (account.equals(item) || i >= MAX_HISTORY - 1) {
                continue;
            }
            newHistory.append(",").append(item);
            ++i;
        }
        store.put(ACCOUNTS_KEY, newHistory.toString()).apply();
    }
}
