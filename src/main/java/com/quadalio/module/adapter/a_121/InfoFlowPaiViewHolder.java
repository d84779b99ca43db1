/*
 * Binds one info-flow post, either a user post or an ad, into a recycled list row. bindData is the
 * entry point: it fills the header, calls the helpers for likes, replies, expandable text and
 * images or video, and sets the click targets again. Each bind therefore replaces the listeners
 * and visibility left by the row's previous entity. Ads (is_ad 1) route taps through openByType
 * with a click report and get a cached ad tag drawable whose tap opens ClosePopupListener. Other
 * posts route through openByDirect. The helpers return the holder so calls can be chained.
 */
package com.quadalio.module.adapter.a_121;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.MapAddressResultData;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPaiEntity;
import com.qianfanyun.base.entity.pai.TopicEntity;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.ImageLoaderUtil;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.util.SpannableTextUtil;
import com.qianfanyun.base.wedgit.LayerIconsAvatar;
import com.qianfanyun.base.wedgit.UserLevelLayout;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcImageview;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcNineGridView;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.qianfanyun.qfui.rlayout.RImageView;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;
import com.wangjing.expandablelayout.ExpandableTextview;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.StringUtil;
import com.wangjing.utilslibrary.FastClickUtil;
import com.wangjing.utilslibrary.ResourceUtil;

import listener.PaiActionListener;

import dialog.PaiBottomDialog;

import java.util.ArrayList;
import java.util.List;

import router.MapNavigator;
import router.RouterPaths;

import drawable.AdTagDrawable;

import clicklistener.AllRepliesClickListener;
import clicklistener.CommentClickListener;
import clicklistener.ReplyItemClickListener;
import clicklistener.LikeClickListener;

public class InfoFlowPaiViewHolder extends BaseViewHolder {
    public static final String TAG = "InfoFlowPaiViewHolder";
    /**
     * This is created on the first ad bind and reused on later ad binds of this holder.
     */
    public AdTagDrawable adDrawable;

    public InfoFlowPaiViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * When is_ad is 0, this opens the poster's home page with the user id passed as a string
     * extra. Any other is_ad value opens the entity's store page link instead.
     */
    public static void openProfileOrStore(InfoFlowPaiEntity infoFlowPaiEntity, Context context, View view) {
        if (infoFlowPaiEntity.getIs_ad() == 0) {
            Intent i = new Intent(context, RouterPaths.findActivityClass(QfRouterClass.PersonHomeActivity));
            i.putExtra("uid", infoFlowPaiEntity.getUser_id() + "");
            context.startActivity(i);
        } else {
            RouterPaths.openByDirect(context, infoFlowPaiEntity.getStore_page(), false);
        }
    }

    /**
     * The steps run in this order because entity.setTextViewContent reads the expandable view's
     * text, so it must come after setExpandableContent has filled that view.
     */
    public void bindData(final Context context, final InfoFlowPaiEntity entity, int position, final FragmentManager fm, PaiActionListener listener,
                         PaiBottomDialog.OnDialogActionListener listener2, SparseBooleanArray expandState, BaseView.OnCloseAdListener listener3) {
        LayerIconsAvatar avatarView = ((LayerIconsAvatar) getView(R.id.la_avatar));
        avatarView.setAvatar(entity.getAvatar(), entity.getBadges(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openProfileOrStore(entity, context, v);
            }
        });
        setText(R.id.tv_name, entity.getNickname());
        setText(R.id.tv_time, entity.getCreated_at());
        // TextUtils.isEmpty covers both null and "", so either one hides the IP label.
        if (TextUtils.isEmpty(entity.getIp_location())) {
            setVisible(R.id.tv_ip_address, false);
        } else {
            setVisible(R.id.tv_ip_address, true);
            setText(R.id.tv_ip_address, entity.getIp_location());
        }

