/*
 * Shows one module row: a header over a horizontally scrolling list of profile cards. The view
 * holder is an inner class, so its constructor reads this adapter's context and shared
 * recycled-view pool. It uses them to build the horizontal list and its MakeFriendAdapter once.
 * bindData configures the header from the entity and hands the entity's items, with the module's
 * source position, to that nested adapter. The entity must be non-null at bind time, because its
 * getters are called without a check.
 */
package com.quadalio.module.adapter.a_218;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.quadalio.module.commonview.moduletopview.ClassicModuleTopView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowMakeFriendEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;

import moduletop.ModuleTopConfig;

/**
 * 交友
 */
public class InfoFlowMakeFriendAdapter extends QfModuleAdapter<InfoFlowMakeFriendEntity, InfoFlowMakeFriendAdapter.MakeFriendListViewHolder> {

    public static final String TAG = "InfoFlowMakeFriendAdapter";
    public Context context;
    public InfoFlowMakeFriendEntity entity;


    public RecyclerView.RecycledViewPool recycledViewPool;

    public InfoFlowMakeFriendAdapter(Context context, InfoFlowMakeFriendEntity entity, RecyclerView.RecycledViewPool recycledViewPool) {

        this.context = context;
        this.entity = entity;
        this.recycledViewPool = recycledViewPool;
    }

    @Override
    public int getItemCount() {
        // Hard-coded to one item, so the module is always a single row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 218;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new helper is built on each call rather than kept in a field.
        return new LinearLayoutHelper();
    }

    @Override
    public InfoFlowMakeFriendEntity getEntity() {
        return entity;
    }

    @NonNull
    @Override
    public MakeFriendListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MakeFriendListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_flow_new_module_template, parent, false));
    }

    @Override
    public void bindData(@NonNull MakeFriendListViewHolder holder, int position, int sourcePosition) {

        holder.topView.setConfig(new ModuleTopConfig.Builder()
                .setTitle(entity.getTitle())
                .setShowTitle(entity.getShow_title())
                .setDescStatus(entity.getDesc_status())
                .setDescContent(entity.getDesc_content())
                .setDirect(entity.getDirect())
                .build());

        // The source position is stored by the nested adapter for its click reports.
        holder.adapter.replaceItems(entity.getItems(), sourcePosition);
    }

    /**
     * Not static, so the constructor can reach the outer context and recycledViewPool fields.
     */
    public class MakeFriendListViewHolder extends BaseViewHolder{

        public ClassicModuleTopView topView;

        public RecyclerView recyclerView;
        public MakeFriendAdapter adapter;

        public MakeFriendListViewHolder(View itemView) {

            super(itemView);
            topView = getView(R.id.top);
            recyclerView =  getView(R.id.rv_normal);
            // Set before the adapter is attached, so card views come from the pool shared with
            // other lists.
            recyclerView.setRecycledViewPool(recycledViewPool);
            // Horizontal and not reversed, so the first item sits at the start edge.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new MakeFriendAdapter(context);
            recyclerView.setAdapter(adapter);
        }
    }
}
