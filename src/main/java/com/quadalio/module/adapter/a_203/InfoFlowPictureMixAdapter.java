/*
 * Renders a single feed module made of a title header and up to three picture cards. The entity's
 * style picks the left-image or right-image layout, and the same test picks view type 1015 or 1016
 * and the code used in exposure reports. bindData fills the card slots in order, attaching to each
 * a click handler that routes, clears a "new" badge and records the click. It also sets each
 * card's subscript badge. The holder keeps parallel three-slot arrays, so slot i of every array
 * belongs to the same card.
 */
package com.quadalio.module.adapter.a_203;

import android.content.Context;
import android.graphics.Color;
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
import com.quadalio.module.commonview.moduletopview.ClassicModuleTopView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPictureMixEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ClickTracker;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.wedgit.CustomSubscript;
import com.wangjing.utilslibrary.FastClickUtil;

import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import moduletop.ModuleTopConfig;

import router.RouterPaths;

import subscript.NewSubscriptRecorder;

/**
 * 混排图
 */
public class InfoFlowPictureMixAdapter extends QfModuleAdapter<InfoFlowPictureMixEntity, InfoFlowPictureMixAdapter.MixHolder> {
    public Context context;
    /**
     * Set to 1 by the constructor and never changed after, so the module always occupies exactly
     * one row.
     */
    public int itemCount = 0;
    public LayoutHelper layoutHelper;
    public InfoFlowPictureMixEntity entity;
    public LayoutInflater layoutInflater;

    public InfoFlowPictureMixAdapter(Context context, InfoFlowPictureMixEntity entity) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        this.entity = entity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Different types keep left-layout and right-layout holders apart when RecyclerView
        // recycles views by type.
        if (entity.getStyle() == 1) {
            return 1015;
        } else {
            return 1016;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public InfoFlowPictureMixEntity getEntity() {
        return entity;
    }

    /**
     * Only swaps the reference without notifying. If the new entity's style differs, the view type
     * and layout change on the next rebind.
     */
    public void setEntity(InfoFlowPictureMixEntity entity) {
        this.entity = entity;
    }

    @Override
    public MixHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must make the same style test as getItemViewType so a holder's layout matches its type.
        if (entity.getStyle() == 1) {
            return new MixHolder(layoutInflater.inflate(R.layout.item_picture_mix_left, parent, false));
        } else {
            return new MixHolder(layoutInflater.inflate(R.layout.item_picture_mix_right, parent, false));
        }
    }