        UserLevelLayout level_view = (UserLevelLayout) getView(R.id.level_view);
        level_view.setUserTags(entity.getUser_tags());
        // The cast requires level_view's parent to be a LinearLayout. The 2dp top gap is used only
        // when a nickname is shown above it; otherwise the gap is 0.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) level_view.getLayoutParams();
        if (StringUtil.isNotEmpty(entity.getNickname())) {
            layoutParams.topMargin = DensityUtil.dp2px(context, 2);
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(context, 0);
        }
        // A new dialog is built on each tap, so it always shows the entity bound at the time of
        // the tap.
        setOnClickListener(R.id.ll_below, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaiBottomDialog bottomHolDialog = new PaiBottomDialog(context, entity, listener2);
                bottomHolDialog.show();
            }
        });
        setLikeIcon(context, R.id.img_zan, entity.getIs_liked());
        bindLikeAvatars(context, entity.getLike_num(), entity.getId(), entity.getLikes());
        bindReplies(context, entity.getReply_num(), entity, fm, listener);
        setExpandableContent(context, expandState, position, R.id.expand_text_view, R.id.expandable_text, entity.getContent(), entity.getTags(), entity.getUser_id(), entity.getModule_from());
        setOnClickListener(R.id.expandable_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For ads, the tap opens the ad target and reports the click under the same event
                // key as the row click below. For other posts, FastClickUtil drops repeated taps
                // before the direct link opens.
                if (entity.getIs_ad() == 1) {
                    RouterPaths.openByType(context, entity.getTo_type(), entity.getTo_id() + "", "", entity.getTo_url(), 0, "");
                    // 点击信息流广告事件上报
                    ExposureTracker.reportClick(context, 0, "5_2", String.valueOf(entity.getId()));
                } else {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    RouterPaths.openByDirect(context, entity.getDirect(), false);
                }
            }
        });
        // This stores the text as the view now shows it, after formatting, rather than the raw
        // content.
        entity.setTextViewContent(((ExpandableTextview) getView(R.id.expand_text_view)).getText().toString());
        // The copied text is captured once at bind time, so a long press copies what this bind
        // showed.
        setOnLongClickListener(R.id.expandable_text, new clipboard.CopyTextLongClickListener(context, ((TextView) getView(R.id.expandable_text)).getText().toString()));
        setOnClickListener(R.id.tv_share, new clicklistener.ShareClickListener(context, entity));
        setOnClickListener(R.id.ll_zan_operation, new LikeClickListener(context, entity, listener, this));
        setOnClickListener(R.id.tv_pinglun, new CommentClickListener(entity, context, fm, listener));
        setOnClickListener(R.id.address_Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapNavigator.Companion.openLocation(context, entity.getLatitude(), entity.getLongitude(), entity.getAddress(), true, new callback.DataCallback<MapAddressResultData>() {
                    @Override
                    public void getData(MapAddressResultData data) {

                    }
                });
            }
        });
        // The tap handler above is attached either way. The address row and its text are shown
        // only when the address is non-empty.
        if (TextUtils.isEmpty(entity.getAddress())) {
            setGone(R.id.address_Layout, false);
        } else {
            setVisible(R.id.address_Layout, true);
            setText(R.id.tv_address, entity.getAddress());
        }

        // Ads hide the share row and the more-menu row. The ad tag appears only when show_ad > 0.
        if (entity.getIs_ad() == 1) {
            setGone(R.id.share_layout, false);
            setGone(R.id.ll_below, false);
            if (entity.getShow_ad() > 0) {
                ImageView ivAd = (ImageView) getView(R.id.imv_tuiguang);

                // show_ad is passed only when the drawable is first created. Later binds keep that
                // instance, call updateTag, and resize the ImageView to the drawable's intrinsic
                // width and height so the view fits the updated tag.
                if (this.adDrawable == null) {
                    this.adDrawable = new AdTagDrawable(context, entity.getShow_ad(), "广告", "b3b3b3");
                } else {
                    this.adDrawable.updateTag("广告", "b3b3b3");
                    ViewGroup.LayoutParams params = ivAd.getLayoutParams();
                    params.width = this.adDrawable.getIntrinsicWidth();
                    params.height = this.adDrawable.getIntrinsicHeight();
                    ivAd.setLayoutParams(params);
                }

                setImageDrawable(R.id.imv_tuiguang, this.adDrawable);

                setVisible(R.id.imv_tuiguang, true);
                // Tapping the tag opens the close popup anchored to the tag image and carries the
                // close callback and this entity.
                ivAd.setOnClickListener(new ClosePopupListener(this, context, ivAd, listener3, entity));
            } else {
                setGone(R.id.imv_tuiguang, false);
            }
        } else {
            setVisible(R.id.share_layout, true);
            setVisible(R.id.ll_below, true);
            setGone(R.id.imv_tuiguang, false);
        }

        // 红包
        if (entity.getRedpkg() == 0) {
            ((TextView) getView(R.id.tv_share)).setCompoundDrawablePadding(DensityUtil.dp2px(context, 4));
            setGone(R.id.imv_red_packet, false);
        } else {
            setVisible(R.id.imv_red_packet, true);
            ((TextView) getView(R.id.tv_share)).setCompoundDrawablePadding(DensityUtil.dp2px(context, 12));
            if (entity.getRedpkg() == 1) {//有红包有效
                setImageResource(R.id.imv_red_packet, R.mipmap.icon_pai_red_packet);
            } else if (entity.getRedpkg() == 2) {//有红包无效
                setImageResource(R.id.imv_red_packet, R.mipmap.icon_pai_red_packet_empty);
            }
        }
        // A null video or an empty video URL counts as no video. The video branch reads attachment
        // 0 for the cover image and its size, so a post with a video URL needs at least one
        // attachment.
        if (null == entity.getVideo() || StringUtil.isEmpty(entity.getVideo().getUrl())) {
            if (entity.getAttaches().size() > 0) {
                getView(R.id.imageLayout).setVisibility(View.VISIBLE);
                getView(R.id.rl_video).setVisibility(View.GONE);
                bindImages(position, R.id.imageLayout, entity);
            } else {
                getView(R.id.imageLayout).setVisibility(View.GONE);
                getView(R.id.rl_video).setVisibility(View.GONE);
            }
        } else {
            getView(R.id.imageLayout).setVisibility(View.GONE);
            getView(R.id.rl_video).setVisibility(View.VISIBLE);
            bindVideo(context, entity.getDirect(), entity.getVideo().getUrl(), entity.getAttaches().get(0).getUrl(), entity.getAttaches().get(0).getWidth(), entity.getAttaches().get(0).getHeight());
        }

        //置顶
        if (entity.getIs_top() == 1 && (entity.getIs_ad() != 1)) {
            setVisible(R.id.tv_align_top, true);
        } else {
            setGone(R.id.tv_align_top, false);
        }

        // A tap on the whole row follows the same ad and non-ad routing as a tap on the content
        // text.
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getIs_ad() == 1) {
                    RouterPaths.openByType(context, entity.getTo_type(), entity.getTo_id() + "", "", entity.getTo_url(), 0, "");
                    // 点击信息流广告事件上报
                    ExposureTracker.reportClick(context, 0, "5_2", String.valueOf(entity.getId()));
                } else {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    RouterPaths.openByDirect(context, entity.getDirect(), false);
                }
            }
        });
    }

    public YcNineGridView getNineGridView(@IdRes int rootViewId) {
        return getView(rootViewId);
    }

    /**
     * The entity is stored as the grid's view tag so code holding only the view can get the post
     * back.
     */
    public YcNineGridView tagNineGridView(@IdRes int rootViewId, InfoFlowPaiEntity entity) {
        YcNineGridView nineGridView = getView(rootViewId);
        nineGridView.setTag(entity);
        return nineGridView;
    }

    /**
     * Empty or null text hides the view but still calls setContent with "", the state map and the
     * position, so the recycled view's old content is replaced. Non-empty text is first formatted
     * into a SpannableString using the topic tags, module_from and user_id.
     */
    public BaseViewHolder setExpandableContent(Context context, SparseBooleanArray collapsedStatus, int position, @IdRes int viewId, @IdRes int tvViewId, String text, List<TopicEntity.DataEntity> tags, int user_id, int module_from) {
        ExpandableTextview et = getView(viewId);

        if (TextUtils.isEmpty(text)) {
            et.setVisibility(View.GONE);
            et.setContent("", collapsedStatus, position);
        } else {
            et.setVisibility(View.VISIBLE);
            SpannableString ss = SpannableTextUtil.formatContent(context, (TextView) getView(tvViewId), text, text, true, tags, module_from, user_id, true);
            et.setContent(ss, collapsedStatus, position);
        }

        return this;
    }

    public BaseViewHolder bindImages(final int position, int rootViewId, final InfoFlowPaiEntity entity) {
        YcNineGridView nineGridView = getView(rootViewId);
        // The grid gets the post id, its attachments, the ad flag and a click listener built from
        // the entity.
        nineGridView.setData(entity.getId(), entity.getAttaches(), entity.getIs_ad(), new YcImageview.EntityClickListener(entity));
        return this;
    }

    public BaseViewHolder setLikeIcon(Context context, @IdRes int likeIconId, int isLiked) {
        ImageView imageIcon = getView(likeIconId);
        // Only isLiked == 1 shows the pressed thumb, tinted with the app's main color. Any other
        // value shows the plain icon.
        if (isLiked == 1) {
            Drawable drawable = DrawableTintUtil.tint(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed),
                    ConfigHelper.getColorMainInt(context));
            imageIcon.setImageDrawable(drawable);
        } else {
            imageIcon.setImageResource(R.mipmap.icon_like_small_normal);
        }
        return this;
    }

    // 点赞了大拇指的头像列表
    public BaseViewHolder bindLikeAvatars(final Context context, int like_num, final int id, List<InfoFlowPaiEntity.Like> list) {
        ImageView sdvAvatars[] = new ImageView[8];
        TextView tvZanNum = getView(R.id.tv_zan_num);
        LinearLayout likeLayout = getView(R.id.like_Layout);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() == 0) {
            likeLayout.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
        }
        sdvAvatars[0] = getView(R.id.sdv_head_one);
        sdvAvatars[1] = getView(R.id.sdv_head_two);
        sdvAvatars[2] = getView(R.id.sdv_head_three);
        sdvAvatars[3] = getView(R.id.sdv_head_four);
        sdvAvatars[4] = getView(R.id.sdv_head_five);
        sdvAvatars[5] = getView(R.id.sdv_head_six);
        sdvAvatars[6] = getView(R.id.sdv_head_seven);
        sdvAvatars[7] = getView(R.id.sdv_head_eight);

        final int maxSize = 8;
        for (int k = 0; k < maxSize; k++) {
            if (k < list.size()) {
                ImageLoaderUtil.INSTANCE.loadAvatar(sdvAvatars[k], list.get(k).getAvatar());
                sdvAvatars[k].setVisibility(View.VISIBLE);
            } else {
                sdvAvatars[k].setVisibility(View.GONE);
            }
        }
        // The count shows the larger of the list size and like_num. For example, like_num 3 with 5
        // avatars shows "5赞", and like_num 20 with 8 avatars shows "20赞".
        if (list.size() > like_num) {
            tvZanNum.setText(list.size() + "赞");
        } else {
            tvZanNum.setText(like_num + "赞");
        }

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like list page receives the post id as the string extra "side_id".
                Intent i = new Intent(context, RouterPaths.findActivityClass(QfRouterClass.PaiLikeListActivity));
                i.putExtra("side_id", id + "");
                context.startActivity(i);
            }
        });
        return this;
    }

    // 评论区
    public BaseViewHolder bindReplies(Context context, int reply_num, final InfoFlowPaiEntity entity, final FragmentManager fm, final PaiActionListener listener) {
        LinearLayout replyLayout = getView(R.id.reply_Layout);
        TextView[] tvReplies = new TextView[4];
        tvReplies[0] = getView(R.id.tv_pinglun_one);
        tvReplies[1] = getView(R.id.tv_pinglun_two);
        tvReplies[2] = getView(R.id.tv_pinglun_three);
        tvReplies[3] = getView(R.id.tv_pinglun_four);
        View bottomDivider = getView(R.id.divier2);

        TextView tvReplyNum = getView(R.id.tv_pinglun_num);
        if (reply_num <= 0) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
        }

        for (int k = 0; k < 4; k++) {
            if (k < reply_num && k < entity.getReplies().size()) {
                final InfoFlowPaiEntity.Reply reply = entity.getReplies().get(k);
                tvReplies[k].setVisibility(View.VISIBLE);
                // A reply with no reply_nickname is shown as a plain comment. Otherwise it is
                // shown as a reply to that user, with both user ids passed for linking.
                if (TextUtils.isEmpty(entity.getReplies().get(k).getReply_nickname())) {
                    SpannableTextUtil.setReplyText(context, tvReplies[k], entity.getReplies().get(k).getNickname(), entity.getReplies().get(k).getContent(), entity.getReplies().get(k).getUser_id(), true);
                } else {
                    SpannableTextUtil.setReplyToText(context, tvReplies[k], reply.getNickname(), reply.getReply_nickname(), reply.getContent(),
                            reply.getUser_id(), reply.getReply_user_id(), true);
                }
                // Replies with reward_type 3 use a red-pink text color; all others use dark gray.
                // Both cases set the color so a recycled line never keeps the previous one.
                if (reply.getReward_type() == 3) {
                    tvReplies[k].setTextColor(Color.parseColor("#FF7A7A"));
                } else {
                    tvReplies[k].setTextColor(Color.parseColor("#333333"));
                }
                // The loop index is copied into a final local so the anonymous long-press listener
                // can capture it.
                final int index = k;
                // The window token is read at bind time and passed to the click listener.
                tvReplies[k].setOnClickListener(new ReplyItemClickListener(entity, index, context, tvReplies[k].getWindowToken(), fm, listener));
                tvReplies[k].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        replydialog.ReplyBottomDialog qfBottomHolderReply = new replydialog.ReplyBottomDialog(context, entity, index, listener);
                        qfBottomHolderReply.show();
                        // Returning true consumes the long click, so the reply's click doesn't run too.
                        return true;
                    }
                });
            } else {
                tvReplies[k].setVisibility(View.GONE);
            }
        }
        // The view-all link and its divider show only when there are more than 4 replies, but its
        // text and tap handler are set on every bind.
        if (reply_num > 4) {
            tvReplyNum.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            tvReplyNum.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        tvReplyNum.setText("查看全部(" + reply_num + ")");
        tvReplyNum.setOnClickListener(new AllRepliesClickListener(context, entity.getId() + ""));

        return this;
    }

    /**
     * Sizes the video box from the cover's aspect ratio. A wider-than-tall cover uses the long
     * width; otherwise, including a square cover, it uses the small width. Height is width ×
     * coverHeight / coverWidth; for example, a 600px width with a 1280×720 cover gives a height of
     * 337.
     */
    public InfoFlowPaiViewHolder bindVideo(Context context, String direct, String videoUrl, String cover, int coverWidth, int coverHeight) {
        ImageView coverView = getView(R.id.sdv_cover);
        ImageView play = getView(R.id.imv_play);
        RelativeLayout videoLayout = getView(R.id.rl_video);
        // The cast requires the video layout's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();
        if (coverWidth > coverHeight) {
            layoutParams.width = (int) ResourceUtil.getDimension(R.dimen.list_video_long_width);
            layoutParams.height = (int) (layoutParams.width * ((float) coverHeight / coverWidth));
        } else {
            layoutParams.width = (int) ResourceUtil.getDimension(R.dimen.list_video_small_width);
            layoutParams.height = (int) (layoutParams.width * ((float) coverHeight / coverWidth));
        }
        videoLayout.setLayoutParams(layoutParams);
        // Rounded corners are requested only when the cover view is an RImageView. Both paths use
        // a gray placeholder and a gray error image.
        if (getView(R.id.sdv_cover) instanceof RImageView) {
            imageloader.ImageLoader.INSTANCE.load(getView(R.id.sdv_cover), uri.UriUtil.parse(context, cover), imageloader.ImageOptions.Companion.placeholder(R.color.color_c3c3c3).errorImage(R.color.color_c3c3c3).cornerRadius((int) context.getResources().getDimension(R.dimen.info_flow_gradient_corner)).build());
        } else {
            imageloader.ImageLoader.INSTANCE.load(getView(R.id.sdv_cover), uri.UriUtil.parse(context, cover), imageloader.ImageOptions.Companion.placeholder(R.color.color_c3c3c3).errorImage(R.color.color_c3c3c3).build());
        }

        coverView.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterPaths.openByDirect(context, direct, false);
            }
        });
        return this;
    }
}
