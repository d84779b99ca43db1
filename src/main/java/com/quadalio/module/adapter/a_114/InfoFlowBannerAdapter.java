/*
 * A single-row feed module (view type 114) that shows one banner entry and can autoplay its video
 * muted inline through the shared VideoPlayerManager. Tapping the row opens the entry's target,
 * marks it read, sends ad and click tracking, and rebinds the row. The clicked and videoPlaying
 * flags link the callbacks: bindData uses them to decide whether the video view shows, attach
 * starts playback, detach pauses it and recycle releases it. Once the row has been clicked, detach
 * skips the pause and the next recycle only clears the flag.
 */
package com.quadalio.module.adapter.a_114;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.home.InfoFlowEntity;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowListEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.AutoPlayUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.wedgit.playvideo.AliyunRenderView;
import com.wangjing.utilslibrary.ResourceUtil;

import callback.ModuleActionCallback;

import java.util.List;

import listener.NoDoubleClickListener;

import player.VideoPlayerManager;

import router.RouterPaths;

public class InfoFlowBannerAdapter extends QfModuleAdapter<InfoFlowListEntity, BaseView> {
    public Context context;

    public InfoFlowListEntity entity;

    public ModuleActionCallback callback;

    /**
     * The sibling module adapters passed in by the four-argument constructor; they are only stored
     * here.
     */
    public List<QfModuleAdapter> adapters;

