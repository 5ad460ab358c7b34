/*
 * Shows the user's order history. onCreateView inflates the page and sets up the nav bar, and
 * initView asks PaymentRecordManager to load records with this fragment as listener. recordManager
 * must be set by initData before initView runs, since initView calls load on it. onProgress moves
 * the progress bar while loading, and onComplete hides it, stores the records array that the
 * adapter reads, and shows either the list or the empty-state text.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.Logger;
import cn.m4399.operate.PayCallback2;
import cn.m4399.operate.PaymentRecordManager;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.model.OrderRecord;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.OrderRecordRow;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

public class HistoryRecordFragment extends BaseFragment implements PaymentRecordManager.RecordListener {

    public PaymentRecordManager recordManager;
    /**
     * Holds the array from the last onComplete; OrderRecordAdapter reads it directly, so the
     * adapter is created only after this is set.
     */
    public OrderRecord[] records;
    public SmoothProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (isActivityInvalid()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = inflater.inflate(
                ResUtils.getLayoutId("m4399_rec_page_history_record"), container,
                false);

        initNavBar();
        initView();
        return rootView;
    }

    private void initNavBar() {
        navBar = (RechargeNavBarView) rootView.findViewById(ResUtils.getViewId("nav"));
        navBar.setLeftText(ResUtils.getString(ResUtils.getStringId("m4399_rec_my_order")));
        navBar.setRightIconVisible(false);
        navBar.setOnClickListener(new RechargeNavBarView.NavBarClickListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                // The right button does nothing; the left one hands off to the activity's back
                // handling.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void initView() {
        progressBar = (SmoothProgressBar) rootView.findViewById(ResUtils.getViewId("smooth_progressbar"));
        recordManager.load(this);
    }

    @Override
    public void initData() {
        recordManager = PaymentRecordManager.getInstance();
    }

    @Override
    public void onRecord(OrderRecord record) {

    }

    @Override
    public void onProgress() {
        // Sets a random value from 0 to 99 on each callback, so the bar moves but does not measure
        // real progress.
        progressBar.setProgress((int) (Math.random() * 100));
    }

    @Override
    public void onComplete(int count) {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        // The list comes from getRecords(), not from the count argument.
        OrderRecord[] recs = recordManager.getRecords();
        this.records = recs;
        // A null or empty array shows the no-record text and hides the list container instead.
        if (recs != null && recs.length > 0) {
            Logger.e("After refresh, %d record found.", recs.length);

            ListView listView = (ListView) findView(ResUtils.getViewId("lv_order_list"));
            if (listView != null) {
                // Old child views are cleared before the new adapter is set, so rows from an
                // earlier load do not linger.
                listView.removeAllViewsInLayout();
                ((ListView) findView(ResUtils.getViewId("lv_order_list"))).setAdapter(new OrderRecordAdapter());
            }
        } else {
            ((TextView) findView(ResUtils.getViewId("tv_no_record"))).setVisibility(View.VISIBLE);
            ((LinearLayout) findView(ResUtils.getViewId("ll_record_container"))).setVisibility(View.GONE);
        }
    }

    public class OrderRecordAdapter extends BaseAdapter {

        @Override public int getCount() {
            // Relies on records being non-null, which onComplete checks before creating this
            // adapter.
            return records.length;
        }

        @Override public Object getItem(int position) {
            return records[position];
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A new OrderRecordRow is built on every call, without reusing convertView, and
            // receives the record and its position.
            OrderRecordRow eachRow = new OrderRecordRow(getActivity(),records[position],position);
            return eachRow;
        }
    }
}
