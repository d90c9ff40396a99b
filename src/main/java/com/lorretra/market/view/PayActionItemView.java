/*
 * A selectable payment option row. After inflation it finds its check icon, label and icon by tag,
 * and a click on it checks it. Most positions simply become checked, update their icon and
 * background, and report their position to OnPayActionSelectedListener. Position 2 instead opens a
 * popup listing pay modes 1 and 5, and picking one stores that mode, updates this row's icon and
 * label, and reports position 2. rebateMode 0 switches the check icon and checked background to
 * their rebate variants.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.fragment.UserPayFragment;

import java.util.LinkedList;
import java.util.List;

import com.lorretra.market.utils.DimenUtils;

public class PayActionItemView extends RelativeLayout {

    private boolean checked = false;
    private OnPayActionSelectedListener listener;
    private ImageView checkIcon;
    private TextView payLabel;
    private ImageView payIcon;
    /**
     * Stays -1 until setPayMode or a popup selection sets it.
     */
    private int payMode = -1;
    /**
     * Stays -1 until setPosition; position 2 is the row that opens the pay-method popup.
     */
    private int position = -1;
    /**
     * 1 by default; 0 selects the rebate check icon and background.
     */
    private int rebateMode = 1;

    public PayActionItemView(Context context) {
        super(context);
    }

    public PayActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from onFinishInflate, so the child views already exist when the tags are searched.
     */
    private void initialize() {
        findTaggedViews(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked row ignores further clicks, except position 2, which reopens the popup
                // each time; clicking never unchecks a row.
                if (!checked || position == 2) {
                    setChecked(true);
                }
            }
        });
    }

    private void findTaggedViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Tags must be Strings or null, since the cast would throw otherwise.
            String tag = (String) parent.getChildAt(i).getTag();
            // ViewGroups are searched recursively and their own tags are not matched; if several
            // leaves share a tag, the last one found wins.
            if (parent.getChildAt(i) instanceof ViewGroup) {
                findTaggedViews((ViewGroup) parent.getChildAt(i));
            } else if (tag != null) {
                if (tag.equals(getResources().getString(R.string.pay_list_item_rebate_check))) {
                    checkIcon = (ImageView) parent.getChildAt(i);
                }
                if (tag.equals(getResources().getString(R.string.pay_list_item_label))) {
                    payLabel = (TextView) parent.getChildAt(i);
                }
                if (tag.equals(getResources().getString(R.string.pay_list_item_icon))) {
                    payIcon = (ImageView) parent.getChildAt(i);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    public int getPayIconRes(int payMode) {
        // Only modes 5 and 1 have an icon; every other mode returns 0.
        if (payMode == 5) {
            return R.drawable.pay_yl;
        } else if (payMode == 1) {
            return R.drawable.pay_alipay;
        } else {
            return 0;
        }
    }

    public String getPayLabel(int mode) {
        if (mode == 5) {
            return "银联支付";
        } else if (mode == 1) {
            return "支付宝支付";
        } else {
            return "";
        }
    }

    public int getPayMode() {
        return payMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Acts on a change of state, or on any call for position 2 so its popup can open again
        // while already checked.
        if (checked != this.checked || position == 2) {
            // For position 2, checked is not set here; it becomes true only when an entry is
            // picked, so dismissing the popup leaves the state unchanged.
            if (position == 2 && checked) {
                View popContent = LayoutInflater.from(getContext())
                        .inflate(R.layout.pay_method_select_pop, null);
                final PopupWindow popupWindow =
                        new PopupWindow(popContent, getContext().getResources().getDimensionPixelSize(R.dimen.market_payaction_popwindow_width),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bkg));
                RecyclerView payMethodList = popContent.findViewById(R.id.pay_list);
                payMethodList.setLayoutManager(new LinearLayoutManager(getContext()));
                PayMethodAdapter adapter =
                        new PayMethodAdapter(getOtherPayAction(), new UserPayFragment.SelectionListener() {
                            @Override
                            public void onSelectionChanged(int pos, int payMode) {
                                // Sets the field directly instead of calling setChecked, which for
                                // position 2 would open the popup again.
                                PayActionItemView.this.checked = true;
                                PayActionItemView.this.setPayMode(payMode);
                                checkIcon.setVisibility(VISIBLE);
                                // Uses the non-rebate active background whatever rebateMode is.
                                PayActionItemView.this.setBackgroundResource(R.drawable.app_detail_item_bkg_active);
                                payIcon.setVisibility(VISIBLE);
                                payIcon.setImageDrawable(getContext().getDrawable(getPayIconRes(payMode)));
                                payLabel.setText(getPayLabel(payMode));
                                popupWindow.dismiss();
                                if (listener != null) {
                                    listener.onPayActionSelected(2);
                                }
                            }
                        });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                payMethodList.setAdapter(adapter);
                // Anchored below this row, offset downward by the popup margin dimension.
                popupWindow.showAsDropDown(this, 0, DimenUtils.getDimension(R.dimen.market_payaction_popwindow_margin));
                return;
            }
            this.checked = checked;
            if (this.checked) {
                checkIcon.setVisibility(VISIBLE);
                if (rebateMode == 0) {
                    this.setBackgroundResource(R.drawable.app_detail_item_bkg_rebate_active);
                } else {
                    this.setBackgroundResource(R.drawable.app_detail_item_bkg_active);
                }
                if (listener != null) {
                    // The listener hears only about rows becoming checked; unchecking is silent.
                    listener.onPayActionSelected(position);
                }
            } else {
                checkIcon.setVisibility(GONE);
                this.setBackgroundResource(R.drawable.app_detail_item_bkg);
            }
        }
    }

    public void setListener(OnPayActionSelectedListener listener) {
        this.listener = listener;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRebateMode(int rebateMode) {
        this.rebateMode = rebateMode;
        // checkIcon must already have been found, so this has to be called after inflation has
        // finished.
        if (rebateMode == 0) {
            checkIcon.setImageDrawable(checkIcon.getContext().getDrawable(R.drawable.check_circle_g));
        } else {
            checkIcon.setImageDrawable(checkIcon.getContext().getDrawable(R.drawable.check_circle));
        }
        // An unchecked row's background is left unchanged.
        if (checked) {
            this.setBackgroundResource(rebateMode == 0 ? R.drawable.app_detail_item_bkg_rebate_active : R.drawable.app_detail_item_bkg_active);
        }
    }

    public interface OnPayActionSelectedListener {
        void onPayActionSelected(int position);
    }

    /**
     * Builds a new list on each call: mode 1 then mode 5, which sets the popup's row order.
     */
    public List<Integer> getOtherPayAction() {
        List<Integer> payModes = new LinkedList<>();
        payModes.add(1);
        payModes.add(5);
        return payModes;
    }

    public static class PayMethodViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        ImageView iconView;
        TextView labelView;

        public PayMethodViewHolder(View itemView) {
            super(itemView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.pay_method_container);
            iconView = (ImageView) itemView.findViewById(R.id.pay_icon);
            labelView = (TextView) itemView.findViewById(R.id.pay_label);
        }
    }

    public class PayMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Integer> payModes;
        private final UserPayFragment.SelectionListener listener;

        public PayMethodAdapter(List<Integer> mList, UserPayFragment.SelectionListener listener) {
            this.payModes = mList;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_detail_pay_method_item, parent, false);
            PayMethodViewHolder holder = new PayMethodViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder
                                                             holder,
                                            int position) {
            // The position is read once at bind time and captured by the click handler.
            final int pos = holder.getAdapterPosition();
            PayMethodViewHolder payHold = (PayMethodViewHolder) holder;
            payHold.iconView.setImageDrawable(getContext()
                    .getDrawable(PayActionItemView.this.getPayIconRes(payModes.get(pos))));
            payHold.iconView.setVisibility(VISIBLE);
            payHold.labelView.setText(PayActionItemView.this.getPayLabel(payModes.get(pos)));
            payHold.itemContainer.setBackgroundColor(getContext().getResources().getColor(R.color.market_app_detail_item_white));
            // A click passes the row position and its pay mode to the SelectionListener.
            payHold.itemContainer.setOnClickListener(v -> onItemClick(pos, v));
            payHold.itemContainer.setOnHoverListener((v,e)->onItemHover(v,e));
        }

        /**
         * Hover enter sets the highlight color and hover exit restores white; returning false
         * leaves the hover event unconsumed.
         */
        private boolean onItemHover(View v,MotionEvent e){
            if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.setBackgroundColor(getContext().getResources()
                        .getColor(R.color.market_item_background_color));
            } else if (e.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                v.setBackgroundColor(getContext().getResources()
                        .getColor(R.color.market_app_detail_item_white));
            }
            return false;
        }

        private void onItemClick(int pos, View v) {
            if (listener != null) {
                listener.onSelectionChanged(pos, payModes.get(pos));
            }
        }

        @Override
        public int getItemCount() {
            return payModes.size();
        }

    }


}
