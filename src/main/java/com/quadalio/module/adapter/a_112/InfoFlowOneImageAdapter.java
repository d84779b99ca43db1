/*
 * Shows one info-flow entry with a single image as a one-row module of view type 112 in a vlayout
 * list. Binding hands the entity and its read flag to BaseView.bindDataOneImage, forwards action
 * clicks to the module listener when one is set, and attaches a NoDoubleClickListener to the row.
 * A click notifies the optional item listener and stops there if intercept is set. Otherwise it
 * navigates, stores the read state, recolors the title in place and sends ad and item click
 * events. The entity's id serves as both the module id and the module key.
 */
package com.quadalio.module.adapter.a_112;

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

public class InfoFlowOneImageAdapter extends QfModuleAdapter<InfoFlowListEntity, BaseView> {
    public Context context;
    public InfoFlowListEntity entity;
    public List<QfModuleAdapter> adapters;

    public ModuleActionListener listener;
    public InfoFlowItemClickListener itemClickListener;
    public static final String TAG = "InfoFlowOneImageAdapter";
    public boolean intercept;

    /**
     * Leaves both listeners and adapters null and intercept false, so every row click navigates
     * and the action click does nothing.
     */
    public InfoFlowOneImageAdapter(Context context, InfoFlowListEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public InfoFlowOneImageAdapter(Context context, InfoFlowListEntity entity, ModuleActionListener listener, List<QfModuleAdapter> adapters, InfoFlowItemClickListener itemClickListener, boolean intercept) {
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
        return 112;
    }

    @Override
    public int getModuleDataId() {
        return entity.getId();
    }

    @Override
    public Object getModuleDataKey() {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_one_image, parent, false);
        return new BaseView(view);
    }

    @Override
    public void onBindModuleViewHolder(@NonNull BaseView holder, final int position, final int modeType) {
        boolean read = entity.getHasRead();
        holder.bindDataOneImage(context, read, entity, new BaseView.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                if (listener != null) {
                    listener.onAction(InfoFlowOneImageAdapter.this);
                }
            }
        }, 1);
        // The handler overrides onNoDoubleClick, so clicks reach it through NoDoubleClickListener
        // instead of a plain onClick.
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
                // Recolors only this holder's title; the entity's hasRead flag is not set, so a
                // later bind draws the row from entity.getHasRead() again.
                holder.updateTitleTextColor(context, true);
                if (entity.getAdvert_id() != 0) {
                    String flag;
                    // "8_2" only for a non-null context whose class simple name matches the
                    // PageNames activity name, else "4_2".
                    if (context != null && context.getClass().getSimpleName().equals(PageNames.Companion.getActivitySimpleName())) {
                        flag = "8_2";
                    } else {
                        flag = "4_2";
                    }
                    ExposureTracker.trackAdClick(context, 0, flag, String.valueOf(entity.getId()));
                    // The ad event here carries the bind-time position rather than the title.
                    ExposureTracker.trackAdWithPosition(entity.getId(), flag, position);
                }
                // Passes the literal type 112 and the entity id twice, with the bind-time position
                // between them.
                ExposureTracker.trackItemClick(112, entity.getId(), position, entity.getId());
            }
        });

    }
}
