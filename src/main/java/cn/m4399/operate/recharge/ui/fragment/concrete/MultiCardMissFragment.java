/*
 * Adds card-type choice to the single-card page: the card types supported for the current price
 * and VIP status are shown in a grid. Choosing a card changes cardType, tells the callback, and
 * refreshes the inherited views and the recommended-amount grid. Submitting first asks for
 * confirmation in a DialogCommon. The confirm path copies the form into the request and hands it
 * to the presenter, whose success and failure results both go to the callback. The card list is
 * built in onCreate and must not be empty, because the first entry becomes the initial cardType.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.CardTypes;
import cn.m4399.operate.FragmentListener;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.PayPresenters;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.Session;
import cn.m4399.operate.recharge.model.CardInfo;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

import java.util.ArrayList;

public class MultiCardMissFragment extends SingleCardMissFragment {
    public GridView gridView2;
    /**
     * 当前可选的充值卡列表
     */
    public ArrayList<CardInfo> cards;


    /**
     * 加载可用的卡列表
     */
    private void loadCards() {
        // VIP status picks which support check applies, so each card type is added at most once.
        boolean isVip = Session.getInstance().isVip();
        String price = RechargeConfig.getInstance().getPrice();
        cards = new ArrayList<CardInfo>();

        int j = 0;
        // Cards keep the order of CardTypes.IDS; adding at index j++ is the same as appending to
        // the end.
        for (int i = 0; i < CardTypes.IDS.length; i++) {
            int cardId = CardTypes.IDS[i];
            RechargeOrder order = OrderRepository.find(cardId);

            // A card is offered only if an order exists for its id and that order supports the
            // configured price; this is the non-VIP check.
            if (!isVip && null != order && order.isSupported(price)) {
                cards.add(j++, new CardInfo(cardId, order.info.name));
            }
            if (isVip && null != order && order.isVipSupported(price)) {
                cards.add(j++, new CardInfo(cardId, order.info.name));
            }

        }
        // 选择第一张卡
        cardType = cards.get(0).id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCards();
        // Runs after loadCards because both the order lookup and the presenter depend on the
        // chosen cardType.
        rechargeOrder = OrderRepository.find(cardType);
        presenter = PayPresenters.create(getActivity(), cardType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // In the default-view case the parent page is used and no card grid is built.
        if (useDefaultView()) return super.onCreateView(inflater, container, savedInstanceState);

        // Here the inputs are bound before customizeViews, the reverse of the parent's order.
        rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_sup_multi_card"), container, false);
        // 绑定输入框
        bindInputs();
        // 根据订单定制化页面
        customizeViews();
        return rootView;
    }

    /**
     * 设置卡片类型
     */
    public void setupGridView() {
        // Clears the previous grid's children before a new adapter is attached; each call builds a
        // new adapter that recomputes the selection from cardType.
        if (gridView2 != null) {
            gridView2.removeAllViewsInLayout();
        }
        gridView2 = (GridView) findView(ResUtils.getId("card_type_gridview"));
        gridView2.setAdapter(new CardTypeAdapter());
    }

    /**
     * 充值卡类型的选择列表
     */
    public class CardTypeAdapter extends BaseAdapter {
        /**
         * Stays 0 when cardType is not in the list, so the first card shows as selected.
         */
        public int selectedPosition;

        public CardTypeAdapter() {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).id == cardType) {
                    // 当前选中的卡为选中样式
                    selectedPosition = i;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Recycled cells are reused; their text, selected state and click listener are reset
            // on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(ResUtils.getLayoutId("m4399_rec_item_card"), null);
            }
            TextView text = convertView.findViewById(ResUtils.getId("card_tv"));
            ImageView img = convertView.findViewById(ResUtils.getId("card_img"));
            text.setText(cards.get(position).name);

            img.setSelected(position == selectedPosition);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 选择
                    if (selectedPosition != position) {
                        // Grid children exist only for visible rows, so the child index is the
                        // adapter position minus the first visible position. Example: selected 7
                        // with first visible 4 gives child 3. An off-screen cell returns null and
                        // regains its state from getView when scrolled back.
                        View old = parent.getChildAt(selectedPosition - ((GridView) parent).getFirstVisiblePosition());
                        if (null != old) {
                            ImageView img = old.findViewById(ResUtils.getId(
                                    "card_img"));
                            if (null != img) {
                                img.setSelected(false);
                            }
                        }
                    }
                    ImageView img = v.findViewById(ResUtils.getId("card_img"));
                    img.setSelected(true);

                    // The card is switched before selectedPosition is updated.
                    selectCard(position);
                    selectedPosition = position;
                }
            });
            return convertView;
        }
    }

    /**
     * 切换当前选中的卡类型并刷新界面
     */
    private void selectCard(final int position) {
        // 切换当前选中的卡
        cardType = cards.get(position).id;
        // The callback hears the new cardType before the parent views and the recommendation grid
        // are refreshed.
        callback.onCardSelected(cardType);
        // 更新界面
        super.refreshViews();
        // 更新推荐列表
        refreshRecommendGrid();
    }

    @Override
    public void customizeViews() {
        // The parent's customisation runs first; then the card grid is added.
        super.customizeViews();
        setupGridView();
    }

    @Override
    public void onSubmit() {
        // Replaces the parent's submit with a confirmation step: cancel goes on the left and
        // confirm on the right, following the left-to-right button order.
        final DialogCommon dialog = new DialogCommon(getActivity());
        DialogCommon.DialogParams params = new DialogCommon.DialogParams();
        params.title = ResUtils.getString(ResUtils.getStringId("m4399_ope_warnning"));
        params.message = ResUtils.getString(ResUtils.getStringId("m4399_rec_card_warm_tip"));
        params.buttons = new String[] {
                ResUtils.getString(ResUtils.getStringId("m4399_ope_cancel")),
                ResUtils.getString(ResUtils.getStringId("m4399_ope_confirm")) };

        // Confirm closes the dialog and then submits; cancel only closes it.
        dialog.configureWithListeners(params, new DialogCommon.RightClickListener() {
            @Override
            public void onClick3() {
                dialog.dismiss();
                submit();
            }
        }, new DialogCommon.LeftClickListener() {
            @Override
            public void onClick2() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies serial, password, amount and note into the request. Nothing is sent unless there is a
     * presenter and checkInput passes.
     */
    public void submit() {
        request.setSerial(serialEdit.getText().toString());
        request.setPassword(passwdEdit.getText().toString());
        request.setAmount(amountEdit.getText().toString());
        request.setNote(noteEdit.getText().toString());

        if (null != presenter && checkInput()) {
            presenter.submit(request, new FragmentListener() {
                @Override
                public void onSuccess(BaseFragment fragment, int statusCode) {
                    // Success and failure both go to onResult, and the status code tells them
                    // apart.
                    MultiCardMissFragment.this.callback.onResult(fragment, statusCode);
                }

                @Override
                public void onFailure(BaseFragment fragment, int value) {
                    MultiCardMissFragment.this.callback.onResult(fragment, value);
                }
            });
        }
    }
}
