package cn.m4399.operate;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.recharge.model.ChannelInfo;
import cn.m4399.operate.recharge.model.PayChannel;

/**
 * The channels the billing service offers for the current recharge, and the pick of the
 * channel-select screen. The cashier reads them by id ({@link #getChannels()} gives a SparseArray
 * of PayChannel); the select screen first calls {@link #prepareChannels(int)}, after which
 * getChannels gives its list of ChannelInfo until it reports its pick with setResultChannel.
 */
public class ChannelManager {
    /** "No channel": the select screen closed without a pick. */
    public static final int NONE = -10086;

    private static final SparseArray<PayChannel> channels = new SparseArray<>();
    private static List<ChannelInfo> prepared;
    private static int resultChannel = NONE;
    private static int savedId = NONE;
    private static int defaultChannel = -1;

    /** Takes the service's channel list for an amount of yuan; the first one is the default. */
    public static void load(JSONArray list, int money) {
        channels.clear();
        defaultChannel = -1;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            PayChannel channel = PayChannel.parse(json, money);
            channels.put(channel.getId(), channel);
            if (defaultChannel == -1 && channel.getSupportState() != -1) {
                defaultChannel = channel.getId();
            }
        }
        resultChannel = savedId = NONE;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getChannel(int id) {
        return (T) channels.get(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getChannels() {
        return (T) (prepared != null ? prepared : channels);
    }

    public static int getDefaultChannel() { return defaultChannel; }
    public static int getResultChannel() { return resultChannel; }
    public static int getSavedId() { return savedId; }

    /** Whether a pick is required before paying: the service offers a default to fall back on. */
    public static boolean isForceSelection() { return defaultChannel != -1; }

    /** Lists every channel for the select screen, the current one first. */
    public static void prepareChannels(int current) {
        List<ChannelInfo> list = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            PayChannel channel = channels.valueAt(i);
            list.add(channel.getId() == current ? 0 : list.size(), channel);
        }
        prepared = list;
    }

    /** The select screen's pick (NONE when closed without one); the cashier reads it as saved id. */
    public static void setResultChannel(int id) {
        resultChannel = id;
        savedId = id;
        prepared = null;
    }

    public static void setSavedId(int id) { savedId = id; }

    /** Keeps a channel as the one chosen last (ChannelPrefs reads it). */
    public static void saveLast(int id) {
        Prefs.prefs().edit().putInt(ChannelPrefs.KEY, id).apply();
    }
}
