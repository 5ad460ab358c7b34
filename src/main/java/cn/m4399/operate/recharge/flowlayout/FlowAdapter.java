package cn.m4399.operate.recharge.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The tags of a FlowTagLayout: one view per item, and which positions are selected. */
public class FlowAdapter<T0> {
    final List<T0> items;
    final Set<Integer> selected = new HashSet<>();
    FlowTagLayout layout;

    @SuppressWarnings("unchecked")
    public FlowAdapter(List<?> list) {
        items = new ArrayList<>((List<T0>) list);
    }

    public View getView(FlowLayout parent, int position, T0 value) { return null; }

    /** Selects these positions (and no others); the layout shows it. */
    public void setSelectedList(int[] positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        if (layout != null) {
            layout.showSelection();
        }
    }
}
