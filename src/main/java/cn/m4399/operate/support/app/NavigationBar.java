package cn.m4399.operate.support.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * The navigation bar inside the given view: a back button (m4399_nav_return), a title
 * (m4399_nav_title) and a tools area (m4399_nav_tools) that takes a small layout of buttons.
 */
public class NavigationBar {
    public final View view;

    public NavigationBar(View view) {
        this.view = view;
    }

    public NavigationBar back(View.OnClickListener listener) {
        View back = view.findViewById(ResUtils.id("m4399_nav_return"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
        return this;
    }

    public NavigationBar backListener(View.OnClickListener listener) { return back(listener); }

    public NavigationBar title(int titleId) { return title(view.getContext().getText(titleId)); }

    public NavigationBar title(Integer titleId) { return title(titleId.intValue()); }

    public NavigationBar title(CharSequence title) {
        ((TextView) view.findViewById(ResUtils.id("m4399_nav_title"))).setText(title);
        return this;
    }

    /** Puts the tools layout in the bar; its root view is the one button. */
    public void toolButton(int layoutId, View.OnClickListener listener) {
        inflateTools(layoutId).setOnClickListener(listener);
    }

    /** Puts the tools layout in the bar and binds each item's view in it. */
    public void tools(int layoutId, ButtonItem first, ButtonItem second) {
        View tools = inflateTools(layoutId);
        for (ButtonItem item : new ButtonItem[]{first, second}) {
            if (item != null) {
                tools.findViewById(item.id).setOnClickListener(item.listener);
            }
        }
    }

    private View inflateTools(int layoutId) {
        ViewGroup container = view.findViewById(ResUtils.id("m4399_nav_tools"));
        container.removeAllViews();
        View tool = LayoutInflater.from(view.getContext()).inflate(layoutId, container, false);
        container.addView(tool);
        container.setVisibility(View.VISIBLE);
        return tool;
    }

    public static class ButtonItem {
        public final int id;
        public final View.OnClickListener listener;

        public ButtonItem(int id, View.OnClickListener listener) {
            this.id = id;
            this.listener = listener;
        }
    }
}
