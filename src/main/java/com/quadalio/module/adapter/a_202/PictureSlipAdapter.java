/*
 * Binds each picture of a horizontal slip. Each picture gets a style-dependent size, an optional
 * palette-coloured cover, a title, a subscript badge and a click action. setItems copies the given
 * list into an adapter-owned list and records the cover flag and the page number. setStyle picks
 * the size preset that bindImage reads on every bind. A click routes to the item's target and
 * clears a "new" badge. It then records the click and reports exposure under module code 202.
 */
package com.quadalio.module.adapter.a_202;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPictureSlipEntity;
import com.qianfanyun.base.util.ClickTracker;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.util.SubscriptUtil;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.TextUtil;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import palette.PlaceholderPalette;

import router.RouterPaths;

import subscript.NewSubscriptRecorder;

public class PictureSlipAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Created once in the constructor and only cleared and refilled by setItems, so it is never
     * null here.
     */
    public java.util.List<InfoFlowPictureSlipEntity.ItemsBean> items;
    public LayoutInflater layoutInflater;
    /**
     * When true, the cover view is hidden and the image placeholder turns grey instead of taking a
     * palette colour.
     */
    public boolean hideCover = false;
    /**
     * Remembered only to be passed to the exposure report when an item is clicked.
     */
    public int pageNumber;
    /**
     * Values 1, 2 and 3 select a size preset; any other value leaves the image and cover sizes as
     * they were already set.
     */
    public int style;

    public PictureSlipAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(layoutInflater.inflate(R.layout.item_picture_slip_item, parent, false));
    }

    /**
     * Copies the element references into the adapter's own list, so the caller's list can change
     * later without affecting this adapter; passing null makes addAll throw.
     */
    public void setItems(java.util.List<InfoFlowPictureSlipEntity.ItemsBean> items, boolean hideCover, int pageNumber) {
        this.hideCover = hideCover;
        this.pageNumber = pageNumber;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setStyle(int style) {
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        final InfoFlowPictureSlipEntity.ItemsBean item = items.get(position);
        if (hideCover) {
            h.cover.setVisibility(View.GONE);
        } else {
            h.cover.setVisibility(View.VISIBLE);
            // The modulo cycles through the palette; with a palette of n entries, position n
            // reuses the first background.
            h.cover.setBackgroundResource(PlaceholderPalette.backgrounds[position % PlaceholderPalette.backgrounds.length]);
        }
        h.titleView.setText(item.getTitle());
        // Sizes and loads the image before the extend tint is applied to it.
        bindImage(h, item.getIcon(), position);
        DrawableTintUtil.applyExtend(context, h.contentImage, item.getExtend());
        // Values 0 to 4 set both badge views; any other value leaves them as a recycled holder
        // last had them.
        switch (item.getSubscript()) {
            // 不显示
            case 0:
                h.subscriptIcon.setVisibility(View.GONE);
                h.subscriptText.setVisibility(View.GONE);
                break;
            // 最新
            case 1:
                h.subscriptText.setBackgroundResource(R.drawable.corner_fd3_2);
                h.subscriptIcon.setVisibility(View.GONE);
                h.subscriptText.setVisibility(View.VISIBLE);
                h.subscriptText.setText("最新");
                break;
            // 最热
            case 2:
                h.subscriptText.setBackgroundResource(R.drawable.corner_fd3_2);
                h.subscriptIcon.setVisibility(View.GONE);
                h.subscriptText.setVisibility(View.VISIBLE);
                h.subscriptText.setText("最热");
                break;
            // 图片
            case 3:
                h.subscriptIcon.setVisibility(View.VISIBLE);
                // The icon view is shown and the remote badge image is loaded with transparent
                // placeholder and error colours, so nothing appears until it arrives.
                ImageLoader.INSTANCE.load(h.subscriptIcon, "" + item.getSubscript_icon(), ImageOptions.Companion.builder().placeholderRes(R.color.transparent).errorRes(R.color.transparent).build());
                h.subscriptText.setVisibility(View.GONE);
                break;
            // 文案
            case 4:
                h.subscriptText.setBackgroundResource(R.drawable.corner_fd3_2);
                h.subscriptIcon.setVisibility(View.GONE);
                // A text badge can be suppressed per item id even when its content is set.
                if (SubscriptUtil.shouldHide(item.getId())) {
                    h.subscriptText.setVisibility(View.GONE);
                } else {
                    h.subscriptText.setVisibility(View.VISIBLE);
                    h.subscriptText.setText(TextUtil.INSTANCE.safeText(item.getSubscript_content()));
                }
                break;
            default:
                break;
        }

        // A new listener is attached on each bind, capturing this bind's item and position.
        h.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterPaths.jump(context, item.getDirect(), item.getNeed_login());
                // A "new" badge is recorded as seen, switched to 0 and rebound, so case 0 then
                // hides it.
                if (item.getSubscript() == 1) {
                    NewSubscriptRecorder.INSTANCE.record(item.getId());
                    item.setSubscript(0);
                    notifyItemChanged(position);
                }
                ClickTracker.getInstance().recordClick(item.getId());
                // Reported under 202, with the page number from the latest setItems call.
                ExposureTracker.report(202, 0, pageNumber, item.getId());
            }
        });
        DrawableTintUtil.applyExtend(context, h.contentImage, item.getExtend());
    }

    /**
     * Applies the size preset to the image and the cover together so the cover exactly overlays
     * the picture. For style 2 both become 142 by 75 dp and the title width is capped at 130 dp.
     */
    public final void bindImage(ItemHolder h, String icon, int position) {
        ViewGroup.MarginLayoutParams imageLp = (ConstraintLayout.LayoutParams) h.contentImage.getLayoutParams();
        ViewGroup.MarginLayoutParams coverLp = (ConstraintLayout.LayoutParams) h.cover.getLayoutParams();
        switch (style) {
            case 1:
                imageLp.width = DensityUtil.dp2px(context, 195);
                imageLp.height = DensityUtil.dp2px(context, 110);
                coverLp.width = DensityUtil.dp2px(context, 195);
                coverLp.height = DensityUtil.dp2px(context, 110);
                h.titleView.setMaxWidth(DensityUtil.dp2px(context, 180));
                break;
            case 2:
                imageLp.width = DensityUtil.dp2px(context, 142);
                imageLp.height = DensityUtil.dp2px(context, 75);
                coverLp.width = DensityUtil.dp2px(context, 142);
                coverLp.height = DensityUtil.dp2px(context, 75);
                h.titleView.setMaxWidth(DensityUtil.dp2px(context, 130));
                break;
            case 3:
                imageLp.width = DensityUtil.dp2px(context, 106);
                imageLp.height = DensityUtil.dp2px(context, 60);
                coverLp.width = DensityUtil.dp2px(context, 106);
                coverLp.height = DensityUtil.dp2px(context, 60);
                h.titleView.setMaxWidth(DensityUtil.dp2px(context, 90));
                break;
            default:
                break;
        }
        h.contentImage.setLayoutParams(imageLp);
        h.cover.setLayoutParams(coverLp);
        // The holder's own drawable is recoloured on every bind and then serves as both
        // placeholder and error image.
        GradientDrawable drawable = h.cornerDrawable;
        drawable.setCornerRadius(DensityUtil.dp2px(context, 4));
        if (hideCover) {
            h.cornerDrawable.setColor(context.getResources().getColor(R.color.color_ddddddd));
        } else {
            // The placeholder colour cycles with the position, just as the cover background does.
            h.cornerDrawable.setColor(PlaceholderPalette.colors[position % PlaceholderPalette.backgrounds.length]);
        }

        // Loads the icon with rounded corners, showing the coloured drawable while it loads or if
        // loading fails.
        ImageLoader.INSTANCE.load(h.contentImage, "" + icon, ImageOptions.Companion.roundCorner(6).placeholderDrawable(h.cornerDrawable).errorDrawable(h.cornerDrawable).build());
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootLayout;
        public ImageView contentImage;
        public TextView titleView;
        public TextView subscriptText;
        public ImageView subscriptIcon;
        public RelativeLayout subscriptLayout;
        public View cover;
        /**
         * A field initializer runs before the constructor body, and it reaches the outer adapter's
         * context because the class is not static.
         */
        public GradientDrawable cornerDrawable = (GradientDrawable) context.getDrawable(R.drawable.shape_corner_6_solid_cccccc);

        public ItemHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_root);
            contentImage = itemView.findViewById(R.id.iv_content);
            titleView = itemView.findViewById(R.id.tv_topic_name);
            subscriptText = (TextView) itemView.findViewById(R.id.tv_subscript);
            subscriptIcon = (ImageView) itemView.findViewById(R.id.iv_subscript);
            subscriptLayout = (RelativeLayout) itemView.findViewById(R.id.rl_subscript);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
