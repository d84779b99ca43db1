/*
 * Shows one module row: a header over a nested two-column grid of topic tags. Each view holder
 * builds its nested grid once, at creation. The grid gets its own GridLayoutManager, a spacing
 * decoration and a TopicAdapter, and it draws views from a recycled-view pool shared by whoever
 * constructs this adapter. bindData pushes the header config and the entity's item list into that
 * nested adapter, together with the module's source position, which the nested adapter later uses
 * when reporting clicks.
 */
package com.quadalio.module.adapter.a_217;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.quadalio.module.commonview.moduletopview.ClassicModuleTopView;
import com.qianfanyun.base.entity.infoflowmodule.TextTopicEntiy;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.wedgit.TextTopicGridSpaceItemDecoration;

import moduletop.ModuleTopConfig;

public class TextTopicAdapter extends QfModuleAdapter<TextTopicEntiy, TextTopicAdapter.TextTopicViewHolder> {

    /**
     * Fixed at 1 by the constructor, so the module is always a single list item.
     */
    public int itemCount = 0;
    public Context context;
    public TextTopicEntiy entity;
    public LayoutInflater inflater;
    /**
     * Handed to every holder so all nested grids built from this adapter draw their child views
     * from one pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    public LayoutHelper layoutHelper;

    public TextTopicAdapter(Context context, TextTopicEntiy entity, RecyclerView.RecycledViewPool recycledViewPool) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        this.entity = entity;
        this.recycledViewPool = recycledViewPool;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 217;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public TextTopicEntiy getEntity() {
        return entity;
    }

    @NonNull
    @Override
    public TextTopicViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {

        // Context and pool go to the holder so the nested grid is wired once per holder rather
        // than on each bind.
        return new TextTopicViewHolder(inflater.inflate(R.layout.item_grid_con_list,parent,false),context,recycledViewPool);
    }

    @Override
    public void bindData(@NonNull  TextTopicViewHolder holder, int position, int sourcePosition) {

        // Any exception while binding, such as a null item list failing inside replaceItems, is
        // printed and swallowed, which can leave the header updated but the grid stale.
        try {
            if (entity != null) {
                holder.topView.setConfig(new ModuleTopConfig.Builder()
                        .setTitle(entity.getTitle())
                        .setDescStatus(entity.getDesc_status())
                        .setDescContent(entity.getDesc_content())
                        .setDirect(entity.getDirect())
                        .setShowTitle(entity.getShow_title())
                        .build());
                // Passing sourcePosition here lets the nested adapter tag its click reports with
                // this module's position.
                holder.topicAdapter.replaceItems(entity.getItems(),sourcePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TextTopicViewHolder extends RecyclerView.ViewHolder{
        public ClassicModuleTopView topView;
        public TopicAdapter topicAdapter;
        public RecyclerView recyclerView;


        public TextTopicViewHolder(@NonNull  View itemView, Context context, RecyclerView.RecycledViewPool recyclerViewPool) {
            super(itemView);
            topView = itemView.findViewById(R.id.topView_item_above_picture);
            recyclerView = itemView.findViewById(R.id.rv_item_above_picture);
            // The pool is set before the adapter is attached, so the first layout already uses the
            // shared views.
            recyclerView.setRecycledViewPool(recyclerViewPool);
            GridLayoutManager layoutManager = new GridLayoutManager(context,2);
            recyclerView.setLayoutManager(layoutManager);
            // Added only in the constructor, so rebinding never stacks another decoration on the
            // same grid.
            recyclerView.addItemDecoration(new TextTopicGridSpaceItemDecoration(context, 15));
            topicAdapter = new TopicAdapter(context);
            recyclerView.setAdapter(topicAdapter);
        }
    }
}
