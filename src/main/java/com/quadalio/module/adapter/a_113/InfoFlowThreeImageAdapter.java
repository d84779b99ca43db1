/*
 * Shows one info-flow entry with three images as a one-row module of view type 113 in a vlayout
 * list. Binding does nothing when the entity is null. Otherwise it passes the entity and its read
 * flag to BaseView.bindDataThreeImage, forwards action clicks to the module listener, and attaches
 * a NoDoubleClickListener to the row. A click notifies the optional item listener and stops there
 * if intercept is set. Otherwise it navigates, records the read state in ReadStateStore and on the
 * entity, rebinds the row and sends ad and item click events.
 */
package com.quadalio.module.adapter.a_113;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowListEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ExposureTracker;

import listener.NoDoubleClickListener;
import listener.InfoFlowItemClickListener;
import listener.ModuleActionListener;

import java.util.List;

import readstate.ReadStateStore;
import router.PageNames;
import router.RouterPaths;

public class InfoFlowThreeImageAdapter extends QfModuleAdapter<InfoFlowListEntity, BaseView> {
    public Context context;
    public InfoFlowListEntity entity;
    public List<QfModuleAdapter> adapters;
    public ModuleActionListener listener;
    public InfoFlowItemClickListener itemClickListener;
    /**
     * With a non-null itemClickListener, true ends each click after that listener; with a null one
     * it has no effect.
     */
    public boolean intercept;

    public InfoFlowThreeImageAdapter(Context context, InfoFlowListEntity entity, ModuleActionListener listener, List<QfModuleAdapter> adapters, InfoFlowItemClickListener itemClickListener, boolean intercept) {
        this.context = context;
        this.entity = entity;
        this.listener = listener;
        this.adapters = adapters;
        this.itemClickListener = itemClickListener;
        this.intercept = intercept;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 113;
    }

    @Override
    public int getModuleDataId() {
        return entity.getId();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public boolean onExposure(BaseView holder, InfoFlowListEntity item) {
        ExposureTracker.trackExposure(holder.getAdapterPosition(), getModuleType(), item.getId(), item.getDirect());
        return true;
    }

    @Override
    public InfoFlowListEntity getModuleData() {
        return entity;
    }

    @Override
    public BaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_three_image, parent, false);
        return new BaseView(view);
    }

    @Override
    public void onBindModuleViewHolder(@NonNull BaseView holder, final int position, final int modeType) {
        // With a null entity the holder keeps whatever content and click listener an earlier bind
        // gave it.
        if (entity != null) {
            boolean hasRead = entity.getHasRead();
            holder.bindDataThreeImage(context, hasRead, entity, new BaseView.OnActionClickListener() {
                @Override
                public void onActionClick(View v) {
                    listener.onAction(InfoFlowThreeImageAdapter.this);
                }
            });
            holder.convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(entity, entity.getTitle(), entity.getId(), modeType);
                        // the caller handles the click itself
                        if (intercept) return;
                    }
                    RouterPaths.navigate(context, entity.getDirect(), entity.getNeed_login(), entity.getId());
                    ReadStateStore.markRead("" + entity.getId());
                    // Setting the flag before notifyItemChanged is what makes the rebind read true
                    // at the start of this method.
                    entity.setHasRead(true);
                    // Rebinds this row so the holder redraws it as read.
                    notifyItemChanged(position);
                    if (entity.getAdvert_id() != 0) {
                        String flag;
                        // "8_2" only when the context is non-null and its class simple name equals
                        // the PageNames activity name; otherwise "4_2".
                        if (context != null && context.getClass().getSimpleName().equals(PageNames.Companion.getActivitySimpleName())) {
                            flag = "8_2";
                        } else {
                            flag = "4_2";
                        }
                        ExposureTracker.trackAdClick(context, 0, flag, String.valueOf(entity.getId()));
                        // The ad event carries the entry title alongside the id and flag.
                        ExposureTracker.trackAdWithTitle(entity.getId(), flag, entity.getTitle());
                    }
                    // Arguments are the literal 113, 0, the mode type and the entity id, so the
                    // bind position is not sent here.
                    ExposureTracker.trackItemClick(113, 0, modeType, entity.getId());
                }
            });
        }
    }
}
