/*
 * Shows a company's group chats as one module row that holds a nested vertical list. The
 * constructor stores the context, the data and a shared view pool. bindModuleData builds a new
 * GroupChatAdapter over entity.getList() on each bind and connects it to the holder's inner
 * RecyclerView with that pool. The module always reports one item of view type 137, so the whole
 * chat list is drawn inside that single row.
 */
package com.quadalio.module.adapter.a_137;

import android.app.Activity;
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
import com.qianfanyun.base.entity.my.CompanyGroupChatItemEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;

public class CompanyChatModuleAdapter extends QfModuleAdapter<CompanyGroupChatItemEntity, CompanyChatModuleAdapter.CompanyChatViewHolder> {

    public Context context;
    public CompanyGroupChatItemEntity entity;
    /**
     * Supplied by the caller and attached to the inner list at bind time, so inner row views can
     * be reused across lists that share the same pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    public Activity activity;

    public CompanyChatModuleAdapter(Context context, CompanyGroupChatItemEntity entity, RecyclerView.RecycledViewPool recycledViewPool) {
        this.context = context;
        this.entity = entity;
        this.recycledViewPool = recycledViewPool;
        // The cast throws ClassCastException when the context is not an Activity, so this adapter
        // must be built with an Activity context.
        activity = (Activity) context;
    }

    @Override
    public CompanyGroupChatItemEntity getModuleData() {
        return entity;
    }

    @NonNull
    @Override
    public CompanyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_company_chat, parent, false);
        return new CompanyChatModuleAdapter.CompanyChatViewHolder(view);
    }

    @Override
    public void bindModuleData(@NonNull CompanyChatViewHolder holder, int position, int viewType) {
        // When entity is null the inner list is left as it is, with whatever adapter and pool it
        // had before.
        if (entity != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // A new layout manager and inner adapter are made on every bind, so each rebind
            // redraws the chat list from entity.getList().
            GroupChatAdapter groupChatAdapter = new GroupChatAdapter(context, R.layout.item_company_group_chat, entity.getList());
            holder.recyclerView.setRecycledViewPool(recycledViewPool);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setAdapter(groupChatAdapter);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // Always one row; the number of chats affects only the inner list.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 137, the only view type this module creates holders for.
        return 137;
    }

    public static class CompanyChatViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public CompanyChatViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_group_chat);
        }
    }
}
