/*
 * Binds profile cards for the horizontal list. replaceItems copies the given items into the
 * adapter's own list, stores the module's source position and refreshes all cards. Each bind picks
 * a popularity badge from the hot tag and loads the avatar with Glide, using a grey placeholder
 * and a transform chain. It shows a play icon for video avatars and fills the name, age, height
 * and hot-score texts. A tap routes to the item's target and reports a click tagged 218. Before
 * routing, an enter_type parameter is appended to the target if it lacks one.
 */
package com.quadalio.module.adapter.a_218;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowMakeFriendEntity;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import router.RouterPaths;

public class MakeFriendAdapter extends RecyclerView.Adapter<MakeFriendAdapter.MakeFriendItemViewHolder> {

    public Context context;
    /**
     * Starts empty and is never reassigned, so getItemCount returns 0 until replaceItems runs.
     */
    public List<InfoFlowMakeFriendEntity.ItemsBean> items = new ArrayList<>();
    public int sourcePosition;

    public MakeFriendAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All cards share one view type.
        return 1033;
    }

    @Override
    public void onBindViewHolder(@NonNull MakeFriendItemViewHolder holder, int position) {
        final InfoFlowMakeFriendEntity.ItemsBean item = items.get(position);
        // Tag 0 hides the badge, while 1 and 2 show different icons; any other value leaves the
        // badge as the recycled view last had it.
        switch (item.getHot_tag()) {
            case 0:
                //普通的
                holder.subscriptImage.setVisibility(View.GONE);
                break;
            case 1:
                //超人气的图标
                holder.subscriptImage.setVisibility(View.VISIBLE);
                holder.subscriptImage.setBackgroundResource(com.quadalio.module.R.mipmap.icon_make_friend_super_popular);
                break;
            case 2:
                //人气
                holder.subscriptImage.setVisibility(View.VISIBLE);
                holder.subscriptImage.setBackgroundResource(com.quadalio.module.R.mipmap.icon_make_friend_popular);
                break;
        }

        holder.nameView.setText(item.getUser_name());
        // Also used as the error image below, so a failed avatar load looks the same as one still
        // loading.
        Drawable imageDefaultDrawable = context.getDrawable(R.drawable.bg_half_corner_solid_dddddd);
        // Converted from dp to pixels for the current screen, for example 18px at 3x density.
        int cornerSize = DensityUtil.dp2px(context,6);
        // The image is circle-cropped first; then only the top-left and top-right corners are
        // rounded, by 6dp.
        MultiTransformation multi = new MultiTransformation<>(new CircleCrop(),
                new RoundedCornersTransformation(cornerSize, 0, RoundedCornersTransformation.CornerType.TOP_LEFT),
                new RoundedCornersTransformation(cornerSize, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
        );
        // The empty-string prefix gives Glide a String even when the avatar is null, in which case
        // the request resolves to the error drawable.
        Glide.with(context).load("" + item.getAvatar())
                .placeholder(imageDefaultDrawable)
                .error(imageDefaultDrawable)
                .apply(RequestOptions.bitmapTransform(multi))
                .into(holder.mainImage);
        // Only avatar type 2 shows the play overlay; every other value hides it, which also resets
        // recycled views.
        if (item.getAvatar_type() == 2) {
            holder.videoPlayImage.setVisibility(View.VISIBLE);
        } else {
            holder.videoPlayImage.setVisibility(View.GONE);
        }
        holder.ageView.setText(item.getAge());
        holder.statureView.setText(item.getHeight());
        // Concatenation turns the score into a String, so the text view shows its digits.
        holder.hotScoreView.setText(item.getHot_score() + "");

        // Replaced on every bind; the listener captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as too quick are dropped.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                String direct = item.getDirect();
                // For example, a target of "page?id=5" becomes
                // "page?id=5&enter_type=enter_jiayou", while one already containing enter_type is
                // used unchanged.
                if(!item.getDirect().contains("enter_type")){
                    direct = item.getDirect()+"&enter_type=enter_jiayou";
                }

                // The target is routed with false passed as the login flag.
                RouterPaths.jumpByLoginFlag(context, direct, false);
                // Reported after routing, with module type 218, the stored source position and the
                // item's id.
                ExposureTracker.reportClick(218, 0,sourcePosition, item.getId());
            }
        });
    }

    @NonNull
    @Override
    public MakeFriendItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MakeFriendItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_make_friend, parent, false));
    }

    /**
     * Not static, so it stays tied to its outer adapter instance.
     */
    public class MakeFriendItemViewHolder extends BaseViewHolder {
        public ImageView mainImage;
        public ImageView subscriptImage;
        public ImageView videoPlayImage;
        public TextView nameView;
        public TextView ageView;
        public TextView statureView;
        public TextView hotScoreView;
        public ImageView sayHiImage;

        public MakeFriendItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImage = getView(R.id.iv_main);
            subscriptImage = getView(R.id.iv_subscript);
            videoPlayImage = getView(R.id.iv_video_play);
            hotScoreView = getView(R.id.tv_hot_score);
            nameView = getView(R.id.tv_name);
            ageView = getView(R.id.tv_age);
            statureView = getView(R.id.tv_stature);
            sayHiImage = getView(R.id.iv_say_hi);
        }
    }

    /**
     * The list is cleared before copying, so a null argument leaves it empty when addAll throws;
     * on success, every card is rebound.
     */
    public void replaceItems(List<InfoFlowMakeFriendEntity.ItemsBean> items,int sourcePosition) {
        this.items.clear();
        this.items.addAll(items);
        this.sourcePosition = sourcePosition;
        notifyDataSetChanged();
    }
}
