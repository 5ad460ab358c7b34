/*
 * Help page of the recharge flow: a nav bar, a hotline that opens the dialer, a QQ contact that is
 * copied to the clipboard, and a fixed list of six help topics. onCreateView inflates the layout,
 * then initView binds the views and the adapter, then initListeners attaches the click handlers.
 * The right nav button swaps the content container to HistoryRecordFragment on the back stack, and
 * the left one hands off to the activity's back handling.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

public class HelpFragment extends BaseFragment {

    /**
     * Both are bound in initView and used by initListeners; the QQ view's current text is what
     * gets copied.
     */
    public TextView customerQqView;
    public TextView clientPhoneView;


    private void initListeners() {
        clientPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and places no call; by dial-string
                // convention the ",3" suffix pauses and then sends digit 3 after the hotline
                // number.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + ResUtils.getString(ResUtils.getStringId("m4399_rec_hotline_4399"))+",3"));
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        customerQqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the view currently shows, then confirms with a toast.
                SpannableHelper.copyToClipboard(customerQqView.getText().toString());
                ToastUtils.show(ResUtils.getString(ResUtils.getStringId("m4399_ope_copy_qq_success")));
            }
        });
    }

    @Override
    public void initData() {

    }

    private void initNavBar(){
        // navBar is declared in BaseFragment; rootView must already be inflated because the lookup
        // goes through it.
        navBar = (RechargeNavBarView) rootView.findViewById(ResUtils.getViewId("nav"));
        navBar.setLeftText(ResUtils.getString(ResUtils.getStringId("m4399_rec_help_title")));
        navBar.setRightText(ResUtils.getString(ResUtils.getStringId("m4399_rec_my_order")));
        navBar.setRightIconVisible(false);
        navBar.setOnClickListener(new RechargeNavBarView.NavBarClickListener() {
            @Override
            public void onRightClick() {
                HistoryRecordFragment historyRecordFragment = new HistoryRecordFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the frag_content container and records the step on the back stack under
                // HistoryRecordFragment's class name, so back returns here;
                // commitAllowingStateLoss commits even after state is saved, at the cost of losing
                // the change on restore.
                transaction.replace(ResUtils.getViewId("frag_content"), historyRecordFragment);
                transaction.addToBackStack(HistoryRecordFragment.class.getName());
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onLeftClick() {
                // The left button reuses the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
    }


    @Override
    public void initView() {
        // initNavBar runs first, and every lookup here goes through rootView, so onCreateView must
        // assign rootView before calling this.
        initNavBar();
        clientPhoneView = (TextView) rootView.findViewById(ResUtils.getViewId("client_phone"));
        customerQqView = (TextView) rootView.findViewById(ResUtils.getViewId("rec_customer_qq"));

        ListView lv = (ListView) rootView.findViewById(ResUtils.getViewId("lv"));
        HelpItemAdapter adapter = new HelpItemAdapter();
        lv.setAdapter(adapter);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With an unusable activity, the base view is returned and no views or listeners are set
		// up.
		if (isActivityInvalid()) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// 加载布局
		rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_help_layout"), container, false);
		// 加载布局中的控件成
		initView();
		// Listeners come after initView because they use the views it looks up; in reverse order
		// the setOnClickListener calls would hit null fields.
		initListeners();
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Serves the six help topics: getItem returns the position itself, and getView picks the title
     * and content strings by position.
     */
    public class HelpItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Six matches cases 0 to 5 in getView; changing one without the other leaves rows with
            // the layout's default text or topics that never show.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, which costs
            // little for six rows.
            View view = LayoutInflater.from(getActivity()).inflate(ResUtils.getLayoutId("m4399_rec_help_item"), null);
            TextView title = (TextView) view.findViewById(ResUtils.getViewId("title"));
            TextView content = (TextView) view.findViewById(ResUtils.getViewId("content"));
            switch (position){
                case 0:
                    title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_one_card_pass")));
                    content.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_one_card_pass_content")));
                    break;
                case 1:
                    title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_yidong_recharge")));
                    content.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_yidong_recharge_content")));
                    break;
                case 2:
                    title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_liantong_recharge")));
                    content.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_liantong_recharge_content")));
                    break;
                case 3:
                    title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_dianxin_recharge")));
                    content.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_dianxin_recharge_content")));
                    break;
                case 4:
                    title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_junka_recharge")));
                    content.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_junka_recharge_content")));
                    break;
                case 5:
                    title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_youbi_recahrge")));
                    content.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_youbi_recahrge_content")));
                    break;

            }
            return view;
        }
    }

}
