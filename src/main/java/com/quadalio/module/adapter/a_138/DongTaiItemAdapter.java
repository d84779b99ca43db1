/*
 * Draws one feed entry as a single module row: a date header, expandable title text, either a
 * video cover or an image grid from the attachments, a read count and a like control.
 * bindModuleData reads the shared entity on every bind and sets the views and click listeners. Row
 * and text clicks open the entry's direct link through RouterPaths. A video click opens the
 * full-screen player. The like flow changes the entity locally once an animation ends, calls
 * notifyDataSetChanged to redraw, then sends a request chosen by the info type; that request's
 * callbacks undo the local change when it does not succeed.
 */
package com.quadalio.module.adapter.a_138;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.AttachesEntity;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.common.CommonAttachEntity;
import com.qianfanyun.base.entity.forum.ThumbsUpEntity;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPaiEntity;
import com.qianfanyun.base.entity.my.DongtaiItemEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.SpannableTextUtil;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcImageview;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcNineGridView;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;
import com.wangjing.expandablelayout.ExpandableTextview;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.FastClickUtil;
import com.wangjing.utilslibrary.StringUtil;

import cache.ThumbsUpCache;

import java.util.ArrayList;
import java.util.List;

import callback.HttpCallback;

import network.HttpManager;

import statistics.StatisticsHelper;

import api.DynamicApi;
import api.ThumbsUpApi;

import retrofit2.Call;

import router.RouterPaths;

import user.UserManager;

import image.ImageLoader;
import image.ImageOptions;

/**
 * 动态_内容
 */
public class DongTaiItemAdapter extends QfModuleAdapter<DongtaiItemEntity, DongTaiItemAdapter.DongTaiViewHolder> {
    public Context context;
    public DongtaiItemEntity entity;
    /**
     * Set in the constructor and sent as the index of the thumbs-up request. It is separate from
     * the position parameter of bindModuleData.
     */
    public int position;
    /**
     * Passed to ExpandableTextview together with the bind position, so a title's expanded or
     * collapsed state lasts across rebinds.
     */
    public final SparseBooleanArray expandedStates;


