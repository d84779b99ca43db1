/*
 * Renders topic tags inside the nested grid. replaceItems copies a new item list into the
 * adapter's own list, records the module's source position and refreshes everything. Each bind
 * sets the tag's text and cycles its background by position. It shows a bottom spacer on the last
 * two positions and sets a click handler that routes to the topic and reports the click with type
 * 217 and the stored source position.
 */
package com.quadalio.module.adapter.a_217;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.TextTopicEntiy;
import com.qianfanyun.base.util.ExposureTracker;
import com.wangjing.utilslibrary.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

import router.RouterPaths;

public class TopicAdapter extends RecyclerView.Adapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Six backgrounds, picked by item position and repeated from the seventh item on.
     */
    public int[] backgrounds = new int[] {R.drawable.bg_topic_fceeed, R.drawable.bg_topic_f5f5f5, R.drawable.bg_topic_e2f2fc, R.drawable.bg_topic_fdf5db, R.drawable.bg_topic_fdf5db , R.drawable.bg_topic_fceeed};
    /**
     * Owned by this adapter; replaceItems copies entries into it instead of keeping the caller's
     * list.
     */
    public List<TextTopicEntiy.itemsBean> items;
    public int sourcePosition;

    public TopicAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type only, so every child is created as a TopicItemViewHolder.
        return 1026;
    }

    /**
     * Clearing happens first, so a null argument makes addAll throw after the list is already
     * empty; the full refresh then rebinds every visible tag.
     */
    public void replaceItems(List<TextTopicEntiy.itemsBean> items,int sourcePosition){
        this.items.clear();
        this.items.addAll(items);
        this.sourcePosition = sourcePosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Any failure, including a holder of another class failing the cast, is printed and leaves
        // that child only partly bound.
        try {
            TopicItemViewHolder topicItemViewHolder = (TopicItemViewHolder)holder;
            topicItemViewHolder.nameView.setText(items.get(position).getName());
            // For example, position 8 gives 8 % 6 = 2, the third drawable.
            topicItemViewHolder.nameView.setBackgroundResource(backgrounds[position % backgrounds.length]);
            //两列网格的最后一行显示底部留白
            if (position == items.size() - 2 || position == items.size() - 1) {
                // With 6 items, positions 4 and 5 show the spacer; with 5 items, positions 3 and 4
                // do.
                topicItemViewHolder.spaceView.setVisibility(View.VISIBLE);
            } else {
                topicItemViewHolder.spaceView.setVisibility(View.GONE);
            }

            // A fresh listener is set on every bind, replacing the one from the view's previous
            // item; it reads the list at the bound position when tapped.
            topicItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that FastClickUtil reports as too quick are dropped before any routing
                    // or reporting.
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    RouterPaths.jump(context, items.get(position).getDirect(), items.get(position).getNeed_login());
                    ExposureTracker.reportClick(217, 0,sourcePosition, items.get(position).getId());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicItemViewHolder(inflater.inflate(R.layout.item_text_topic, parent, false));
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public Space spaceView;

        public TopicItemViewHolder(@NonNull  View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_item_text_topic);
            spaceView = itemView.findViewById(R.id.space_item_text_topi);
        }
    }
}
