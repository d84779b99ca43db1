/*
 * Renders one top-level reply card, with its nested sub-replies, inside a vlayout-based list, so
 * the adapter always reports exactly one item for the single PaiReplyEntity it was built with. The
 * constructor sets an expand/collapse state on that entity. onBindViewHolder reads this state to
 * decide which of the "more" and collapse buttons appear, and the button handlers change the
 * entity's items and state, then call notifyDataSetChanged to redraw. Loading more sub-replies,
 * liking, posting a reply and deleting each go through a PaiService call or a dialog, and their
 * success callbacks change the same shared replyEntity. A long press opens a ReplyActionDialog
 * whose actions depend on whether the current user wrote the reply.
 */
package com.quadalio.module.adapter.a_123;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.event.pai.ReplyInfoEvent;
import com.qianfanyun.base.entity.pai.newpai.PaiMoreReplyEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiReplyCallBackEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiReplyEntity;
import com.qianfanyun.base.entity.pai.newpai.ReplyLike;
import com.qianfanyun.base.entity.photo.PhotoPreviewEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.ActionCheckUtil;
import com.qianfanyun.base.util.ReportHelper;
import com.qianfanyun.base.util.EventBusHelper;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ReplyListHelper;
import com.qianfanyun.base.util.SpannableTextUtil;
import com.qianfanyun.base.wedgit.LayerIconsAvatar;
import com.qianfanyun.base.wedgit.UserLevelLayout;
import com.qianfanyun.base.wedgit.pai.PaiReplyView;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;

import dialog.ReplyActionDialog;

import java.util.ArrayList;
import java.util.List;

import router.LoginRouter;
import router.RouterPaths;

import retrofit2.Call;

import listener.NoDoubleClickListener;

import image.ImageOptions;
import image.ImageLoader;

public class PaiReplyAdapter extends QfModuleAdapter<PaiReplyEntity, PaiReplyAdapter.ReplyViewHolder> {

    public Context context;
    /**
     * Created once in the constructor and handed back from onCreateLayoutHelper, so the vlayout
     * host lays this single card out linearly.
     */
    public LayoutHelper layoutHelper;
    public LayoutInflater inflater;
    /**
     * The one reply this card shows. The bind code, button handlers, network callbacks and reply
     * dialog all read and change this same object, so its items list, reply_num and expand state
     * are shared by all of them.
     */
    public PaiReplyEntity replyEntity;
    /**
     * Set to 1 in the constructor and returned by getItemCount, so the host binds exactly one
     * card.
     */
    public int itemCount = 0;
    public int sourceType;
    /**
     * Passed as the identifier of the enclosing content to paging, the reply dialog, reporting,
     * removal and the posted ReplyInfoEvent.
     */
    public int sideId;
    /**
     * Captured in onCreateViewHolder and later cast to RecyclerView by the collapse handler to
     * scroll, so the host ViewGroup must be a RecyclerView for that cast to succeed.
     */
    public ViewGroup parentView;
    public FragmentManager fragmentManager;

    public void onReplyItemClick(PaiReplyEntity replyEntity){

    }

