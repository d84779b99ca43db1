/*
 * Supplies a single sticky row that holds a two-tab TabLayout. The tab titles are fixed in the
 * constructor, and selection events go to the listener passed in. Tabs are built once, when the
 * holder is created, and not on bind, so rebinding never adds duplicate tabs.
 */
package com.quadalio.module.adapter.a_121;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.google.android.material.tabs.TabLayout;
import com.quadalio.module.R;
import com.qianfanyun.base.module.base.QfModuleAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaiTabAdapter extends QfModuleAdapter<List<String>, RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<String> tabTitles = new ArrayList<>();
    private TabLayout.OnTabSelectedListener tabListener;

    public PaiTabAdapter(Context context, TabLayout.OnTabSelectedListener tabListener) {
        this.context = context;
        this.tabListener = tabListener;
        this.inflater = LayoutInflater.from(context);
        // The holder reads indices 0 and 1, so both titles must be present before
        // onCreateViewHolder runs.
        tabTitles.add("最新动态");
        tabTitles.add("好友动态");
    }

    /**
     * This is an inner class so it can read the outer tabTitles and tabListener.
     */
    public class TabHolder extends RecyclerView.ViewHolder {
        public TabLayout tabLayout;

        public TabHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(R.id.tabLayout);
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
            tabLayout.addOnTabSelectedListener(tabListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(inflater.inflate(R.layout.item_info_flow_pai_tab, parent, false));
    }


    @Override
    public void bindData(@NonNull RecyclerView.ViewHolder holder, int position, int type) {

    }

    @Override
    public int getItemViewType(int position) {
        return 1013;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The sticky layout keeps the tab bar pinned while the feed scrolls beneath it.
        StickyLayoutHelper helper = new StickyLayoutHelper();
        return helper;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public List<String> getData() {
        // Returns the live title list. Changes made after the holder exists do not reach tabs that
        // were already added.
        return tabTitles;
    }
}
