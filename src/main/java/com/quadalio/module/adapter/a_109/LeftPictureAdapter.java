/*
 * Renders one information-flow entry as a single row inside a vlayout linear section, with the
 * picture on the left and the title beside it. bindData checks the read state for the entry's id
 * and hands the entity to OneImageHolder for drawing. It also installs the row click handler,
 * which navigates, marks the entry read, recolors the title and reports ad and click statistics.
 * OneImageHolder measures the title text to choose between two arrangements of the image and
 * bottom bar. It then fills the image, count badge and play icon from the first attachment, using
 * the context and entity given to the constructor.
 */
package com.quadalio.module.adapter.a_109;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.home.InfoFlowEntity;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowListEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.qfui.rlayout.RImageView;
import com.wangjing.utilslibrary.AppContext;
import com.wangjing.utilslibrary.DensityUtil;

import preload.ImagePreloader;

import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import screen.ScreenInfo;

import statistics.StatisticsHelper;

import router.RouterPaths;

import listener.AdapterListener;

/**
 * Each adapter instance holds exactly one entity, and getDataId and getData return that entity's
 * id and the entity itself.
 */
public class LeftPictureAdapter extends QfModuleAdapter<InfoFlowListEntity, LeftPictureAdapter.OneImageHolder> {
    public Context context;
    public InfoFlowListEntity entity;
    /**
     * Receives this adapter in onAction when the view-click listener passed to the bottom info row
     * fires.
     */
    public AdapterListener listener;
    public List<QfModuleAdapter> adapters;

