/*
 * Binds one info-flow post, ordinary or ad, to a recycled list row: author header, counters,
 * expandable text, replies, media, ad tag, red-packet icon and click routes. bindData is the entry
 * point and calls the setter helpers in turn, reading layout choices from the global
 * AppConfig.infoFlowPaiStyle. Because rows are reused, most branches set visibility, text or
 * listeners in both cases, so the previous post's values are overwritten. The ad tag drawable is
 * the only state the holder keeps between binds. Ad posts route taps through jumpByType with a
 * click report, while ordinary posts open their direct link behind a fast-click guard.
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
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;
import com.wangjing.expandablelayout.ExpandableTextview;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.StringUtil;
import com.wangjing.utilslibrary.FastClickUtil;
import com.wangjing.utilslibrary.ResourceUtil;

import listener.FreshSideClickListener;

import dialog.MoreReportDialog;

import java.util.ArrayList;
import java.util.List;

import navigation.MapHelper;
import router.RouterPaths;

import drawable.AdTagDrawable;

import clicklistener.AllRepliesClickListener;
import clicklistener.ReplyItemClickListener;
import clicklistener.LikeClickListener;
import clicklistener.ReplyClickListener;
import clicklistener.ShareClickListener;

import config.AppConfig;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import media.MediaUriHelper;

public class InfoFlowPaiFreshViewHolder extends BaseViewHolder {
    public static final String TAG = "InfoFlowPaiViewHolder";
    /**
     * Created on the first ad bind with that post's show_ad value and reused after that; later
     * binds call update with only the label and color.
     */
    public AdTagDrawable adDrawable;

    /**
     * Avatar tap target: when is_ad is 0 it opens the person home screen with the user id as the
     * string extra uid; any other value opens the post's store page link instead.
     */
    public static void openProfileOrStore(InfoFlowPaiEntity data, Context context, View v) {
        if (data.getIs_ad() == 0) {
            Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.PersonHomeActivity));
            intent.putExtra("uid", "" + data.getUser_id());
            context.startActivity(intent);
        } else {
            RouterPaths.openDirect(context, data.getStore_page(), false);
        }

    }

    public InfoFlowPaiFreshViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * Fills every view of the row from data. position keys the expanded or collapsed state in
     * expandableTextViewLongStateArray, and iMenuItemClickListener reaches the ad popup menu and
     * may be null. setExpandableContent must run before the rendered text is read back into the
     * entity.
     */
    public void bindData(Context context, final InfoFlowPaiEntity data, int position, FragmentManager supportFragmentManager, FreshSideClickListener iFreshSideClickListener, MoreReportDialog.OnMoreReportClickListener iMoreReportClickListener, SparseBooleanArray expandableTextViewLongStateArray, BaseView.OnMenuItemClickListener iMenuItemClickListener) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) getView(R.id.ll_margin)).getLayoutParams();
        // Styles 3 and 4 indent the content block 14dp; every other style indents it 69dp.
        if (AppConfig.infoFlowPaiStyle != 3 && AppConfig.infoFlowPaiStyle != 4) {
            layoutParams.leftMargin = DensityUtil.dip2px(context, 69);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px(context, 14);
        }
        LayerIconsAvatar avatar = getView(R.id.la_avatar);
        avatar.setData(data.getAvatar(), data.getBadges(), v -> {
            openProfileOrStore(data, context, v);
        });
        setText(R.id.tv_name, data.getNickname());
        setText(R.id.tv_time, data.getCreated_at());
        if (TextUtils.isEmpty(data.getIp_location())) {
            setVisible(R.id.tv_ip_address, false);
        } else {
            setVisible(R.id.tv_ip_address, true);
            setText(R.id.tv_ip_address, data.getIp_location());
        }
        UserLevelLayout levelView = getView(R.id.level_view);
        levelView.setTags(data.getUser_tags());
        RelativeLayout.LayoutParams layoutTParams = (RelativeLayout.LayoutParams) levelView.getLayoutParams();

        // The level tags sit 2dp below the nickname only when a nickname is present; otherwise
        // they sit flush at 0dp.
        if (StringUtil.isNotEmpty(data.getNickname())) {
            layoutTParams.topMargin = DensityUtil.dip2px(context, 2);
        } else {
            layoutTParams.topMargin = DensityUtil.dip2px(context, 0);
        }
        setText(R.id.tv_read_num, data.getView_num() + " 浏览");
        setText(R.id.tv_like_num, data.getLike_num() + " 点赞");
        // Tapping the like count opens the like list for this post, passing its id as the string
        // extra side_id.
        setOnClickListener(R.id.tv_like_num, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.PaiLikeListActivity));
                intent.putExtra("side_id", "" + data.getId());
                context.startActivity(intent);
            }
        });

        // ll_below opens the more/report dialog; ad binds hide it further down.
        setOnClickListener(R.id.ll_below, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreReportDialog moreReportDialog = new MoreReportDialog(context, data, iMoreReportClickListener);
                moreReportDialog.show();
            }
        });

        setLikeIcon(context, R.id.img_zan, data.getIs_liked());
        // Reply rows are driven by reply_num, the total count, not by the size of the loaded
        // replies list.
        setReplies(context, data.getReply_num(), data, supportFragmentManager, iFreshSideClickListener);

        setExpandableContent(context, expandableTextViewLongStateArray, position, R.id.expand_text_view, R.id.expandable_text, data.getContent(), data.getTags(), data.getUser_id(), data.getModule_from());
        // Ad posts jump to their to_type/to_id/to_url target and report an ad click with the code
        // "5_2", with no debounce. Ordinary posts drop a tap that FastClickUtil flags as too fast,
        // then open the direct link. The whole row uses the same rule.
        setOnClickListener(R.id.expandable_text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data.getIs_ad() == 1) {
                    RouterPaths.jumpByType(context, data.getTo_type(), "" + data.getTo_id(), "", data.getTo_url(), 0, "");
                    ExposureTracker.reportAdClick(context, 0, "5_2", String.valueOf(data.getId()));
                } else {
                    if (FastClickUtil.isFastClick()) return;
                    RouterPaths.openDirect(context, data.getDirect(), false);
                }
            }
        });
        // Stores the text as rendered by setExpandableContent back on the entity, so this must
        // follow that call.
        data.setTextViewContent(((ExpandableTextview) getView(R.id.expand_text_view)).getText().toString());
        // Long press copies the plain text of the inner text view as it stands at bind time.
        setOnLongClickListener(R.id.expandable_text, new clipboard.CopyLongClickListener(context, ((TextView) getView(R.id.expandable_text)).getText().toString()));
        // 分享
        setOnClickListener(R.id.imv_share, new ShareClickListener(context, data));
        // 点赞
        setOnClickListener(R.id.img_zan, new  LikeClickListener(context, data, iFreshSideClickListener, this));
        // 评论
        setOnClickListener(R.id.imv_reply, new ReplyClickListener(data, context, supportFragmentManager, iFreshSideClickListener));
        setOnClickListener(R.id.address_Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result callback is empty, so nothing comes back to the row from the map
                // screen.
                MapHelper.Companion.openLocation(context, data.getLatitude(), data.getLongitude(), data.getAddress(), true, new callback.DataCallback<MapAddressResultData>() {
                    @Override
                    public void getData(MapAddressResultData data) {
                    }
                });
            }
        });
        // Rows without an address hide the address block; otherwise it shows the address text.
        if (TextUtils.isEmpty(data.getAddress())) {
            setGone(R.id.address_Layout, false);
        } else {
            setVisible(R.id.address_Layout, true);
            setText(R.id.tv_address, data.getAddress());
        }
        // 广告相关
        if (data.getIs_ad() == 1) {
            setGone(R.id.share_layout, false);
            setGone(R.id.ll_below, false);
            if (data.getShow_ad() > 0) {
                ImageView images = getView(R.id.imv_tuiguang);
                // On reuse the same drawable object gets a new label and color, and the image view
                // is resized to the drawable's intrinsic width and height.
                if (adDrawable == null) {
                    adDrawable = new AdTagDrawable(context, data.getShow_ad(), "广告", "b3b3b3");
                } else {
                    adDrawable.update("广告", "b3b3b3");
                    ViewGroup.LayoutParams layoutImageParams = images.getLayoutParams();
                    layoutImageParams.width = adDrawable.getIntrinsicWidth();
                    layoutImageParams.height = adDrawable.getIntrinsicHeight();
                    images.setLayoutParams(layoutImageParams);
                }
                setImageDrawable(R.id.imv_tuiguang, adDrawable);
                setVisible(R.id.imv_tuiguang, true);
                // A fresh AdMenuClickListener per bind captures this post, so the popup reports
                // the id of the post currently shown.
                images.setOnClickListener(new AdMenuClickListener(this, context, images, iMenuItemClickListener, data));
            } else {
                setGone(R.id.imv_tuiguang, false);
            }
        } else {
            // Ordinary posts show sharing and the report trigger again, since an earlier ad bind
            // may have hidden them on this reused view.
            setVisible(R.id.share_layout, true);
            setVisible(R.id.ll_below, true);
            setGone(R.id.imv_tuiguang, false);
        }
        // 红包
        if (data.getRedpkg() == 0) {
            setGone(R.id.imv_red_packet, false);
        } else {
            setVisible(R.id.imv_red_packet, true);
            if (data.getRedpkg() == 1) {
                setImageResource(R.id.imv_red_packet, R.mipmap.icon_pai_red_packet);
            } else if (data.getRedpkg() == 2) {
                setImageResource(R.id.imv_red_packet, R.mipmap.icon_pai_red_packet_empty);
            }
        }
        FreshPuzzleImageView nineGridPuzzle = getView(R.id.puzzleImageView);
        // Media choice: a video with a non-empty URL wins over images, images come next, and with
        // neither all three media views are hidden. Styles 2 and 4 send both video and images to
        // the puzzle view; other styles use rl_video or the nine-grid imageLayout.
        if (data.getVideo() != null && !StringUtil.isEmpty(data.getVideo().getUrl())) {
            //视频
            getView(R.id.imageLayout).setVisibility(View.GONE);
            if (AppConfig.infoFlowPaiStyle == 2 || AppConfig.infoFlowPaiStyle == 4) {
                nineGridPuzzle.setVisibility(View.VISIBLE);
                getView(R.id.rl_video).setVisibility(View.GONE);
                nineGridPuzzle.setData(data);
            } else {
                nineGridPuzzle.setVisibility(View.GONE);
                getView(R.id.rl_video).setVisibility(View.VISIBLE);
                // The first attachment supplies the cover image and its width and height for
                // sizing the video box.
                setVideo(context, data.getDirect(), data.getVideo().getUrl(), data.getAttaches().get(0).getUrl(), data.getAttaches().get(0).getWidth(), data.getAttaches().get(0).getHeight());
            }
        } else if (data.getAttaches().size() > 0) {
            if (AppConfig.infoFlowPaiStyle == 2 || AppConfig.infoFlowPaiStyle == 4) {
                getView(R.id.imageLayout).setVisibility(View.GONE);
                nineGridPuzzle.setVisibility(View.VISIBLE);
                nineGridPuzzle.setData(data);
            } else {
                nineGridPuzzle.setVisibility(View.GONE);
                getView(R.id.imageLayout).setVisibility(View.VISIBLE);
                setImages(position, R.id.imageLayout, data);
            }
            getView(R.id.rl_video).setVisibility(View.GONE);
        } else {
            //无视频和图片
            getView(R.id.imageLayout).setVisibility(View.GONE);
            nineGridPuzzle.setVisibility(View.GONE);
            getView(R.id.rl_video).setVisibility(View.GONE);
        }
        // The pinned label is shown only for non-ad posts with is_top equal to 1.
        if (data.getIs_top() == 1 && data.getIs_ad() != 1) {
            setVisible(R.id.tv_align_top, true);
        } else {
            setGone(R.id.tv_align_top, false);
        }
        getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data.getIs_ad() == 1) {
                    RouterPaths.jumpByType(context, data.getTo_type(), "" + data.getTo_id(), "", data.getTo_url(), 0, "");
                    ExposureTracker.reportAdClick(context, 0, "5_2", String.valueOf(data.getId()));
                } else {
                    if (FastClickUtil.isFastClick()) return;
                    RouterPaths.openDirect(context, data.getDirect(), false);
                }
            }
        });
    }

    /**
     * Casts the view found by id, so an id that is not a FreshYcNineGridView throws
     * ClassCastException.
     */
    public FreshYcNineGridView getNineGridView(int IdRes) {
        return (FreshYcNineGridView) getView(IdRes);
    }

    /**
     * Same lookup, but first stores the entity as the view's tag so code holding only the view can
     * read the post back.
     */
    public FreshYcNineGridView getNineGridViewWithTag(int IdRes, InfoFlowPaiEntity entity) {
        FreshYcNineGridView nineGrid = (FreshYcNineGridView) getView(IdRes);
        nineGrid.setTag(entity);
        return nineGrid;
    }

    /**
     * Empty or null content hides the widget but still calls setText with an empty string and the
     * position, so the reused widget does not keep the previous post's text. Non-empty content is
     * turned into a spannable with topic tags, module and user id before display. Returns this for
     * chaining.
     */
    public BaseViewHolder setExpandableContent(Context context, SparseBooleanArray expandableTextViewLongStateArray, int position, int expandId, int normalId, String content, List<TopicEntity.DataEntity> topicTag, int user_id, int modelFrom) {


        ExpandableTextview textViewExpand = getView(expandId);
        if (TextUtils.isEmpty(content)) {
            textViewExpand.setVisibility(View.GONE);
            textViewExpand.setText("", expandableTextViewLongStateArray, position);
        } else {
            textViewExpand.setVisibility(View.VISIBLE);
            SpannableString showContent = SpannableTextUtil.formatContent(context, getView(normalId), content, content, true, topicTag, modelFrom, user_id, true);
            textViewExpand.setText(showContent, expandableTextViewLongStateArray, position);
        }
        return this;
    }

    /**
     * Binds the post's attachments to the grid with the post id and ad flag; image taps go to a
     * listener built from the whole entity.
     */
    public BaseViewHolder setImages(int position, int imageViewId, final InfoFlowPaiEntity data) {
        FreshYcNineGridView gridView = getView(imageViewId);
        gridView.bindImages(data.getId(), data.getAttaches(), data.getIs_ad(), new FreshYcImageview.OnImageClickListener(data));
        return this;
    }

    /**
     * state 1 shows the selected icon tinted with the theme's main color; any other value shows
     * the plain unselected icon.
     */
    public BaseViewHolder setLikeIcon(Context mContext, int IdRes, int state) {
        ImageView tv_like_no = getView(IdRes);
        if (state == 1) {
            Drawable topicDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_fresh_side_like_selected);
            tv_like_no.setImageDrawable(DrawableTintUtil.tint(topicDrawable, ConfigHelper.getColorMainInt(mContext)));
        } else {
            tv_like_no.setImageResource(R.mipmap.icon_fresh_side_like_unselected);
        }
        return this;
    }

    /**
     * A null likes list is treated as empty, which hides the whole like block.
     */
    public BaseViewHolder setLikeAvatars(Context mContext, int like_num, int side_id, List<InfoFlowPaiEntity.Like> likes) {
        ImageView[] avatars = new ImageView[8];
        TextView zan_num = getView(R.id.tv_zan_num);
        LinearLayout like_Layout = getView(R.id.like_Layout);

        if (likes == null) {
            likes = new ArrayList();
        }

        if (likes.size() == 0) {
            like_Layout.setVisibility(View.GONE);
        } else {
            like_Layout.setVisibility(View.VISIBLE);
        }


        avatars[0] = getView(R.id.sdv_head_one);
        avatars[1] = getView(R.id.sdv_head_two);
        avatars[2] = getView(R.id.sdv_head_three);
        avatars[3] = getView(R.id.sdv_head_four);
        avatars[4] = getView(R.id.sdv_head_five);
        avatars[5] = getView(R.id.sdv_head_six);
        avatars[6] = getView(R.id.sdv_head_seven);
        avatars[7] = getView(R.id.sdv_head_eight);


        // Fills up to eight avatar slots in order; slots past the end of the list are hidden, so
        // three likes show slots 0 to 2 only.
        for (int i = 0; i < 8; i++) {
            if (i < likes.size()) {
                ImageLoaderUtil.INSTANCE.loadAvatar(avatars[i], likes.get(i).getAvatar());
                avatars[i].setVisibility(View.VISIBLE);
            } else {
                avatars[i].setVisibility(View.GONE);
            }
        }
        // Shows the larger of the list size and like_num: 3 likes with like_num 10 gives "10赞",
        // while 5 likes with like_num 2 gives "5赞".
        if (likes.size() > like_num) {
            zan_num.setText(likes.size() + "赞");
        } else {
            zan_num.setText(like_num + "赞");
        }
        like_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RouterPaths.getRouterClass(QfRouterClass.PaiLikeListActivity));
                intent.putExtra("side_id", "" + side_id);
                mContext.startActivity(intent);
            }
        });
        return this;
    }

    /**
     * Shows at most four reply rows, and row i is visible only when i is below both replyCountShow
     * and the number of loaded replies. For example, replyCountShow 6 with 3 loaded replies shows
     * rows 0 to 2 and hides row 3. The whole block is hidden when replyCountShow is zero or
     * negative.
     */
    public BaseViewHolder setReplies(Context mContext, int replyCountShow, InfoFlowPaiEntity entity, FragmentManager supportFragmentManager, FreshSideClickListener iFreshSideClickListener) {
        LinearLayout reply_Layout = getView(R.id.reply_Layout);
        TextView[] textViews = new TextView[4];
        textViews[0] = getView(R.id.tv_pinglun_one);
        textViews[1] = getView(R.id.tv_pinglun_two);
        textViews[2] = getView(R.id.tv_pinglun_three);
        textViews[3] = getView(R.id.tv_pinglun_four);
        TextView tv_pinglun_num = getView(R.id.tv_pinglun_num);
        if (replyCountShow <= 0) {
            reply_Layout.setVisibility(View.GONE);
        } else {
            reply_Layout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < 4; i++) {

            if (i < replyCountShow && i < entity.getReplies().size()) {
                InfoFlowPaiEntity.Reply reply = entity.getReplies().get(i);
                textViews[i].setVisibility(View.VISIBLE);

                // Without a reply-target nickname the row is rendered as a plain comment;
                // otherwise it is rendered as one user replying to another.
                if(TextUtils.isEmpty(entity.getReplies().get(i).getReply_nickname())) {
                    SpannableTextUtil.setReplyContent(mContext,
                        textViews[i],
                        entity.getReplies().get(i).getNickname(),
                        entity.getReplies().get(i).getContent(),
                        entity.getReplies().get(i).getUser_id(), true);
                } else{
                    SpannableTextUtil.setReplyToContent(mContext,
                            textViews[i],
                            reply.getNickname(),
                            reply.getReply_nickname(),
                            reply.getContent(),
                            reply.getUser_id(),
                            reply.getReply_user_id(),
                            true);
                }
                // Both branches set a color so a reused row does not keep the previous color;
                // reward_type 3 gets the red tone.
                if (reply.getReward_type()==3){
                    textViews[i].setTextColor(Color.parseColor("#FF7A7A"));
                }else {
                    textViews[i].setTextColor(Color.parseColor("#333333"));
                }
                textViews[i].setOnClickListener(new ReplyItemClickListener(entity, i, mContext,
                        textViews[i].getWindowToken(), supportFragmentManager, iFreshSideClickListener));
                // Copies the loop index into a final local so the long-press handler can capture
                // it.
                final int index = i;
                textViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new replydialog.ReplyActionDialog(mContext, entity, index, iFreshSideClickListener).show();
                        // Returning true consumes the long press, so lifting the finger doesn't
                        // also run the click listener set above.
                        return true;
                    }
                });

            } else {
                textViews[i].setVisibility(View.GONE);
            }
        }

        // The "view all" link appears only when there are more than four replies; replyCountShow 6
        // shows "查看全部(6)". Its text and listener are set either way.
        if (replyCountShow > 4) {
            tv_pinglun_num.setVisibility(View.VISIBLE);
        } else {
            tv_pinglun_num.setVisibility(View.GONE);
        }
        tv_pinglun_num.setText("查看全部(" + replyCountShow + ")");
        tv_pinglun_num.setOnClickListener(new AllRepliesClickListener(mContext, entity.getId() + ""));
        return this;
    }

    /**
     * Sizes the video box from the cover's aspect ratio. A landscape cover (width > height) uses
     * the long width dimen, any other cover the small width, and the box height is that width
     * times height/width. A 1280x720 cover with a long width of 240px gives 240 * 0.5625 = 135px.
     */
    public InfoFlowPaiFreshViewHolder setVideo(Context context, String direct, String url, String cover, int width, int height) {
        ImageView cover_sdv = getView(R.id.sdv_cover);
        ImageView play_imv = getView(R.id.imv_play);
        RelativeLayout layout_video = getView(R.id.rl_video);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_video.getLayoutParams();
        if (width > height) {
            int w = (int) ResourceUtil.getDimension(R.dimen.list_video_long_width);
            int h = (int) (w * ((float) height / width));
            lp.width = w;
            lp.height = h;
        } else {
            int w = (int) ResourceUtil.getDimension(R.dimen.list_video_small_width);
            int h = (int) (w * ((float) height / width));
            lp.width = w;
            lp.height = h;
        }
        layout_video.setLayoutParams(lp);

        // The cover loads through MediaUriHelper, with the same gray rounded shape as both
        // placeholder and error image.
        ImageLoader.INSTANCE.load(cover_sdv, MediaUriHelper.getUri(context, cover), ImageOptions.Companion.placeholder(R.drawable.bg_corner_4_c3c3c3).error(R.drawable.bg_corner_4_c3c3c3).cornerRadius(4).build());
        cover_sdv.setVisibility(View.VISIBLE);
        play_imv.setVisibility(View.VISIBLE);

        // Tapping the video box opens the post's direct link rather than a player, with no
        // fast-click guard.
        layout_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RouterPaths.openDirect(context, direct, false);

            }
        });
        return this;
    }
}