    public PaiReplyAdapter(Context context, FragmentManager fragmentManager, PaiReplyEntity replyEntity, int sourceType, int sideId) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        this.replyEntity = replyEntity;
        this.sourceType = sourceType;
        this.sideId = sideId;
        this.fragmentManager = fragmentManager;
        // itemsForShow is cleared before the copy, so building a second adapter on the same entity
        // does not duplicate its entries.
        this.replyEntity.getItemsForShow().clear();
        this.replyEntity.getItemsForShow().addAll(this.replyEntity.getItems());
        // Picks the starting state: 1 when the server's reply_num exceeds the sub-replies already
        // loaded, otherwise 0. For example, reply_num "10" with 3 items gives state 1, and
        // reply_num "3" with 3 items gives 0. reply_num is parsed with Integer.valueOf outside any
        // try, so a non-numeric value throws NumberFormatException out of the constructor.
        if (Integer.valueOf(this.replyEntity.getReply_num()) > this.replyEntity.getItems().size()) {
            this.replyEntity.setExpandOrCloseState(1);
        } else {
            this.replyEntity.setExpandOrCloseState(0);
        }

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int i) {
        // Returns the same constant for every position, so the host treats this card as a single
        // view type.
        return 123;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PaiReplyAdapter.ReplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each new holder overwrites this, and the collapse handler scrolls whichever ViewGroup
        // was stored last.
        parentView = viewGroup;
        return new ReplyViewHolder(inflater.inflate(R.layout.item_pai_details_replies, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PaiReplyAdapter.ReplyViewHolder replyViewHolder, final int i, final int pageNum) {

        // Every view is bound from replyEntity, not from position i. i is only forwarded to the
        // long-click listeners and the photo preview intent, and pageNum is only the collapse
        // handler's scroll target. The whole body sits in one try, so any exception skips the
        // remaining bindings and is only printed.
        try {
            // Captured as a string for the avatar click, which opens the user route with it as the
            // uid parameter.
            final String userId = "" + replyEntity.getUser().getUser_id();
            replyViewHolder.avatar.setAvatarAndBadges(replyEntity.getUser().getAvatar(), replyEntity.getUser().getBadges());
            replyViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterPaths.build("user").withParam("uid", userId).navigate(context);
                }
            });
            int gender = replyEntity.getUser().getGender();
            // Level tags are shown only for gender 0, 1 or 2; any other value hides the layout.
            if (gender == 0 || gender == 1 || gender == 2) {
                replyViewHolder.levelLayout.setVisibility(View.VISIBLE);
                replyViewHolder.levelLayout.setTags(replyEntity.getUser().getTags());
            } else {
                replyViewHolder.levelLayout.setVisibility(View.GONE);
            }
            // type selects the badge. 0 and any unlisted value hide both icons. 1 and 2 show the
            // reward icon with the gold or cash image. 3 shows the gift icon, loaded from the gift
            // URL with the grey default color as placeholder and error image.
            switch (replyEntity.getType()) {
                case 0:
                    replyViewHolder.giftIcon.setVisibility(View.GONE);
                    replyViewHolder.rewardIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    replyViewHolder.rewardIcon.setVisibility(View.VISIBLE);
                    replyViewHolder.rewardIcon.setImageResource(R.mipmap.ic_have_reward_gold);
                    replyViewHolder.giftIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    replyViewHolder.rewardIcon.setVisibility(View.VISIBLE);
                    replyViewHolder.rewardIcon.setImageResource(R.mipmap.ic_have_reward_cash);
                    replyViewHolder.giftIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    replyViewHolder.rewardIcon.setVisibility(View.GONE);
                    replyViewHolder.giftIcon.setVisibility(View.VISIBLE);
                    ImageLoader.INSTANCE.loadImage(replyViewHolder.giftIcon, "" + replyEntity.getGift().getUrl(),
                            ImageOptions.Companion.newBuilder().error(R.color.grey_image_default_bg).placeholder(R.color.grey_image_default_bg).build());
                    break;
                default:
                    replyViewHolder.rewardIcon.setVisibility(View.GONE);
                    replyViewHolder.giftIcon.setVisibility(View.GONE);
                    break;
            }
            // Type 3 also recolors the content text. Every other type sets the normal color back,
            // since a rebound view keeps whatever color it was last given.
            if (replyEntity.getType() == 3) {
                replyViewHolder.contentText.setTextColor(Color.parseColor("#FF7A7A"));
            } else {
                replyViewHolder.contentText.setTextColor(Color.parseColor("#444444"));
            }
            replyViewHolder.nameText.setText("" + replyEntity.getUser().getUsername());
            replyViewHolder.timeText.setText("" + replyEntity.getTime());
            // The IP line is hidden when the location is null or empty.
            if (TextUtils.isEmpty(replyEntity.getIp_location())) {
                replyViewHolder.ipText.setVisibility(View.GONE);
            } else {
                replyViewHolder.ipText.setVisibility(View.VISIBLE);
                replyViewHolder.ipText.setText(replyEntity.getIp_location());
            }
            // A separate try, so a failure while building the styled content only skips setting
            // the text and the rest of the card still binds.
            try {
                if (replyEntity.getTo_user() == null) {
                    replyViewHolder.contentText.setText(SpannableTextUtil.getContentSpannable(context, replyViewHolder.contentText, "" + replyEntity.getContent(), true, true));
                } else {
                    // For a reply aimed at another user, the text is the prefix literal, then the
                    // target's username and a colon, with ~`~ markers between the parts. For
                    // example, to_user "bob" and content "hi" give prefix~`~bob:~`~hi. It is
                    // passed with both user ids to setReplyContent, which receives the TextView
                    // itself, whereas the plain branch sets the spannable it gets back.
                    String content = "回复~`~" + replyEntity.getTo_user().getUsername() + ":~`~" + replyEntity.getContent();
                    SpannableTextUtil.setReplyContent(context, replyViewHolder.contentText, replyEntity.getUser().getUser_id(), replyEntity.getTo_user().getUid(), content, content, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tapping either louzhuText or the content text opens the reply dialog aimed at this
            // top-level reply.
            replyViewHolder.louzhuText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    showReplyView(replyEntity);
                }
            });
            // The side id, the click callback and the parent user are pushed into the child
            // adapter on every bind. A tap on a child opens the reply dialog aimed at that child
            // rather than at the parent.
            replyViewHolder.childAdapter.setSideId(sideId);
            replyViewHolder.childAdapter.setOnReplyClickListener(new callback.DataCallback<PaiReplyEntity>() {
                @Override
                public void getData(PaiReplyEntity replyCallBackEntity) {
                    // 点击回复进入弹窗
                    showReplyView(replyCallBackEntity);
                }
            });
            replyViewHolder.childAdapter.setParentUser(replyEntity.getUser());

            if (replyEntity.getExpandOrCloseState() == 0) {//        1.无任何展开或收起按钮，有多少条评论就显示多少条评论；      不显示按钮隐藏按钮
                replyViewHolder.moreButton.setVisibility(View.GONE);
                replyViewHolder.collapseButton.setVisibility(View.GONE);
                replyViewHolder.childAdapter.setNewData(replyEntity.getItems());
            } else if (replyEntity.getExpandOrCloseState() == 1) {//    2.展开全部(x)条评论按钮：列表创建默认状态， 当Reply_num的值大于列表元素的数量，
                replyViewHolder.moreButton.setVisibility(View.VISIBLE);//显示Reply_num-（内层列表内容数量）的值
                // The count is reply_num minus the items already loaded; for example, reply_num
                // "10" with 3 items gives 7. Every state branch hands the same items list to the
                // child adapter, so only the buttons differ between states.
                replyViewHolder.moreButton.setText("展开" + (Integer.valueOf(replyEntity.getReply_num()) - replyEntity.getItems().size()) + "条回复");
                replyViewHolder.collapseButton.setVisibility(View.GONE);//收起按钮不显示
                replyViewHolder.childAdapter.setNewData(replyEntity.getItems());
            } else if (replyEntity.getExpandOrCloseState() == 2) {// 3.展开更多回复按钮：点击”展开x条评论“后，获取下一页的数据并添加到列表中，
                replyViewHolder.moreButton.setVisibility(View.VISIBLE);//显示展开更多回复按钮
                replyViewHolder.collapseButton.setVisibility(View.VISIBLE);//显示收起按钮
                replyViewHolder.moreButton.setText("展开更多回复");
                replyViewHolder.childAdapter.setNewData(replyEntity.getItems());
            } else if (replyEntity.getExpandOrCloseState() == 3) {//      4.收起按钮：点击”展开更多回复”后更改状态，
                replyViewHolder.collapseButton.setVisibility(View.VISIBLE);//显示收起按钮
                replyViewHolder.moreButton.setVisibility(View.GONE);//不显示展开更多回复按钮
                replyViewHolder.childAdapter.setNewData(replyEntity.getItems());
            }
            // Keeps at most the first three items, as a subList view of the current list, and
            // returns to state 1 so the "more" button shows the remaining count again. It then
            // redraws and scrolls the host list to pageNum. Example: reply_num 10 with 8 loaded
            // leaves 3 items and a button reading 7.
            replyViewHolder.collapseButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (replyEntity.getItems().size() > 3) {
                        replyEntity.setItems(replyEntity.getItems().subList(0, 3));
                    }else {
                        replyEntity.setItems(replyEntity.getItems());
                    }
                    replyEntity.setExpandOrCloseState(1);
                    notifyDataSetChanged();
                    if (parentView != null) {
                        ((RecyclerView) parentView).smoothScrollToPosition(pageNum);
                    }
                }
            });
            replyViewHolder.moreButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Builds the paging cursor by scanning backwards for the last item not marked
                    // fake. Fake items are replies appended locally by showReplyView, so the
                    // cursor always comes from server-paged data. Example: ids 5, 8, then a fake
                    // 12 give last_id "8". An empty list, or one with only fake items, leaves it
                    // as "".
                    String last_id = "";
                    for (int i = replyEntity.getItems().size() - 1; i >= 0; i--) {
                        if (!replyEntity.getItems().get(i).isFakeData()) {
                            last_id = "" + replyEntity.getItems().get(i).getId();
                            break;
                        }
                    }
                    // Requests the next page using the side id, the cursor and this reply's id.
                    // The failure and other-result callbacks are empty, so on error the items,
                    // state and buttons stay as they were.
                    request.RetrofitHelper.getInstance().create(service.PaiService.class).getMoreReplies("" + sideId, last_id, replyEntity.getId()).enqueue(new callback.QfCallback<BaseEntity<PaiMoreReplyEntity>>() {
                        @Override
                        public void onSuc(BaseEntity<PaiMoreReplyEntity> paiMoreReplyEntityBaseEntity) {
                            List<PaiReplyEntity> moreReplyList = paiMoreReplyEntityBaseEntity.getData().getItems();
                            // 去重
                            List<PaiReplyEntity> moreReplyListCleared = new ArrayList<>();
                            // Each loaded reply is checked against every current item, and any
                            // whose id is already present is dropped. A locally posted fake reply
                            // that this page now includes is therefore not shown twice.
                            for (PaiReplyEntity replyEntityLoad : moreReplyList) {
                                boolean deleted = false;
                                for (PaiReplyEntity replyEntityAdapter : replyEntity.getItems()) {
                                    if (replyEntityAdapter.getId() == replyEntityLoad.getId()) {
                                        deleted = true;
                                    }
                                }
                                if (!deleted) {
                                    moreReplyListCleared.add(replyEntityLoad);
                                }
                            }
                            replyEntity.getItems().addAll(moreReplyListCleared);
                            // If the server reports more pages, the next state is 2, which shows
                            // the "more" and collapse buttons; otherwise it is 3, which shows
                            // collapse only.
                            if (paiMoreReplyEntityBaseEntity.getData().getMore() > 0) {
                                replyEntity.setExpandOrCloseState(2);
                            } else {
                                replyEntity.setExpandOrCloseState(3);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAfter() {
                        }

                        @Override
                        public void onFail(Call<BaseEntity<PaiMoreReplyEntity>> call, Throwable error, int id) {
                            // 异常
                        }

                        @Override
                        public void onOtherRet(BaseEntity<PaiMoreReplyEntity> paiMoreReplyEntityBaseEntity, int id) {
                            // 其他
                        }
                    });
                }
            });
            replyViewHolder.contentText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    showReplyView(replyEntity);
                }
            });
            // Both the row layout and the content text get their own long-click listener, each
            // carrying this reply and the bind position.
            replyViewHolder.replyLayout.setOnLongClickListener(new ReplyLongClickListener(replyEntity, i));
            replyViewHolder.contentText.setOnLongClickListener(new ReplyLongClickListener(replyEntity, i));
            // When liked, the icon is tinted with the theme's main color and the count is always
            // shown in that color. When not liked, the plain icon is used and the grey count is
            // hidden only when liked_num is exactly "0".
            if (replyEntity.getIs_liked() == 1) {
                replyViewHolder.likeIcon.setImageDrawable(DrawableTintUtil.tint(ContextCompat.getDrawable(context, R.mipmap.reply_zan),
                        ConfigHelper.getColorMainInt(context)));
                replyViewHolder.likeCount.setText(replyEntity.getLiked_num());
                replyViewHolder.likeCount.setVisibility(View.VISIBLE);
                replyViewHolder.likeCount.setTextColor(ConfigHelper.getColorMainInt(context));
            } else {
                replyViewHolder.likeIcon.setImageResource(R.mipmap.reply_cancel_zan);
                replyViewHolder.likeCount.setText(replyEntity.getLiked_num());
                if (replyEntity.getLiked_num().equals("0")) {
                    replyViewHolder.likeCount.setVisibility(View.GONE);
                } else {
                    replyViewHolder.likeCount.setVisibility(View.VISIBLE);
                }
                replyViewHolder.likeCount.setTextColor(Color.parseColor("#ff666666"));
            }
            replyViewHolder.likeIcon.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View view) {

                    // Sends likeReply for this reply. On success, the returned is_liked and
                    // liked_num replace the entity's values and the whole adapter redraws. Failure
                    // and other results leave the card unchanged.
                    request.RetrofitHelper.getInstance().create(service.PaiService.class).likeReply(replyEntity.getId()).enqueue(
                            new callback.QfCallback<BaseEntity<ReplyLike>>() {

                                @Override
                                public void onAfter() {

                                }

                                @Override
                                public void onFail(Call<BaseEntity<ReplyLike>> call, Throwable t, int code) {

                                }

                                @Override
                                public void onOtherRet(BaseEntity<ReplyLike> ret, int code) {

                                }

                                @Override
                                public void onSuc(BaseEntity<ReplyLike> data) {
                                    ReplyLike replyLike = data.getData();
                                    replyEntity.setIs_liked(replyLike.getIs_liked());
                                    replyEntity.setLiked_num(replyLike.getLiked_num());
                                    notifyDataSetChanged();
                                }
                            });
                }
            });
            // 评论有图片
            if (replyEntity.getAttaches() != null && replyEntity.getAttaches().size() > 0) {
                // Only the first attachment is shown, as a rounded, center-cropped thumbnail. A
                // tap gathers the origin URLs of all attachments into the preview list and starts
                // the photo activity, passing the bind position i as the position extra.
                replyViewHolder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.INSTANCE.loadImage(replyViewHolder.imageView, replyEntity.getAttaches().get(0).getOrigin_url(),
                        ImageOptions.Companion.withPlaceholder(com.wangjing.base.R.color.color_f2f2f2).error(com.wangjing.base.R.color.color_f2f2f2)
                                .radius(6).centerCrop().build());
                replyViewHolder.imageView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        ArrayList<PhotoPreviewEntity> images = new ArrayList<>();
                        for (int index = 0; index < replyEntity.getAttaches().size(); index++) {
                            PhotoPreviewEntity old = new PhotoPreviewEntity();
                            old.src = replyEntity.getAttaches().get(index).getOrigin_url();
                            images.add(old);
                        }
                        if (images.size() > 0) {
                            Intent intent = new Intent(context, RouterPaths.getActivityClass(QfRouterClass.PhotoSeeAndSaveChatActivity
                            ));
                            intent.putExtra("photo_list", images);
                            intent.putExtra("position", i);
                            intent.putExtra("hide_num", false);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                replyViewHolder.imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * A logged-out user is sent to login. A logged-in user for whom ActionCheckUtil.check(context,
     * 3) fails gets nothing. Otherwise a PaiReplyView dialog opens on the top activity's fragment
     * manager, aimed at the given entity's id and username. The cast means the top activity must
     * be a FragmentActivity, and the given entity may be this reply or one of its children.
     */
    public final void showReplyView(PaiReplyEntity entity) {

        if (user.UserManager.getInstance().isLogin()) {
            if (!ActionCheckUtil.check(context, 3)) {
                return;
            }
            PaiReplyView paiReplyView = new PaiReplyView();
            paiReplyView.showDialog(((FragmentActivity) com.wangjing.utilslibrary.ActivityStackUtil.getTopActivity()).getSupportFragmentManager(), sideId, entity.getId(), entity.getUser().getUsername(), "");
            paiReplyView.setOnReplySuccessListener(new PaiReplyView.OnReplySuccessListener() {
                @Override
                public void onReplySuccess(PaiReplyCallBackEntity replyCallBackEntity) {
                    // 成功插入

                    PaiReplyEntity paiReplyEntityReal = replyCallBackEntity.getReply().getData();// 服务器插入后返回的数据
                    // The reply returned by the server is marked fake so the paging cursor skips
                    // it, then appended to this card's items even when the target was a child.
                    // reply_num is incremented through an int parse, for example "10" to "11".
                    // After the redraw, a ReplyInfoEvent carrying sideId is posted so other
                    // subscribers can refresh their counts.
                    paiReplyEntityReal.setFakeData(true);
                    replyEntity.getItems().add(paiReplyEntityReal);
                    replyEntity.setReply_num("" + (Integer.valueOf(replyEntity.getReply_num()) + 1));

                    notifyDataSetChanged();

                    ReplyInfoEvent replyInfoEvent = new ReplyInfoEvent();
                    replyInfoEvent.setSideId(sideId);
                    EventBusHelper.INSTANCE.post(replyInfoEvent);// 更新评论数
                }

            });
        } else {
            LoginRouter.toLogin(context);
        }
    }

    @Override
    public PaiReplyEntity getEntity() {
        return replyEntity;
    }

    /**
     * onAfter dismisses the action dialog once the request finishes. Success shows a toast and
     * hands removal of the entity to ReplyListHelper along with sideId and this adapter. Failure
     * shows a toast, and other results show nothing.
     */
    public final void deleteReply(final PaiReplyEntity replyEntity, final int position, final ReplyActionDialog dialog) {

        request.RetrofitHelper.getInstance().create(service.PaiService.class).deleteReply(replyEntity.getId()).enqueue(new callback.QfCallback<BaseEntity<Void>>() {

            @Override
            public void onAfter() {

                dialog.dismiss();
            }

            @Override
            public void onFail(Call<BaseEntity<Void>> call, Throwable t, int code) {

                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOtherRet(BaseEntity<Void> ret, int code) {

            }

            @Override
            public void onSuc(BaseEntity<Void> data) {

                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                ReplyListHelper.removeReply(sideId, replyEntity, PaiReplyAdapter.this);
            }
        });
    }

    /**
     * Keeps the reply and bind position captured when the card was bound, so the dialog acts on
     * that entity.
     */
    public class ReplyLongClickListener implements View.OnLongClickListener {

        public PaiReplyEntity replyEntity;
        public int position;

        public ReplyLongClickListener(PaiReplyEntity replyEntity, int position) {
            super();
            this.replyEntity = replyEntity;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            try {
                view.setTag("yc");
                // Chooses the dialog by authorship. For someone else's reply, the dialog offers
                // copy and report. For the current user's own reply, it offers copy, plus delete
                // when the config allows it.
                if (replyEntity.getUser().getUser_id() != user.UserManager.getInstance().getUid()) {
                    final ReplyActionDialog dialog = new ReplyActionDialog(context, replyEntity.getId());
                    dialog.setOnCopyClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                            // The reply's raw content goes to the clipboard as plain text labelled
                            // "reply", so any user prefix or styling shown on screen is not
                            // included.
                            ClipData mClipData = ClipData.newPlainText("reply", replyEntity.getContent());
                            clip.setPrimaryClip(mClipData);
                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnReportClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The dialog is dismissed first; reporting then needs login, and a
                            // logged-out user is sent to the login screen instead.
                            if (user.UserManager.getInstance().isLogin()) {
                                ReportHelper.reportReply(context, sideId, replyEntity.getUser().getUser_id(), replyEntity.getId());
                            } else {
                                LoginRouter.toLogin(context);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    final ReplyActionDialog dialog = new ReplyActionDialog(context, replyEntity.getId());
                    dialog.setOnCopyClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                            ClipData mClipData = ClipData.newPlainText("reply", replyEntity.getContent());
                            clip.setPrimaryClip(mClipData);
                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    // Delete is offered only when getDeleteReplySwitch returns 1; any other value
                    // hides the action button entirely.
                    if (config.AppConfigProvider.getInstance().getDeleteReplySwitch() == 1) {
                        dialog.getActionButton().setText("删除");
                        dialog.getActionButton().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                deleteReply(replyEntity, position, dialog);
                            }
                        });
                    } else {
                        dialog.getActionButton().setVisibility(View.GONE);
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when an exception was printed, which consumes the long press so
            // the content text's click listener does not also open the reply dialog.
            return true;
        }

    }

    /**
     * Looks up every view once when the holder is created. The nested sub-reply list gets a
     * vertical LinearLayoutManager and a ReplyChildAdapter that starts empty.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public LayerIconsAvatar avatar;
        public TextView moreButton;
        public TextView collapseButton;
        public ImageView likeIcon;
        public TextView likeCount;
        public TextView nameText;
        public UserLevelLayout levelLayout;
        public TextView timeText;
        public TextView contentText;
        public TextView louzhuText;
        public View dividerView;
        public ImageView rewardIcon;
        public LinearLayout replyLayout;
        public ImageView giftIcon;
        public TextView ipText;
        public RecyclerView commentList;
        public ImageView imageView;
        public ReplyChildAdapter childAdapter;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ca_avatar);
            moreButton = itemView.findViewById(R.id.tv_more);
            collapseButton = itemView.findViewById(R.id.tv_shouqi);
            likeIcon = itemView.findViewById(R.id.iv_dianzan);
            likeCount = itemView.findViewById(R.id.tv_like_number);
            nameText = itemView.findViewById(R.id.tv_name);
            levelLayout = itemView.findViewById(R.id.user_level);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            louzhuText = itemView.findViewById(R.id.tv_reply_louzhu);
            dividerView = itemView.findViewById(R.id.divider_reply_top);
            rewardIcon = itemView.findViewById(R.id.imv_have_reward);
            replyLayout = itemView.findViewById(R.id.ll_reply);
            giftIcon = itemView.findViewById(R.id.sdv_gift);
            ipText = itemView.findViewById(R.id.tv_ip_address);
            commentList = itemView.findViewById(R.id.rv_comment_list);
            imageView = itemView.findViewById(R.id.rv_image_video);
            // 初始化内层的adapter
            commentList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The child adapter starts with an empty list, and each bind supplies the sub-replies
            // through setNewData.
            childAdapter = new ReplyChildAdapter(new ArrayList<>());
            commentList.setAdapter(childAdapter);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
