/*
 * Renders a single feed module made of a title header above a horizontally scrolling row of
 * pictures. The constructor fixes the item count at one and uses a linear layout helper. Each
 * holder it creates wires a horizontal RecyclerView to its own PictureSlipAdapter, sharing the
 * recycled view pool the caller passed in. bindData then pushes the entity's header settings into
 * the top view, and its items, cover flag and size style into the inner adapter.
 */
package com.quadalio.module.adapter.a_202;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.quadalio.module.commonview.moduletopview.ClassicModuleTopView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPictureSlipEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.wangjing.utilslibrary.DensityUtil;

import moduletop.ModuleTopConfig;

/**
 * 图片滑块view
 */
public class InfoFlowPictureSlipAdapter extends QfModuleAdapter<InfoFlowPictureSlipEntity, InfoFlowPictureSlipAdapter.SlipHolder> {
    public Context context;
    /**
     * Set to 1 by the constructor and never changed after, so the module always occupies exactly
     * one row.
     */
    public int itemCount = 0;
    public LayoutHelper layoutHelper;
    public InfoFlowPictureSlipEntity entity;
    public LayoutInflater layoutInflater;
    /**
     * Handed to every inner RecyclerView so picture item views can be reused across several slip
     * modules.
     */
    public RecyclerView.RecycledViewPool recycledPool;

    public InfoFlowPictureSlipAdapter(Context context, InfoFlowPictureSlipEntity entity, RecyclerView.RecycledViewPool recycledPool) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        this.entity = entity;
        this.recycledPool = recycledPool;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, 202, which also matches the module code the inner
        // adapter reports on clicks.
        return 202;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public InfoFlowPictureSlipEntity getEntity() {
        return entity;
    }

    /**
     * Only swaps the reference and does not notify, so the new entity appears on the next bindData
     * call.
     */
    public void setEntity(InfoFlowPictureSlipEntity entity) {
        this.entity = entity;
    }

    @Override
    public SlipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlipHolder(layoutInflater.inflate(R.layout.item_info_flow_new_module_template, parent, false), context, recycledPool);
    }

    @Override
    public void bindData(@NonNull SlipHolder holder, int position, int pageNumber) {
        holder.topView.setConfig(new ModuleTopConfig.Builder().setTitle(entity.getTitle())
                .setShowTitle(entity.getShow_title())
                .setDescStatus(entity.getDesc_status())
                .setDescContent(entity.getDesc_content())
                .setDirect(entity.getDirect()).build());
        // A show_layer of 0 hides the coloured cover over each picture; any other value shows it.
        holder.pictureAdapter.setItems(entity.getItems(), entity.getShow_layer() == 0, pageNumber);
        // setStyle also calls notifyDataSetChanged, so items bound after this pick up the new
        // image size preset.
        holder.pictureAdapter.setStyle(entity.getStyle());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SlipHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public class SlipHolder extends RecyclerView.ViewHolder {

        public ClassicModuleTopView topView;
        public RecyclerView recyclerView;
        public PictureSlipAdapter pictureAdapter;

        public SlipHolder(View itemView, Context context, RecyclerView.RecycledViewPool recycledPool) {
            super(itemView);
            topView = itemView.findViewById(R.id.top);
            recyclerView = itemView.findViewById(R.id.rv_normal);
            pictureAdapter = new PictureSlipAdapter(context);
            // Must be set before items are laid out so the inner list draws views from the shared
            // pool.
            recyclerView.setRecycledViewPool(recycledPool);
            // Horizontal and not reversed, so the first item sits at the left edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(pictureAdapter);

            setupRecycler(recyclerView);
        }

        /**
         * Here `context` resolves to the outer adapter's field, since this method has no parameter
         * of that name.
         */
        public final void setupRecycler(RecyclerView recyclerView) {
            // Right padding is forced to 0 while left, top and bottom keep their layout values.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), 0, recyclerView.getPaddingBottom());
            // The cast requires the RecyclerView's parent in the inflated layout to be a
            // ConstraintLayout; any other parent throws ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            // The changed params only take effect once they are set back on the view in the next
            // step.
            layoutParams.bottomMargin = DensityUtil.dp2px(context, 15);
            recyclerView.setLayoutParams(layoutParams);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
