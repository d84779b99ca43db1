/*
 * Provides a single static empty-state row for the friend recommendation area, inflated from a
 * fixed layout with no data bound to it.
 */
package com.quadalio.module.adapter.a_1012;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.module.base.QfModuleAdapter;

public class InfoFlowFriendRecommendEmptyAdapter extends QfModuleAdapter<Object, InfoFlowFriendRecommendEmptyAdapter.EmptyViewHolder> {

    public Context context;
    public LayoutHelper layoutHelper;
    /**
     * getItemCount returns this field, so setting it to 0 removes the row and setting it to 1
     * shows it; the constructor sets it to 1.
     */
    public int itemCount = 0;
    public LayoutInflater inflater;

    public InfoFlowFriendRecommendEmptyAdapter(Context context) {
        this.context = context;
        // A single helper is created here and returned on every onCreateLayoutHelper call.
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getData() {
        // The row has no backing data, so this returns null.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 1012;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmptyViewHolder holder = new EmptyViewHolder(inflater.inflate(R.layout.item_participate_list_empty, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }



    @Override
    public void bindData(@NonNull InfoFlowFriendRecommendEmptyAdapter.EmptyViewHolder holder, int position, int viewType) {

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }


}
