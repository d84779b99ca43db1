/*
 * A single-row header (view type 1007) for a special-topic block. It shows the topic title and,
 * when tag text is present, a tag badge drawn by a TagDrawable. One TagDrawable is created on
 * first use and updated in place on later binds. A tap opens the topic with its id and records a
 * click under type 1007, and exposure is reported under module type 115 like the matching footer.
 */
package com.quadalio.module.adapter.a_115;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowSpecialEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.wangjing.utilslibrary.StringUtil;

import drawable.TagDrawable;

import router.RouterPaths;

public class InfoFlowSpecialTopAdapter extends QfModuleAdapter<InfoFlowSpecialEntity, BaseViewHolder> {
    public Context context;

    public InfoFlowSpecialEntity entity;

    public InfoFlowSpecialTopAdapter(Context context, InfoFlowSpecialEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_special_head, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void bindData(@NonNull BaseViewHolder holder, final int position, final int index) {
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        tv_title.setText(entity.getTitle());
        ImageView imv_tag = (ImageView) holder.getView(R.id.imv_tag);
        // Empty tag text hides the badge; the existing tagDrawable is kept for a later bind that
        // has text.
        if (!StringUtil.isEmpty(entity.getTitle_tag_text())) {
            imv_tag.setVisibility(View.VISIBLE);
            // The first bind that has tag text creates the drawable. Later binds call update()
            // with the current text and color instead of allocating a new one.
            if (tagDrawable == null) {
                tagDrawable = new TagDrawable(context, entity.getTitle_tag_text(), entity.getTitle_tag_color());
            } else {
                tagDrawable.update(entity.getTitle_tag_text(), entity.getTitle_tag_color());
            }
            imv_tag.setImageDrawable(tagDrawable);
        } else {
            imv_tag.setVisibility(View.GONE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the footer, this passes the entity id along with the target.
                RouterPaths.jumpWithId(context, entity.getDirect(), entity.getNeed_login(), entity.getId());
                // The click is recorded under type 1007 with the row's index; 0 is passed as the
                // second argument.
                ExposureTracker.trackClick(1007, 0, index, entity.getId());
            }
        });
    }

    /**
     * Shared across binds of this adapter and set lazily in bindData; it stays null until a title
     * with tag text is bound.
     */
    public TagDrawable tagDrawable;

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1007;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public boolean onExposure(BaseViewHolder holder, InfoFlowSpecialEntity infoFlowSpecialEntity) {
        // Reports under the literal module type 115 and returns true.
        ExposureTracker.trackExposure(holder.getAdapterPosition(), 115, infoFlowSpecialEntity.getId(), infoFlowSpecialEntity.getDirect());
        return true;
    }

    @Override
    public InfoFlowSpecialEntity getModuleData() {
        return entity;
    }
}
