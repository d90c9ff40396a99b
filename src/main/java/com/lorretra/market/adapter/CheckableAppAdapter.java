/*
 * Lists apps with check boxes for a batch install and queues downloads for the checked ones.
 * Checked state lives in an identity set keyed by the AppInfo objects, so it survives holder
 * recycling, but new objects with the same content start unchecked. Each bind restores a box from
 * that set and installs a listener. That listener updates the set and posts a QuickInstallEvent
 * saying whether every registered box is checked. setAllChecked updates the set for all items and
 * then every created box, and installChecked walks the data to start downloads for members of the
 * set.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.event.QuickInstallEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CheckableAppAdapter extends BaseListAdapter<AppBean.AppInfo> {
    /**
     * Every box created by a CheckViewHolder is appended here and never removed, so the list grows
     * with the number of holders, not the number of items.
     */
    private final LinkedList<CheckBox> checkBoxes = new LinkedList<CheckBox>();

    /**
     * Items currently checked, tracked by identity independently of the holders showing them.
     */
    private final Set<AppBean.AppInfo> checkedItems =
            Collections.newSetFromMap(new IdentityHashMap<AppBean.AppInfo, Boolean>());

    public void setAllChecked(boolean checked) {
        // The set is updated first, so listener calls fired by the box changes below find it
        // already in its final state.
        for (int i = 0; i < getItemCount(); i++) {
            if (checked) {
                checkedItems.add(getData().get(i));
            } else {
                checkedItems.remove(getData().get(i));
            }
        }
        for (int i = 0; i < checkBoxes.size(); i++) {
            // setChecked fires the bound listener for each box whose state actually changes, so
            // each such box posts its own QuickInstallEvent.
            checkBoxes.get(i).setChecked(checked);
        }
    }

    class CheckViewHolder extends BaseViewHolder {
        ImageView iconView;
        ImageView markView;
        CheckBox checkBox;
        TextView nameView;

        public CheckViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.appInfoIcon);
            markView = (ImageView) itemView.findViewById(R.id.appInfoGrade);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check_box);
            nameView = (TextView) itemView.findViewById(R.id.quick_apk_name);
            // Registers the box so setAllChecked and the all-checked test can reach it.
            checkBoxes.add(checkBox);
        }

        protected void bind(final AppBean.AppInfo itemData) {
            // bind icon
            ImageLoader.loadRoundedImage(iconView.getContext(), itemData.getIconUrl(), iconView);
            nameView.setText(itemData.getName());
            // The listener is detached before the state is restored, so this setChecked neither
            // edits the set nor posts an event for a row that is only being rebound.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedItems.contains(itemData));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkedItems.add(itemData);
                    } else {
                        checkedItems.remove(itemData);
                    }
                    QuickInstallEvent messageEvent = new QuickInstallEvent();

                    // All-checked is judged from the registered boxes, not from the set; one
                    // unchecked box makes it false.
                    boolean checked = true;
                    for (CheckBox box : checkBoxes) {
                        if (!box.isChecked()) {
                            checked = false;
                            break;
                        }
                    }
                    messageEvent.setAllChecked(checked);
                    EventBus.getDefault().post(messageEvent);
                }
            });

            setLevelIcon(itemData.getMarkid(), markView);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the parent's context.
        return new CheckViewHolder(LayoutInflater.from(ResourceUtils.getAppContext()).inflate(R.layout.item_install_main_check_list, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo itemData, List<Object> payloads) {
        if (holder instanceof CheckViewHolder) {
            CheckViewHolder checkHolder = (CheckViewHolder) holder;
            checkHolder.bind(itemData);
        }
    }

    public CheckableAppAdapter(String source) {
        super(null);
        this.source = source;
    }

    /**
     * Queues a download for every item whose checked state is recorded in the data.
     */
    public void installChecked() {
        for (int i = 0; i < getItemCount(); i++) {
            AppBean.AppInfo info = getData().get(i);
            if (checkedItems.contains(info)) {
                info.setModule(source);
                // The position is the item's index in the data as a string; for example, the third
                // item gets "2".
                info.setPosition(String.valueOf(i));
                DownloadManager.getInstance().download(info);
            }
        }
    }
}
