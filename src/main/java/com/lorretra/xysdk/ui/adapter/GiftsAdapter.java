/*
 * Binds each gift row in the xy_item_sdk_gift layout: icon, name, game and content, plus one
 * button whose look, label and action depend on whether the gift already has a code. Copying to
 * the clipboard happens here. Claiming is handed to the ItemSelectListener set by the owning
 * screen; until one is set, claim taps do nothing.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * The user's gifts. A claimed gift (status "1" with a code) offers to copy its code; any other
 * gift offers to claim it, which goes to the ItemSelectListener.
 */
public class GiftsAdapter extends BaseLevelAdapter<GiftbagEntity.UsergiftsBean> {

    public interface ItemSelectListener {
        void onItemSelected(GiftbagEntity.UsergiftsBean gift);
    }

    private ItemSelectListener itemSelectListener;

    public GiftsAdapter(Context context) {
        super(context);
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_sdk_gift";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, final GiftbagEntity.UsergiftsBean gift) {
        ImageView iconView = holder.getView("iv_icon");
        TextView nameView = holder.getView("tv_name");
        TextView gameView = holder.getView("tv_game");
        TextView contentView = holder.getView("tv_content");
        TextView buttonView = holder.getView("btn");

        ImageLoader.getInstance(context).display(iconView, gift.getIcon());
        nameView.setText(gift.getGiftsName());
        gameView.setText(gift.getGameName());
        contentView.setText(gift.getContent());

        // Kept final so the click listener copies the code of the gift bound now.
        final String code = gift.getCode();
        // Both conditions are needed: a gift with status "1" but an empty code still gets the
        // claim button.
        if ("1".equals(gift.getStatus()) && !TextUtils.isEmpty(code)) {
            buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_blue_btn_selector"));
            buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_copy_gift_code"));
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(code);
                    TipHelper.showShortResourceTipNotCancelable(context, "xy_tips_copy_success");
                }
            });
        } else {
            buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_light_blue_btn_selector"));
            buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_click_receive"));
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(gift);
                    }
                }
            });
        }
    }
}
