/*
 * Lists the user's recharge order records and lets them refresh the list. loadRecords runs on
 * every onResume and whenever the nav-bar tool is tapped. It shows a progress dialog, greys the
 * refresh text into a five-second countdown, hides the list, and asks OrderHistory to load. The
 * load callback toasts the count, shows either the rows or the empty state, and dismisses the
 * dialog. loadRecords uses refreshButton, which initViews creates. PageTracker is started in
 * initViews and stopped in onDestroyView. RecordViewHolder fills each row with striped backgrounds
 * and a time format chosen by the day the order was created.
 */
package cn.m4399.operate.recharge.order.history;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.Clipboard;
import cn.m4399.operate.ItemAdapter;
import cn.m4399.operate.ItemHolder;
import cn.m4399.operate.Res;
import cn.m4399.operate.Toaster;
import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.recharge.Recharge;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.NavBarBuilder;
import cn.m4399.operate.support.app.ProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HistoryFragment extends OperateFragment {

    public RefreshButton refreshButton;

    @Override
    public int getLayoutId() {
        return Res.layoutId("m4399_pay_history_fragment");
    }

    @Override
    public void initViews() {
        new NavBarBuilder(rootView)
                .setTitle(Res.stringId("m4399_pay_history_title"))
                .setReturnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateBack();
                    }
                })
                .addTool(Res.layoutId("m4399_pay_history_fragment_tools"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRecords();
                    }
                });

        PageTracker.start();

        refreshButton = new RefreshButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PageTracker.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecords();
    }

    private void loadRecords() {
        final ProgressDialog dialog = ProgressDialog
                .show(getActivity(), Res.stringId("m4399_pay_history_refresh_process"));

        refreshButton.setRefreshEnabled(false);

        // The container stays hidden while loading, and only the callback makes it visible again.
        final OrderHistory orderHistory = Recharge.instance().getOrderHistory();
        setViewVisible(Res.viewId("m4399_pay_history_container"), false);

        orderHistory.load(new OrderHistory.OrderHistoryListener() {
            @Override
            public void onRecordsLoaded(int count) {
                Toaster.show(count == 0
                        ? Res.getString(Res.stringId("m4399_pay_history_refresh_no_record"))
                        : Res.formatString(Res.stringId("m4399_pay_history_refresh_result_fmt"),
                        count));

                // The toast uses the count passed to the callback, but the choice between list and
                // empty state is based on the records array itself.
                OrderRecord[] records = orderHistory.getRecords();
                if (records.length == 0) {
                    showEmptyState();
                } else {
                    showRecords(records);
                }

                dialog.dismiss();
            }
        });
    }

    private void showRecords(final OrderRecord[] records) {
        setViewVisible(Res.viewId("m4399_pay_history_container"), true);
        setViewVisible(Res.viewId("m4399_pay_history_empty_content"), false);
        refreshButton.textView.setVisibility(View.VISIBLE);

        // An empty array returns before the adapter is replaced, so any earlier list stays in
        // place.
        if (records.length == 0) return;

        // The adapter gets its own list, while the long-click handler indexes the original array
        // by the same position.
        final List<OrderRecord> data = new ArrayList<>(Arrays.asList(records));

        ListView recordListView = (ListView) rootView
                .findViewById(Res.viewId("m4399_pay_history_record_list"));
        recordListView.setAdapter(new ItemAdapter(
                recordListView, data,
                RecordViewHolder.class,
                Res.layoutId("m4399_pay_history_record_item")));

        recordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // A long press copies the row's full pid, including the prefix that bind trims
                // from the displayed text.
                Clipboard.copyText(records[position].pid);
                Toaster.show(Res.stringId("m4399_pay_history_editor_paste_toast"));
                // Returning false leaves the long click not consumed.
                return false;
            }
        });
    }

    private void showEmptyState() {
        setViewVisible(Res.viewId("m4399_pay_history_container"), false);
        setViewVisible(Res.viewId("m4399_pay_history_empty_content"), true);
        // The refresh text stays hidden until showRecords shows it again.
        refreshButton.hide();
    }

    /**
     * The refresh text doubles as a cooldown display. Disabling it starts a countdown that
     * re-enables it when the countdown ends.
     */
    public class RefreshButton {
        private static final int TICK_INTERVAL_MS = 1000;
        private static final int MSG_TICK = 0;
        private static final int COUNTDOWN_SECONDS = 5;

        private final TextView textView;
        private int remainSeconds = 0;
        /**
         * Each tick shows remainSeconds and then decrements it. Starting at 5, the text reads 5,
         * 4, 3, 2, 1 at one-second steps, and the sixth tick, at zero, re-enables the text.
         */
        private final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what != MSG_TICK) return false;
                if (remainSeconds <= 0) {
                    setRefreshEnabled(true);
                    return false;
                }
                textView.setText(
                        Res.formatString(Res.stringId("m4399_pay_history_refresh_remain_time"),
                                remainSeconds--));
                handler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
                return false;
            }
        });

        RefreshButton() {
            textView = (TextView) findView(Res.viewId("m4399_pay_history_tv_refresh"));
        }

        public void hide() {
            textView.setVisibility(View.GONE);
        }

        /**
         * Disabling removes any pending tick before sending a new one, so repeated refreshes
         * restart the countdown from COUNTDOWN_SECONDS instead of running two countdowns at once.
         */
        public void setRefreshEnabled(boolean enabled) {
            textView.setEnabled(enabled);
            if (enabled) {
                textView.setAlpha(1.0F);
                // Zeroing the counter ensures a tick that is already queued re-enables the text
                // instead of showing a count.
                remainSeconds = 0;
                textView.setText(Res.stringId("m4399_pay_history_refresh"));
            } else {
                textView.setAlpha(0.5F);
                remainSeconds = COUNTDOWN_SECONDS;
                handler.removeMessages(MSG_TICK);
                handler.sendEmptyMessage(MSG_TICK);
            }
        }
    }

    public static class RecordViewHolder extends ItemHolder<OrderRecord> {
        private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

        private TextView createTimeView;
        private TextView pidView;
        private TextView payableView;
        private TextView stateView;

        @Override
        public void bind(int position, OrderRecord data) {
            // Even rows use the f1f1f1 colour resource and odd rows use white, which stripes the
            // list.
            int bg = (position % 2 == 0) ? Res.colorId("m4399_ope_color_f1f1f1") :
                    android.R.color.white;

            createTimeView.setText(formatTime(data.createTime));
            createTimeView.setBackgroundResource(bg);
            // The first four characters of the pid are dropped from the displayed text.
            pidView.setText(data.pid.substring(4));
            pidView.setBackgroundResource(bg);
            payableView.setText(String.valueOf(data.payable));
            payableView.setBackgroundResource(bg);
            // PayStatus maps the raw state to the label text and colour shown in the last column.
            PayStatus status = new PayStatus(data.state);
            stateView.setText(status.stateText);
            stateView.setBackgroundResource(bg);
            stateView.setTextColor(Res.getColor(status.stateColor));
        }

        /**
         * Subtracts the elapsed hours, minutes and seconds of the current day from the current
         * time. Milliseconds are not removed, so the result lands up to 999 ms after midnight. For
         * example, at 14:30:15.250 it subtracts 52,215,000 ms and gives 00:00:00.250. The largest
         * product, 86,399,000, fits in an int.
         */
        private long getTodayStartMillis() {
            Calendar today = Calendar.getInstance();
            int minute = today.get(Calendar.MINUTE);
            int second = today.get(Calendar.SECOND);
            int hour = today.get(Calendar.HOUR_OF_DAY);
            today.clear();
            return System.currentTimeMillis()
                    - (hour * 60 * 60 + minute * 60 + second) * 1000;
        }

        /**
         * time must be a decimal epoch-millisecond string, because Long.parseLong throws
         * otherwise.
         */
        private String formatTime(String time) {
            long createTime = Long.parseLong(time);
            long today = getTodayStartMillis();
            String resId = "m4399_pay_history_time_fmt_after_today";
            // From tomorrow onward, and for anything older than yesterday, the after-today format
            // set above is kept. An order placed at 18:00 yesterday lies within one day before
            // midnight, so it uses the yesterday format.
            if (createTime > today + ONE_DAY_MS) {
                // Keeps the default format.
            } else if (createTime >= today + ONE_DAY_MS) {
                resId = "m4399_pay_history_time_fmt_after_today";
            } else if (createTime >= today) {
                resId = "m4399_pay_history_time_fmt_today";
            } else if (createTime >= today - ONE_DAY_MS) {
                resId = "m4399_pay_history_time_fmt_yesterday";
            }
            return Clipboard.formatTime(createTime,
                    Res.getString(Res.stringId(resId)));
        }

        @Override
        public void findViews(View parent) {
            createTimeView = (TextView) parent
                    .findViewById(Res.viewId("m4399_pay_history_tv_create"));
            pidView = (TextView) parent
                    .findViewById(Res.viewId("m4399_pay_history_tv_pid"));
            payableView = (TextView) parent
                    .findViewById(Res.viewId("m4399_pay_history_tv_payable"));
            stateView = (TextView) parent
                    .findViewById(Res.viewId("m4399_pay_history_tv_state"));
        }
    }
}
