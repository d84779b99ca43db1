/*
 * Shows one information-flow entry as a single text row with a tag label and a title. bindData
 * fills the two text views held by TitleHolder. It also sets a click handler that navigates to the
 * entry's direct target, asks for the row to be rebound, and reports ad and click statistics. The
 * context and entity come from the constructor and are used by every bind.
 */
package com.quadalio.module.adapter.a_110;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowListEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ExposureTracker;

import router.RouterPaths;

public class InfoFlowSingleAdapter extends QfModuleAdapter<InfoFlowListEntity, InfoFlowSingleAdapter.TitleHolder> {

    public Context context;
    public InfoFlowListEntity entity;


    public InfoFlowSingleAdapter(Context context, InfoFlowListEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // Each adapter instance shows exactly one row, for its single entity.
        return 1;
    }

    @Override
    public boolean reportExposure(TitleHolder viewHolder, InfoFlowListEntity infoFlowListEntity) {
        // Reports the holder's adapter position, the module position, and the entity's id and
        // target, returning true each time.
        ExposureTracker.trackExposure(viewHolder.getAdapterPosition(), getModulePosition(), infoFlowListEntity.getId(), infoFlowListEntity.getDirect());
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 110 is returned for every position, matching the one layout inflated below.
        return 110;
    }

    @Override
    public InfoFlowListEntity getData() {
        return entity;
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_forumlist_top_detail, viewGroup, false);
        TitleHolder titleHolder = new TitleHolder(view);
        return titleHolder;
    }

    @Override
    public void bindData(@NonNull TitleHolder holder, final int position_out, final int position) {

        // The label view receives the entity's desc tag text, not the title tag text.
        holder.dingView.setText(entity.getDesc_tag_text());
        holder.titleView.setText(entity.getTitle());

        //绑定文章点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation uses only the target and the login flag, without the entry id, and
                // notifyItemChanged with the outer index then rebinds the row.
                RouterPaths.jump(context, entity.getDirect(), entity.getNeed_login());
                notifyItemChanged(position_out);

                // A nonzero advert id reports an ad click and an ad event with the fixed code
                // "8_2".
                if (entity.getAdvert_id() != 0) {
                    ExposureTracker.reportAdClick(context, 0, "8_2", String.valueOf(entity.getId()));
                    ExposureTracker.reportAdEvent(entity.getId(), "8_2", entity.getTitle());
                }
                // Every tap is tracked with the module position and the inner position, and the
                // entity id is passed twice.
                ExposureTracker.trackClick(getModulePosition(), entity.getId(), position, entity.getId());
            }
        });

    }


    public static class TitleHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dingView;

        public TitleHolder(View view) {
            super(view);
            // Views are looked up once per holder, so later binds only set text.
            titleView = (TextView) view.findViewById(R.id.tv_top_title);
            dingView = (TextView) view.findViewById(R.id.img_ding);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