    @Override
    public void bindData(@NonNull MixHolder holder, int position, int pageNumber) {
        if (entity != null) {
            // The header's link target comes from desc_direct, not from a direct field.
            holder.topView.setConfig(new ModuleTopConfig.Builder()
                    .setTitle(entity.getTitle())
                    .setDescStatus(entity.desc_status)
                    .setDescContent(entity.desc_content)
                    .setDirect(entity.desc_direct)
                    .setShowTitle(entity.show_title)
                    .build());
            // The divider line shows only when show_title is 1.
            if (entity.getShow_title() == 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            List<InfoFlowPictureMixEntity.ItemsBean> items = entity.getItems();
            if (items != null) {
                // The loop stops at index 2 because the holder arrays have three slots. With two
                // items only slots 0 and 1 are written, and slot 2 is left untouched in this bind.
                for (int i = 0; i < items.size() && i <= 2; i++) {
                    final InfoFlowPictureMixEntity.ItemsBean itemsBean = items.get(i);
                    holder.titleViews[i].setText(itemsBean.getTitle());
                    holder.descViews[i].setText(itemsBean.getDesc());
                    loadImage(holder.imageViews[i], "" + itemsBean.getIcon());
                    DrawableTintUtil.applyExtend(context, holder.imageViews[i], itemsBean.getExtend());
                    holder.goodsLayouts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A rapid repeat tap returns early, so it neither routes nor records a
                            // click.
                            if (FastClickUtil.isFastClick()) {
                                return;
                            }
                            // Only a jump result of 0 lets a "new" badge be recorded as seen and
                            // cleared.
                            int jumpResult = RouterPaths.jump(context, itemsBean.getDirect(), itemsBean.getNeed_login());
                            if (jumpResult == 0 && itemsBean.getSubscript() == 1) {
                                NewSubscriptRecorder.INSTANCE.record(itemsBean.getId());
                                itemsBean.setSubscript(0);
                                // The module has one row, so this rebinds all three cards, and the
                                // cleared item then hits the default case and loses its badge.
                                notifyItemChanged(position);
                            }
                            ClickTracker.getInstance().recordClick(itemsBean.getId());
                            // The report code mirrors the view type chosen by the same style test.
                            if (entity.getStyle() == 1) {
                                ExposureTracker.report(1015, 0, pageNumber, itemsBean.getId());
                            } else {
                                ExposureTracker.report(1016, 0, pageNumber, itemsBean.getId());
                            }
                        }
                    });

                    // Built for every slot but used only by the text badge in case 4.
                    Drawable drawable = DrawableTintUtil.tint(context.getDrawable(R.mipmap.new_green_rect_empty_icon), Color.parseColor("#fd3b4a"));

                    // Case 1 uses the plain icon view. Cases 2 to 4 use the custom subscript view
                    // with a hot image, a remote icon or text content. Any other value hides both
                    // views.
                    switch (itemsBean.getSubscript()) {
                        case 1:
                            holder.subscripts[i].setVisibility(View.GONE);
                            holder.subscriptIcons[i].setVisibility(View.VISIBLE);
                            holder.subscriptIcons[i].setImageResource(R.mipmap.icon_new_pic);
                            break;
                        case 2:
                            holder.subscripts[i].setVisibility(View.VISIBLE);
                            holder.subscriptIcons[i].setVisibility(View.GONE);
                            holder.subscripts[i].setSubscript(1, R.mipmap.icon_hot_pic, null, 32, 32);
                            break;
                        case 3:
                            holder.subscripts[i].setVisibility(View.VISIBLE);
                            holder.subscriptIcons[i].setVisibility(View.GONE);
                            holder.subscripts[i].setSubscript(3, 0, itemsBean.subscript_icon, 32, 32);
                            break;
                        case 4:
                            holder.subscripts[i].setVisibility(View.VISIBLE);
                            holder.subscriptIcons[i].setVisibility(View.GONE);
                            holder.subscripts[i].getTvSubscript().setBackground(drawable);
                            holder.subscripts[i].getTvSubscript().setTextSize(12);
                            holder.subscripts[i].setSubscript(4, 0, itemsBean.subscript_content, 21, 24);
                            break;
                        default:
                            holder.subscripts[i].setVisibility(View.GONE);
                            holder.subscriptIcons[i].setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same grey colour while loading and on error, and crops the image to fill the view.
     */
    public final void loadImage(ImageView imageView, String icon) {
        ImageLoader.INSTANCE.load(imageView, icon, ImageOptions.Companion.withErrorRes(R.color.color_c3c3c3).placeholderRes(R.color.color_c3c3c3).centerCrop().build());
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Layout ids ending in 1, 2 and 3 fill
     * array indexes 0, 1 and 2.
     */
    public static class MixHolder extends RecyclerView.ViewHolder {

        public ClassicModuleTopView topView;
        public TextView[] titleViews = new TextView[3];
        public TextView[] descViews = new TextView[3];
        public ImageView[] imageViews = new ImageView[3];
        public ConstraintLayout[] goodsLayouts = new ConstraintLayout[3];
        public ImageView[] subscriptIcons = new ImageView[3];
        public CustomSubscript[] subscripts = new CustomSubscript[3];
        public View line;

        public MixHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.top);
            line = itemView.findViewById(R.id.line);

            titleViews[0] = (TextView) itemView.findViewById(R.id.tv_title1);
            descViews[0] = (TextView) itemView.findViewById(R.id.tv_desc1);
            imageViews[0] = (ImageView) itemView.findViewById(R.id.smv_image1);
            goodsLayouts[0] = itemView.findViewById(R.id.cl_goods1);
            subscriptIcons[0] = itemView.findViewById(R.id.iv_subscript1);
            subscripts[0] = itemView.findViewById(R.id.cs_subscript11);

            titleViews[1] = (TextView) itemView.findViewById(R.id.tv_title2);
            descViews[1] = (TextView) itemView.findViewById(R.id.tv_desc2);
            imageViews[1] = (ImageView) itemView.findViewById(R.id.smv_image2);
            goodsLayouts[1] = itemView.findViewById(R.id.cl_goods2);
            subscriptIcons[1] = itemView.findViewById(R.id.iv_subscript2);
            subscripts[1] = itemView.findViewById(R.id.cs_subscript12);

            titleViews[2] = (TextView) itemView.findViewById(R.id.tv_title3);
            descViews[2] = (TextView) itemView.findViewById(R.id.tv_desc3);
            imageViews[2] = (ImageView) itemView.findViewById(R.id.smv_image3);
            goodsLayouts[2] = itemView.findViewById(R.id.cl_goods3);
            subscriptIcons[2] = itemView.findViewById(R.id.iv_subscript3);
            subscripts[2] = itemView.findViewById(R.id.cs_subscript13);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
