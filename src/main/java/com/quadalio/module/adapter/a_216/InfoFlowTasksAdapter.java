/*
 * Shows one module row made of a header plus up to three task cards, each an image over a title.
 * The constructor fixes the item count at 1 and creates a single LinearLayoutHelper, so the whole
 * module is one list item. bindData first configures the header from the entity. It then fills the
 * holder's three fixed slots from the first three items, sizing and loading each image through
 * loadImage. Each image's click routes to the item's target and then reports the click, tagged
 * with 216 and the module's source position. setEntity swaps the data, which is read on the next
 * bind.
 */
package com.quadalio.module.adapter.a_216;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.quadalio.module.commonview.moduletopview.BaseModuleTopView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowTasksEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ExposureTracker;
import com.wangjing.utilslibrary.DensityUtil;

import java.util.List;
import java.util.Random;

import moduletop.ModuleTopConfig;

import placeholder.PlaceholderDrawables;

import router.RouterPaths;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

/**
 * 图文任务，3个任务并排展示
 */
public class InfoFlowTasksAdapter extends QfModuleAdapter<InfoFlowTasksEntity, InfoFlowTasksAdapter.TasksViewHolder> {

    public InfoFlowTasksEntity entity;
    public LayoutHelper layoutHelper;
    /**
     * Set to 1 in the constructor and returned by getItemCount, so this adapter always contributes
     * exactly one row.
     */
    public int itemCount = 0;
    public Context context;
    public Random random;

    public InfoFlowTasksAdapter(Context context, InfoFlowTasksEntity entity) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        this.entity = entity;
        random = new Random();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type for the module; the same number tags click reports in bindData.
        return 216;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public InfoFlowTasksEntity getEntity() {
        return entity;
    }

    /**
     * Needs the image's parent to be a ConstraintLayout and the adapter's context to be an
     * Activity, because both casts below throw ClassCastException otherwise.
     */
    public final void loadImage(ImageView imageView,String url,int position){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Card height is the screen width minus 56dp, split three ways, divided by 0.7; for
        // example, 1080px wide at 3x density gives (1080 - 168) / 3 = 304, and 304 / 0.7 is about
        // 434px.
        lp.height = (int) (((DensityUtil.getScreenWidth((Activity) context) - DensityUtil.dp2px(context, 56)) / 3) / 0.7f);
        // The mask keeps the index in 0..7; since bindData passes only 0, 1 or 2, each of the
        // three slots gets its own fixed placeholder.
        Drawable imageDefaultDrawable = PlaceholderDrawables.drawables[position & 7];
        // The same drawable serves as placeholder and error image, so a failed load looks like a
        // loading one.
        ImageLoader.INSTANCE.loadImage(imageView, url, ImageOptions.Companion.placeholder(imageDefaultDrawable).error(imageDefaultDrawable).applyDefaults().build());
    }

    @Override
    public TasksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TasksViewHolder(inflater.inflate(R.layout.item_picture_tasks, parent, false));
    }

    public LayoutInflater inflater;

    @Override
    public void bindData(@NonNull TasksViewHolder holder, int position, int sourcePosition) {
        // With no entity the bind is skipped, so a recycled holder keeps whatever header and cards
        // it showed before.
        if (entity == null) {
            return;
        }
        holder.topView.setConfig(new ModuleTopConfig.Builder()
                .setTitle(entity.getTitle())
                .setShowTitle(entity.getShow_title())
                .setDescStatus(entity.getDesc_status())
                .setDescContent(entity.getDesc_content())
                .setDirect(entity.getDirect())
                .build());

        // If the item list is null, only the header is refreshed.
        List<InfoFlowTasksEntity.ItemsBean> items = entity.getItems();
        if (items != null) {
            // The i <= 2 bound matches the three-slot arrays in the holder; with fewer than three
            // items, the remaining slots keep their old text, image and click listener.
            for (int i = 0; i < items.size() && i <= 2; i++) {
                // Final so the click listener below captures this exact item.
                final InfoFlowTasksEntity.ItemsBean item = items.get(i);
                holder.titleViews[i].setText(item.getTitle());
                // Concatenating with an empty string always yields a String; a null image value
                // becomes the text "null" and so falls back to the error drawable.
                loadImage(holder.imageViews[i],"" + item.getImage(),i);
                holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing happens before reporting, both on the same captured item.
                        RouterPaths.jump(context, item.getDirect(), item.getNeed_login());
                        ExposureTracker.reportClick(216, 0,sourcePosition, item.getTask_id());
                    }
                });
            }
        }
    }

    /**
     * Slot index i maps to layout ids ending in i + 1, for example titleViews[0] to tv_title1, and
     * bindData relies on this order.
     */
    public static class TasksViewHolder extends RecyclerView.ViewHolder {
        public BaseModuleTopView topView;
        public TextView[] titleViews = new TextView[3];
        public ImageView[] imageViews = new ImageView[3];

        public TasksViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.top);
            titleViews[0] = itemView.findViewById(R.id.tv_title1);
            imageViews[0] = itemView.findViewById(R.id.smv_image1);
            titleViews[1] = itemView.findViewById(R.id.tv_title2);
            imageViews[1] = itemView.findViewById(R.id.smv_image2);
            titleViews[2] = itemView.findViewById(R.id.tv_title3);
            imageViews[2] = itemView.findViewById(R.id.smv_image3);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }

    public void setEntity(InfoFlowTasksEntity entity) {
        this.entity = entity;
    }
}
