package cn.m4399.operate;

/** Keeps the phone number the user entered, for the next form (see PhonePrefs). */
public class PhoneStore {
    private static final PhoneStore INSTANCE = new PhoneStore();

    public static PhoneStore getInstance() { return INSTANCE; }
    public void record(String phone) { save(phone); }
    public void save(String phone) { PhonePrefs.saveLastPhone(phone); }
}