    public InfoFlowBannerAdapter(Context context, InfoFlowListEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public InfoFlowBannerAdapter(Context context, InfoFlowListEntity entity, ModuleActionCallback callback, List<QfModuleAdapter> adapters) {
        this(context, entity);
        this.callback = callback;
        this.adapters = adapters;
    }

    @Override
    public BaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_banner, parent, false);
        return new BaseView(view);
    }

    /**
     * Set by a tap and cleared by the next onViewRecycled; while true, detach and recycle leave
     * the shared player alone.
     */
    public boolean clicked = false;
    /**
     * True from the moment attach starts playback until completion, error, detach or recycle
     * clears it.
     */
    public boolean videoPlaying = false;

    @Override
    public void bindData(@NonNull BaseView holder, final int position, final int index) {
        // The video view stays visible only when the row was tapped and its playback has not
        // ended. The rebind that follows a tap therefore keeps a running video visible and hides
        // one that has stopped.
        if (clicked && videoPlaying) {
            holder.getView(R.id.video).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.video).setVisibility(View.GONE);
        }
        boolean hasRead = entity.getHasRead();
        holder.bindDataBanner(context, hasRead, entity, new BaseView.OnActionListener() {
            @Override
            public void onAction(View view) {
                if (callback != null) {
                    // Hands this adapter back to the owner so it can act on the whole module, for
                    // example removing it.
                    callback.onAction(InfoFlowBannerAdapter.this);
                }
            }
        });
        holder.convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RouterPaths.jump(context, entity.getDirect(), entity.getNeed_login());
                history.ReadHistory.markRead(String.valueOf(entity.getId()));
                entity.setHasRead(true);
                clicked = true;
                // Rebinding here makes bindData see clicked == true, so the video view's
                // visibility follows the rule above.
                InfoFlowBannerAdapter.this.notifyItemChanged(position);
                // Ad events are sent only for entries with a nonzero advert id.
                if (entity.getAdvert_id() != 0) {

                    // This local shadows the position parameter. It holds the ad slot label: "8_3"
                    // when the hosting Context's simple class name matches the name from
                    // ActivityNames, otherwise "4_2".
                    String position;
                    if (context != null && context.getClass().getSimpleName().equals(router.ActivityNames.INSTANCE.getActivitySimpleName())) {
                        position = "8_3";
                    } else {
                        position = "4_2";
                    }
                    ExposureTracker.trackAdEvent(context, 0, position, String.valueOf(entity.getId()));
                    ExposureTracker.trackAdClick(entity.getId(), position, entity.getTitle());
                }
                ExposureTracker.trackClick(114, entity.getId(), index, entity.getId());
            }
        });
    }

    // Sizes the video view to the aspect ratio of the first attachment
    public final void applyAspectRatio(final AliyunRenderView liveCover) {
        // If there is no attachment, or either dimension is 0, the layout params are left
        // unchanged.
        int width = 0;
        int height = 0;
        List<InfoFlowEntity.AttacheEntity> attaches = entity.getAttaches();
        if (attaches != null && attaches.size() > 0) {
            width = attaches.get(0).getWidth();
            height = attaches.get(0).getHeight();
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) liveCover.getLayoutParams();

        if (width != 0 && height != 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is the screen width minus two margins, times height/width. For example,
            // with a 1080 px screen, a 15 px margin and a 1920x1080 attachment, the result is
            // (1080 - 30) * 0.5625 = 590.625, truncated to 590.
            int mHeight = (int) ((config.ScreenConfig.screenWidth - (int) ResourceUtil.getDimension(com.wangjing.base.R.dimen.app_margins) * 2) * ((float) height / width));
            lp.height = mHeight;
        }
    }

    /**
     * 滑入  视频播放
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseView holder) {
        super.onViewAttachedToWindow(holder);
        // After a tap, a video that has already stopped is not restarted when the row scrolls back
        // in.
        if (clicked && !videoPlaying) {
            return;
        }
        // Autoplay needs both the global autoplay switch and a non-empty video URL; otherwise the
        // view keeps the visibility bindData gave it.
        if (!AutoPlayUtil.isDisabled() && !TextUtils.isEmpty(entity.getVideo())) {
            final AliyunRenderView aliyunRenderView = (AliyunRenderView) holder.getView(R.id.video);
            aliyunRenderView.setVisibility(View.VISIBLE);
            applyAspectRatio(aliyunRenderView);
            UrlSource source = new UrlSource();
            source.setUri(entity.getVideo());// 设置视频源
            // The player is a single shared instance, so attaching this row rebinds it to this
            // row's render view.
            VideoPlayerManager.INSTANCE.init(context, aliyunRenderView, IPlayer.ScaleMode.SCALE_ASPECT_FIT, false);// 初始化player
            VideoPlayerManager.INSTANCE.setAutoPlay(true);
            VideoPlayerManager.INSTANCE.play(source);
            aliyunRenderView.setMute(true);
            // Completion and error both hide the view and clear videoPlaying, so a later rebind
            // keeps it hidden.
            aliyunRenderView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    videoPlaying = false;
                    aliyunRenderView.setVisibility(View.GONE);
                }
            });
            aliyunRenderView.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    aliyunRenderView.setVisibility(View.GONE);
                    videoPlaying = false;
                }
            });
            // The flag is set as soon as playback is requested, before the first frame or any
            // error arrives.
            videoPlaying = true;
        }
    }

    /**
     * 滑出  视频暂停
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseView holder) {
        super.onViewDetachedFromWindow(holder);
        // A tapped row is not paused, so playback started before the tap is left running.
        if (clicked) {
            return;
        }

        if (!TextUtils.isEmpty(entity.getVideo())) {
            holder.getView(R.id.video).setVisibility(View.GONE);
            VideoPlayerManager.INSTANCE.pause();
            videoPlaying = false;
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseView holder) {
        try {
            super.onViewRecycled(holder);
            // The first recycle after a tap only resets the flag and does not release the shared
            // player. A later recycle without a tap releases it.
            if (clicked) {
                clicked = false;
                return;
            }
            if (!TextUtils.isEmpty(entity.getVideo())) {
                VideoPlayerManager.INSTANCE.release();
            }
            videoPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 114;
    }

    @Override
    public Object getUniqueKey() {
        // The entry id identifies this module.
        return entity.getId();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public boolean onExposure(BaseView view, InfoFlowListEntity infoFlowListEntity) {
        // Reports exposure under this adapter's own module type and returns true.
        ExposureTracker.trackExposure(view.getAdapterPosition(), getModuleType(), infoFlowListEntity.getId(), infoFlowListEntity.getDirect());
        return true;
    }

    @Override
    public InfoFlowListEntity getModuleData() {
        return entity;
    }
}