    public LeftPictureAdapter(Context context, InfoFlowListEntity entity, AdapterListener listener, List<QfModuleAdapter> adapters) {
        this.context = context;
        this.entity = entity;
        this.listener = listener;
        this.adapters = adapters;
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
    public boolean reportExposure(OneImageHolder viewHolder, InfoFlowListEntity infoFlowListEntity) {
        // Reports the holder's adapter position, the module position, and the entity's id and
        // direct target, returning true after every report.
        ExposureTracker.trackExposure(viewHolder.getAdapterPosition(), getModulePosition(), infoFlowListEntity.getId(), infoFlowListEntity.getDirect());
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 109 is returned for every position, matching the single layout this adapter
        // inflates.
        return 109;
    }

    @Override
    public int getDataId() {
        return entity.getId();
    }

    @Override
    public InfoFlowListEntity getData() {
        return entity;
    }

    @Override
    public OneImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_left_image, viewGroup, false);
        OneImageHolder oneImageHolder = new OneImageHolder(view);
        return oneImageHolder;
    }

    @Override
    public void bindData(@NonNull OneImageHolder holder, final int index, final int position) {
        try {
            // Read state is sampled once per bind, so a later tap recolors the title directly
            // instead of waiting for a rebind.
            boolean isReaded = StatisticsHelper.isRead("" + entity.getId());
            holder.bindDataOneImage(context, isReaded, entity,new BaseView.OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    listener.onAction(LeftPictureAdapter.this);
                }
            });
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterPaths.jumpWithId(context, entity.getDirect(), entity.getNeed_login(), entity.getId());
                    // Marking read and recoloring in place makes the change visible without
                    // rebinding the row.
                    StatisticsHelper.markRead("" + entity.getId());
                    holder.updateTitleTextColor(context, true);

                    // Ad reporting runs only for a nonzero advert id. The code string is "4_2"
                    // unless the hosting context's class has the same simple name as the class
                    // routed for ForumPlateActivity, in which case it is "8_2". A null context
                    // keeps "4_2".
                    if (entity.getAdvert_id() != 0) {
                        String s = "4_2";
                        if (null != context) {
                            String s1 = context.getClass().getSimpleName();
                            if (s1.equals(RouterPaths.getRouteClass(QfRouterClass.ForumPlateActivity).getSimpleName())) {
                                s = "8_2";
                            }
                        }
                        ExposureTracker.reportAdClick(context, 0, s, String.valueOf(entity.getId()));
                        ExposureTracker.reportAdEvent(entity.getId(), s, entity.getTitle());
                    }
                    // The click is tracked on every tap, ad or not, with the inner position passed
                    // to bindData.
                    ExposureTracker.trackClick(109, 0, position, entity.getId());
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, so the row may be left only
            // partly bound.
            e.printStackTrace();
        }

    }

    public class OneImageHolder extends BaseView {
        public OneImageHolder(View view) {
            super(view);
        }

        @Override
        public void bindDataOneImage(Context context, boolean hasReaded, InfoFlowListEntity model, OnViewClickListener onViewClickListener) {
            // Title, tag, red-packet count and read state go to the base view first, and the
            // bottom info row receives the listener passed in.
            super.setTitleInfo(context, model.getTitle_tag_text(), model.getTitle_tag_color(), model.getTitle(), model.getRedpkg(), hasReaded);
            super.setBottomLeftInfo(context, model, onViewClickListener, 1);
            // The measured string is the title plus the tag text and extra characters when a tag
            // exists, plus one more character when the red-packet count is positive. This makes
            // the line count below account for them.
            StringBuilder sb = new StringBuilder(model.getTitle());
            if (!TextUtils.isEmpty(model.getTitle_tag_text())) {
                sb.append(model.getTitle_tag_text()).append("标签");//增加一个标签
            }
            if (model.getRedpkg() > 0) {
                sb.append("红");
            }

            setOneImageData(sb.toString(), model.getAttaches(), model.getAttach_num(), model.getPlay_button());
        }

        @Override
        public void setOneImageData(String title, List<InfoFlowEntity.AttacheEntity> attaches, int attachNums, int showPlay) {


            final TextView tv_title = ((TextView) getView(R.id.tv_title));
            RImageView imageView = getView(R.id.riv_image);
            TextView image_num = getView(R.id.tv_image_num);
            ImageView icon_gif = getView(R.id.icon_gif);
            ImageView iv_play = getView(R.id.imv_play);
            LinearLayout ll_bottom = getView(R.id.ll_bottom);

            // 按标题可用宽度计算行数，决定图片和底部栏的排布
            int textViewWidth = ScreenInfo.screenWidth - DensityUtil.dip2px(AppContext.get(), 152);
            // The title is wrapped at the screen width minus 152 dp, with no extra line spacing.
            // For example, if dip2px gives 456 px on a 1080 px screen, the width is 624 px.
            StaticLayout layout = new StaticLayout(title,
                    tv_title.getPaint(),
                    textViewWidth, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);
            int lineCount = layout.getLineCount();
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // With one or two lines, the image is centered vertically and the bottom bar sits at
            // the end of the image block, aligned with its bottom edge.
            if (lineCount < 3) {
                imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageView.setLayoutParams(imgParams);

                RelativeLayout.LayoutParams ll_BottomParams = (RelativeLayout.LayoutParams) ll_bottom.getLayoutParams();
                ll_BottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_image);
                ll_BottomParams.addRule(RelativeLayout.END_OF, R.id.rl_image);
                // Holders are recycled, so the BELOW rule left by a three-line binding must be
                // cleared here, just as the other branch clears this branch's rules.
                ll_BottomParams.addRule(RelativeLayout.BELOW, 0);
                ll_bottom.setLayoutParams(ll_BottomParams);
            } else {
                // With three or more lines, vertical centering is dropped, and the bottom bar
                // moves under the title with its end-of rule removed.
                imgParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                imageView.setLayoutParams(imgParams);

                RelativeLayout.LayoutParams ll_BottomParams = (RelativeLayout.LayoutParams) ll_bottom.getLayoutParams();
                ll_BottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                ll_BottomParams.addRule(RelativeLayout.BELOW, R.id.tv_title);
                ll_BottomParams.removeRule(RelativeLayout.END_OF);
                ll_bottom.setLayoutParams(ll_BottomParams);
            }

            // Without attachments, the gif and count badges are hidden.
            if (attaches == null || attaches.size() == 0) {
                icon_gif.setVisibility(View.GONE);
                image_num.setVisibility(View.GONE);
            } else {
                //预加载第一个图片链接
                String url = "" + attaches.get(0).getUrl();
                // String concatenation turns a null URL into the text "null" rather than throwing,
                // and the preloader decides whether that URL is eligible.
                if (ImagePreloader.canPreload(url)) {
                    ImagePreloader.preload(url);
                    if (attachNums >= 2) {
                        icon_gif.setVisibility(View.GONE);
                    } else {
                        icon_gif.setVisibility(View.GONE);
                    }

                } else {
                    icon_gif.setVisibility(View.GONE);
                }
                // The play icon is shown only when showPlay is exactly 1.
                if (showPlay == 1) {
                    iv_play.setVisibility(View.VISIBLE);
                } else {
                    iv_play.setVisibility(View.GONE);
                }

                // The count badge appears from two attachments up; for example, attachNums 3 shows
                // "3图". With one attachment it is hidden.
                if (attachNums >= 2) {
                    image_num.setText(attachNums + "图");
                    image_num.setVisibility(View.VISIBLE);
                } else {
                    image_num.setVisibility(View.GONE);
                }

                // Only the first attachment is displayed, with the same color resource used as
                // both placeholder and error image.
                ImageLoader.INSTANCE.display(imageView, "" + attaches.get(0).getUrl(), ImageOptions.Companion.placeholder(R.color.color_f2f2f2).error(R.color.color_f2f2f2).config().build());

            }
        }
    }

}
