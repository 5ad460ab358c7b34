/*
 * Maps a fragment type code to a new fragment and passes the given extras on as its arguments.
 * Only TYPE_CHANNEL_SELECT (6) is mapped; any other code returns null and sets no arguments.
 */
package cn.m4399.operate.deprecated;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.m4399.operate.recharge.ui.fragment.other.ChannelSelectFragment;

public class FragmentFactory {

    public static final int TYPE_CHANNEL_SELECT = 6;

    public static Fragment createFragment(int fragType, Bundle extras) {
        Fragment fragment = null;

        switch (fragType) {
            case TYPE_CHANNEL_SELECT:
                fragment = new ChannelSelectFragment();
                break;

        }
        if (null != fragment) {
            fragment.setArguments(extras);
        }
        return fragment;
    }
}
