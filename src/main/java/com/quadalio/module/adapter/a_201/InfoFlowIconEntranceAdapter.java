/*
 * Shows the icon-entrance module as a single row in a module list: getItemCount is 1, the row
 * inflates item_info_flow_icon_entrance, and binding passes the stored context, entity and shared
 * view pool to InfoFlowIconEntranceViewHolder.bind. The entity given at construction is both what
 * gets drawn and what getModuleData returns.
 */
package com.quadalio.module.adapter.a_201;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowIconEntranceEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;

public class InfoFlowIconEntranceAdapter extends QfModuleAdapter<InfoFlowIconEntranceEntity, InfoFlowIconEntranceViewHolder> {
    public Context context;
    public InfoFlowIconEntranceEntity entity;
    /**
     * Handed down to every page's RecyclerView, so icon cells can be recycled across pages.
     */
    public RecyclerView.RecycledViewPool viewPool;

    public InfoFlowIconEntranceAdapter(Context context, InfoFlowIconEntranceEntity entity, RecyclerView.RecycledViewPool viewPool) {
        this.context = context;
        this.entity = entity;
        this.viewPool = viewPool;
    }

    @Override
    public InfoFlowIconEntranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_icon_entrance, parent, false);
        return new InfoFlowIconEntranceViewHolder(view);
    }

    @Override
    public void onBindModuleViewHolder(@NonNull InfoFlowIconEntranceViewHolder holder, int position, int offsetTotal) {
        holder.bind(context, entity, viewPool);
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed type for this module's only row.
        return 201;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper is enough, since this adapter yields a single row.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        return helper;
    }


    @Override
    public InfoFlowIconEntranceEntity getModuleData() {
        return entity;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
