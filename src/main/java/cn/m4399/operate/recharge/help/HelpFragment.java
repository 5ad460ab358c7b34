/*
 * Builds a full-screen help page. Its nav bar returns on back and opens the order history from its
 * action. It lists help channels from the recharge help data, shows a hotline number that dials
 * when tapped, and copies the QQ text to the clipboard with a toast when that entry is tapped.
 */
package cn.m4399.operate.recharge.help;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.Clipboard;
import cn.m4399.operate.HelpChannel;
import cn.m4399.operate.ItemAdapter;
import cn.m4399.operate.ItemHolder;
import cn.m4399.operate.Res;
import cn.m4399.operate.Toaster;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.recharge.Recharge;
import cn.m4399.operate.recharge.order.history.HistoryFragment;
import cn.m4399.operate.support.app.NavBarBuilder;

import java.util.List;

public class HelpFragment extends AbsFullScreenFragment {

    @Override
    public void initView() {
        // Nav bar
        new NavBarBuilder(findView(Res.id("m4399_navigation_bar")))
                .title(Res.string("m4399_pay_help_fragment_title"))
                .onBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                })
                .action(Res.layout("m4399_pay_status_fragment_abnormal_tools"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openFragment(new HistoryFragment(), true);
                            }
                        });

        // Help channels
        final List<HelpChannel> helpChannels = Recharge.get().help().channels();
        ListView helpList = (ListView) findView(Res.id("m4399_pay_help_channel_list"));
        helpList.setAdapter(new ItemAdapter<>(helpList, helpChannels,
                ChannelViewHolder.class, Res.layout("m4399_pay_help_channel_item")));

        // Service hotline, dialed on click
        final TextView tel = (TextView) findView(Res.id("m4399_pay_help_tel"));
        // The number shown and the number dialed come from separate Hotline calls.
        tel.setText(Hotline.number());
        setClickListener(Res.id("m4399_pay_help_tel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hotline.dial(getActivity());
            }
        });

        // Service QQ, copied on click
        final TextView qq = (TextView) findView(Res.id("m4399_pay_help_qq"));
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the QQ view currently displays; its text is not set in this
                // method.
                Clipboard.copy(qq.getText().toString());
                Toaster.show(Res.string("m4399_ope_copy_qq_success"));
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Names the help-page layout that holds the views initView looks up.
        return Res.layout("m4399_pay_help_fragment");
    }

    /**
     * Puts a channel's name and content into the row's two text views.
     */
    static public class ChannelViewHolder extends ItemHolder<HelpChannel> {

        public TextView nameView;
        public TextView contentView;

        private ChannelViewHolder() {
        }

        @Override
        public void findViews(View convertView) {
            nameView = convertView.findViewById(Res.id("m4399_pay_help_item_name"));
            contentView = convertView.findViewById(Res.id("m4399_rec_help_item_content"));
        }

        @Override
        public void bind(int position, HelpChannel item) {
            nameView.setText(item.name);
            contentView.setText(item.content);
        }
    }
}