    public DongTaiItemAdapter(Context context, DongtaiItemEntity entity, int position) {
        this.context = context;
        this.entity = entity;
        this.position=position;
        expandedStates = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
    @Override
    public DongtaiItemEntity getModuleData() {
     return    entity ;
    }
    @NonNull
    @Override
    public DongTaiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dongtai, parent, false);
        return new DongTaiViewHolder(view);
    }

    @Override
    public void bindModuleData(@NonNull DongTaiViewHolder holder, int position, int viewType) {
        if (entity != null) {
            // The empty defaults stand in when getDate() is null; in that case all four header
            // views end up GONE.
            String year="";
            String month="";
            String day="";
            String title="";
            if (entity.getDate() != null) {
                year = entity.getDate().getYear();
                month = entity.getDate().getMonth();
                day = entity.getDate().getDay();
                title = entity.getDate().getTitle();
            }

            // Three header layouts. If there is no year and no month, only todayText can show, and
            // only when day is non-empty. If there is no year but there is a month, the month/day
            // layout shows. If there is a year, the old-year layout and the full-time layout show.
            if (StringUtil.isEmpty(year)){
                holder.oldYearLayout.setVisibility(View.GONE);
                if (StringUtil.isEmpty(month)){
                    if (!StringUtil.isEmpty(day)){
                        holder.todayText.setVisibility(View.VISIBLE);
                        holder.todayText.setText(day);
                    }else {
                        holder.todayText.setVisibility(View.GONE);
                    }
                    holder.allTimeLayout.setVisibility(View.GONE);
                    holder.monthDayLayout.setVisibility(View.GONE);

                }else {
                    holder.todayText.setVisibility(View.GONE);
                    holder.allTimeLayout.setVisibility(View.GONE);
                    holder.monthDayLayout.setVisibility(View.VISIBLE);
                    holder.monthAltText.setText(month);
                    holder.dayAltText.setText(day);

                }
            }else {
                holder.oldYearLayout.setVisibility(View.VISIBLE);
                holder.todayText.setVisibility(View.GONE);
                holder.monthDayLayout.setVisibility(View.GONE);
                holder.allTimeLayout.setVisibility(View.VISIBLE);
                holder.oldYearText.setText("再见 " + year);
                holder.dayText.setText(day);
                holder.monthText.setText(month);
            }
            if (entity.getInfo() != null) {
                if (!StringUtil.isEmpty(entity.getInfo().getTitle())) {
                    holder.expandableText.setVisibility(View.VISIBLE);
                    String contentText = entity.getInfo().getTitle();
                    // The same title string is passed to buildTitle as both the title and the
                    // content.
                    String finalTitle =contentText;
                    // This position is the bind parameter, which shadows the field. It keys the
                    // entry in expandedStates.
                    holder.expandableText.setContent(SpannableTextUtil.buildTitle(context, holder.expandableTextView, finalTitle, contentText, true, entity.getInfo().getSide_tags(), 0, 0, true), expandedStates, position);
                } else {
                    holder.expandableText.setVisibility(View.GONE);
                }


                // Set even when the title view is hidden. FastClickUtil drops rapid repeat taps,
                // then the entry's direct link is opened.
                holder.expandableText.getmTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastClick()) {
                            return;
                        }
                        RouterPaths.jump(context, entity.getDirect(), false);
                    }
                });
                YcNineGridView imageLayout = holder.imageGrid;

                // A null or empty attachment list hides the whole display area.
                if (entity.getInfo().getAttaches()!= null && entity.getInfo().getAttaches().size() > 0) {
                    holder.displayLayout.setVisibility(View.VISIBLE);
                    CommonAttachEntity commonAttachEntity = entity.getInfo().getAttaches().get(0);
                    // Only the first attachment's type decides the layout. Type 2 shows a video
                    // cover; any other type sends every attachment to the grid, including any
                    // later type-2 ones.
                    if (commonAttachEntity.getType() == 2) {
                        holder.videoLayout.setVisibility(View.VISIBLE);
                        imageLayout.setVisibility(View.GONE);
                        // Circle with a large radius draws the cover round. A grey colour fills
                        // the view while the image loads or when it fails.
                        ImageLoader.INSTANCE.display(holder.coverImage, commonAttachEntity.getUrl(), ImageOptions.Companion.getDefaultOptions()
                                .setPlaceholder(R.color.color_c3c3c3)
                                .setError(R.color.color_c3c3c3)
                                .setCircle(true)
                                .setRadius(500)
                                .build());
                        holder.coverImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (FastClickUtil.isFastClick()) {
                                    return;
                                }
                                // Plays the first attachment's origin_url in the full-screen video
                                // activity that RouterPaths resolves.
                                Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.VideoFullScreenActivity));
                                intent.putExtra("video_path", commonAttachEntity.getOrigin_url());
                                intent.putExtra("show_long_click_dialog", true);
                                intent.putExtra("no_loop", false);
                                intent.putExtra("needBottomLayout", false);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.videoLayout.setVisibility(View.GONE);
                        imageLayout.setVisibility(View.VISIBLE);
                        // Copies each CommonAttachEntity into an AttachesEntity. url fills both
                        // url and url_square, origin_url becomes big_url, and every copy carries
                        // the entry's direct link.
                        InfoFlowPaiEntity infoFlowPaiEntity = new InfoFlowPaiEntity();
                        List<AttachesEntity> attachesEntities = new ArrayList<>();
                        for (int i = 0; i < entity.getInfo().getAttaches().size(); i++) {
                            AttachesEntity settingEntity = new AttachesEntity();
                            CommonAttachEntity commonAttachEntity2 = entity.getInfo().getAttaches().get(i);
                            settingEntity.setUrl(commonAttachEntity2.getUrl());
                            settingEntity.setUrl_square(commonAttachEntity2.getUrl());
                            settingEntity.setBig_url(commonAttachEntity2.getOrigin_url());
                            settingEntity.setHeight(commonAttachEntity2.getHeight());
                            settingEntity.setWidth(commonAttachEntity2.getWidth());
                            settingEntity.setType(commonAttachEntity2.getType());
                            settingEntity.setAid(commonAttachEntity2.getAid());
                            settingEntity.setDirect(entity.getDirect());
                            attachesEntities.add(settingEntity);
                        }
                        infoFlowPaiEntity.setAttaches(attachesEntities);
                        imageLayout.setCorner(DensityUtil.dp2px(context, 4.0F));
                        // The grid gets the tid, the copied list and a click listener built on the
                        // wrapping InfoFlowPaiEntity.
                        imageLayout.setImages(entity.getInfo().getTid(), infoFlowPaiEntity.getAttaches(), new YcImageview.ImageClickListener(infoFlowPaiEntity));
                    }

                } else {
                    holder.displayLayout.setVisibility(View.GONE);
                }
                // The view count is shown as given, with no formatting.
                holder.readNumText.setText(entity.getInfo().getView_num());
                // An empty or "0" count shows a text label instead of the number. For example, "0"
                // shows the label and "5" shows "5".
                if (StringUtil.isEmpty(entity.getInfo().getLike_num()) || "0".equals(entity.getInfo().getLike_num())) {
                    holder.likeNameText.setText("点赞");
                } else {
                    holder.likeNameText.setText(entity.getInfo().getLike_num());
                }
                // Only is_like 1 shows the pressed icon tinted with the skin's main colour. Every
                // other value shows the plain normal icon.
                if (entity.getInfo().getIs_like() == 1) {
                    holder.likeIcon.setImageDrawable(DrawableTintUtil.tint(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ConfigHelper.getColorMainInt(context)));
                } else {
                    holder.likeIcon.setImageResource(R.mipmap.icon_like_small_normal);
                }
            }

            // Attached even when info is null; a logged-in tap then does nothing.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.getInstance().isLogin()) {
                        // Only an unliked item reacts. A tap on an already-liked item starts no
                        // animation and sends no request.
                        if (entity.getInfo() != null && entity.getInfo().getIs_like() == 0) {
                            // Disabled until onAnimationEnd re-enables it, so a second tap cannot
                            // start another like while the animation runs.
                            holder.likeLayout.setClickable(false);
                            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                            set.setTarget(holder.likeIcon);
                            set.start();
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    entity.getInfo().setIs_like(1);
                                    // Optimistic increment: "12" becomes "13", and an empty count
                                    // becomes "1".
                                    int likeNum = StringUtil.isEmpty(entity.getInfo().getLike_num()) ? 0
                                            : Integer.valueOf(entity.getInfo().getLike_num());
                                    entity.getInfo().setLike_num(String.valueOf(likeNum + 1));
                                    // Redraws this row so the new count and pressed icon appear
                                    // before the request answers.
                                    notifyDataSetChanged();
                                    holder.likeLayout.setClickable(true);
                                    // Type 2 goes to the thumbs-up API with the constructor
                                    // position, tid and title. Type 1 goes to the dynamic API. Any
                                    // other type keeps only the local change and sends no request.
                                    if (entity.getInfo().getType() == 2) {
                                        unlikeThumbsUp(String.valueOf(DongTaiItemAdapter.this.position), String.valueOf(entity.getInfo().getTid()), entity.getInfo().getTitle());
                                    } else if (entity.getInfo().getType() == 1) {
                                        unlikeDynamic(String.valueOf(entity.getInfo().getTid()));
                                    }
                                }
                            });

                        }
                    } else {
                        // Guests are sent to the login screen, and the like state is left
                        // unchanged.
                        Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.Login));
                        context.startActivity(intent);
                    }

                }
            });

            // A tap on the whole row opens the same direct link as a tap on the title text.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    RouterPaths.jump(context, entity.getDirect(), false);
                }
            });
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 138, the single view type this module creates holders for.
        return 138;
    }


    /**
     * Looks up every sub-view once per holder, so bindModuleData only sets their state and
     * listeners.
     */
    public static class DongTaiViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout oldYearLayout;
        public TextView oldYearText;
        public TextView todayText;
        public LinearLayout allTimeLayout;
        public TextView yearText;
        public TextView dayText;
        public TextView monthText;
        public LinearLayout monthDayLayout;
        public TextView dayAltText;
        public TextView monthAltText;
        public ExpandableTextview expandableText;
        public TextView expandableTextView;
        public FrameLayout displayLayout;
        public YcNineGridView imageGrid;
        public RelativeLayout videoLayout;
        public ImageView coverImage;
        public TextView readNumText;
        public LinearLayout likeLayout;
        public ImageView likeIcon;
        public TextView likeNameText;




        public DongTaiViewHolder(@NonNull View itemView) {
            super(itemView);
            oldYearLayout = itemView.findViewById(R.id.ll_old_year);
            oldYearText = itemView.findViewById(R.id.tv_old_year);
            todayText = itemView.findViewById(R.id.tv_today);
            allTimeLayout = itemView.findViewById(R.id.ll_all_time);
            yearText = itemView.findViewById(R.id.tv_year);
            dayText = itemView.findViewById(R.id.tv_day);
            monthText = itemView.findViewById(R.id.tv_month);
            monthDayLayout = itemView.findViewById(R.id.ll_month_day);
            dayAltText = itemView.findViewById(R.id.tv_day_1);
            monthAltText = itemView.findViewById(R.id.tv_month_1);
            // The cast needs the tv_content view to be an ExpandableTextview; any other view type
            // throws ClassCastException.
            expandableText = (ExpandableTextview) itemView.findViewById(R.id.tv_content);
            displayLayout = itemView.findViewById(R.id.fl_display);
            imageGrid = itemView.findViewById(R.id.imageLayout);
            readNumText = itemView.findViewById(R.id.tv_read_num);
            likeLayout = itemView.findViewById(R.id.ll_zan_operation);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeNameText = itemView.findViewById(R.id.tv_like_name);
            videoLayout = itemView.findViewById(R.id.rl_video);
            coverImage = itemView.findViewById(R.id.sdv_cover);
            expandableTextView = itemView.findViewById(R.id.expandable_text);

        }
    }

    /**
     * Sends the like request for a dynamic item. Success is only reported to statistics.
     * onOtherRet and onFail roll back the local like, for example "13" becomes "12".
     */
    public final void unlikeDynamic(String id) {
        HttpManager.getInstance().create(DynamicApi.class).unlike("" + id, 0, 2).enqueue(new HttpCallback<BaseEntity<Void>>() {
            @Override
            public void onAfter() {

            }

            @Override
            public void onSuc(BaseEntity<Void> data) {
                // Reports the outer entity's title, not the info title that the thumbs-up request
                // uses.
                StatisticsHelper.getInstance().report(String.valueOf(UserManager.getInstance().getUid()), String.valueOf(id), entity.getTitle(), 1);
            }

            @Override
            public void onOtherRet(BaseEntity<Void> data, int currentRequestCode) {
                // Undoes the optimistic like from the click handler, then redraws the row.
                entity.getInfo().setIs_like(0);
                int likeNum = StringUtil.isEmpty(entity.getInfo().getLike_num()) ? 0 : Integer.valueOf(entity.getInfo().getLike_num());
                entity.getInfo().setLike_num(String.valueOf(likeNum - 1));
                notifyDataSetChanged();
            }

            @Override
            public void onFail(Call<BaseEntity<Void>> call, Throwable t, int currentRequestCode) {
                // The failure path reuses onOtherRet. It passes null data, which that method does
                // not read.
                onOtherRet(null, currentRequestCode);
            }
        });
    }


    /**
     * Sends a thumbs-up request that carries the index, tid and title. Success reports to
     * statistics and stores the returned data in ThumbsUpCache. onOtherRet and onFail roll back
     * like unlikeDynamic does.
     */
    public final void unlikeThumbsUp(String index, String tid, String title) {
        HttpManager.getInstance().create(ThumbsUpApi.class).thumbsUp(1, "" + index, "" + tid, title, 2).enqueue(new HttpCallback<BaseEntity<ThumbsUpEntity>>() {
            @Override
            public void onAfter() {

            }

            @Override
            public void onSuc(BaseEntity<ThumbsUpEntity> data) {
                // Reports the same tid and title that were sent, then ThumbsUpCache.update stores
                // the returned ThumbsUpEntity.
                StatisticsHelper.getInstance().report(String.valueOf(UserManager.getInstance().getUid()), tid, title, 1);
                ThumbsUpCache.update(data.getData());
            }

            @Override
            public void onOtherRet(BaseEntity<ThumbsUpEntity> data, int currentRequestCode) {
                // The same rollback as in unlikeDynamic: is_like is set back to 0, the count is
                // decremented and the row is redrawn.
                entity.getInfo().setIs_like(0);
                int likeNum = StringUtil.isEmpty(entity.getInfo().getLike_num()) ? 0 : Integer.valueOf(entity.getInfo().getLike_num());
                entity.getInfo().setLike_num(String.valueOf(likeNum - 1));
                notifyDataSetChanged();
            }

            @Override
            public void onFail(Call<BaseEntity<ThumbsUpEntity>> call, Throwable t, int currentRequestCode) {
                // Routes network failures into the rollback above with null data.
                onOtherRet(null, currentRequestCode);
            }
        });
    }
}
