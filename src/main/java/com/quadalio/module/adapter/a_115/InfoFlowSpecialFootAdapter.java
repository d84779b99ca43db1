/*
 * A single-row footer (view type 1008) for a special-topic block. It always shows the same fixed
 * label and opens the topic's target when tapped. Its exposure is reported under module type 115,
 * the same type the matching header adapter reports.
 */
package com.quadalio.module.adapter.a_115;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowSpecialEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ExposureTracker;

import router.RouterPaths;

public class InfoFlowSpecialFootAdapter extends QfModuleAdapter<InfoFlowSpecialEntity, BaseView> {
    public Context context;

    public InfoFlowSpecialEntity entity;

    public InfoFlowSpecialFootAdapter(Context context, InfoFlowSpecialEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public BaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_special_foot, parent, false);
        return new BaseView(view);
    }

    @Override
    public void bindData(@NonNull BaseView holder, int position, int index) {
        // The listener reads entity when tapped, so replacing the public entity field changes
        // where the tap leads without a rebind. Unlike the header, no click event is tracked here.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterPaths.jump(context, entity.getDirect(), entity.getNeed_login());
            }
        });
        TextView tv_subject = (TextView) holder.getView(R.id.tv_subject);
        // The label text is fixed and does not depend on the entity.
        tv_subject.setText("查看专题全部内容");
    }

    @Override
    public int getItemCount() {
        // The module always contributes exactly one row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1008;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public boolean onExposure(BaseView view, InfoFlowSpecialEntity infoFlowSpecialEntity) {
        // Uses the literal module type 115 instead of getModuleType(), so header and footer
        // exposures are grouped together.
        ExposureTracker.trackExposure(view.getAdapterPosition(), 115, infoFlowSpecialEntity.getId(), infoFlowSpecialEntity.getDirect());
        return true;
    }

    @Override
    public InfoFlowSpecialEntity getModuleData() {
        return entity;
    }
}
