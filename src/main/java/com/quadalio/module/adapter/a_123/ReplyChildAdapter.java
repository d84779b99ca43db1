/*
 * Binds the child replies under a comment into rows of a list adapter. For each reply, convert
 * fills in the author's avatar, name, tags, time and IP location, a reward or gift marker, the
 * text with an optional "reply to" prefix, a like button and a first-attachment thumbnail. Taps on
 * the text go to the external callback, and a long press opens an OptionDialog to copy, report or
 * delete the reply. The like and delete actions call PaiApi and then redraw the whole list. The
 * user and mode fields should be set before rows are bound, since convert and the report action
 * read them.
 */
package com.quadalio.module.adapter.a_123;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quadalio.module.R;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.common.CommonUserEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiReplyEntity;
import com.qianfanyun.base.entity.pai.newpai.ReplyLike;
import com.qianfanyun.base.entity.photo.PhotoPreviewEntity;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ReplyUtils;
import com.qianfanyun.base.util.SpannableTextUtil;
import com.qianfanyun.base.wedgit.BaseRecyclerViewAdapterHelper.BaseQuickAdapter;
import com.qianfanyun.base.wedgit.LayerIconsAvatar;
import com.qianfanyun.base.wedgit.UserLevelLayout;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;

import dialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import router.LoginNavigator;
import router.RouterPaths;

import api.PaiApi;

import retrofit2.Call;

import callback.ItemCallback;

import image.ImageLoader;
import image.ImageOptions;

import listener.NoDoubleClickListener;

import network.ResponseCallback;

import http.ApiManager;

import user.UserManager;

import config.RoleManager;

/**
 * 评论的子回复adapter
 */
public class ReplyChildAdapter extends BaseQuickAdapter<PaiReplyEntity> {
    /**
     * Receives the tapped reply from both the text and the tv_reply_louzhu view. When it is null,
     * those taps do nothing.
     */
    public ItemCallback<PaiReplyEntity> callback;
    /**
     * Compared by user_id with each reply's to_user. When the ids differ, the text is prefixed
     * with the reply target's name.
     */
    public CommonUserEntity user;//与to_user比较, 不同时显示"回复"对象

    /**
     * Every row is inflated from item_pai_details_child_replies, and the given list becomes the
     * adapter's mData.
     */
    public ReplyChildAdapter(List<PaiReplyEntity> data) {
        super(R.layout.item_pai_details_child_replies, data);
    }


    /**
     * Called for each visible row. All binding runs inside one try, so an exception midway is only
     * logged, and the views after that point keep whatever a previously bound reply left in them.
     */
    @Override
    public void convert(BaseViewHolder helper, final PaiReplyEntity item) {

        ImageView dianzan = (ImageView) helper.getView(R.id.iv_dianzan);
        TextView likeNumber = (TextView) helper.getView(R.id.tv_like_number);
        LayerIconsAvatar headView = (LayerIconsAvatar) helper.getView(R.id.ca_avatar);
        TextView nameView = (TextView) helper.getView(R.id.tv_name);
        UserLevelLayout userLevel = (UserLevelLayout) helper.getView(R.id.user_level);
        TextView timeView = (TextView) helper.getView(R.id.tv_time);
        TextView contentView = (TextView) helper.getView(R.id.tv_content);
        TextView louzhuView = (TextView) helper.getView(R.id.tv_reply_louzhu);
        ImageView rewardImage = (ImageView) helper.getView(R.id.imv_have_reward);
        LinearLayout ll_reply = (LinearLayout) helper.getView(R.id.ll_reply);
        ImageView giftIv = (ImageView) helper.getView(R.id.sdv_gift);
        TextView ipTv = (TextView) helper.getView(R.id.tv_ip_address);
        ImageView image_video = (ImageView) helper.getView(R.id.rv_image_video);
        try {

            // The numeric id is turned into a String because the user route takes "uid" as a
            // string extra.
            String userId = item.getUser().getUser_id() + "";
            headView.loadAvatar(item.getUser().getAvatar(), item.getUser().getBadges());
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterPaths.build("user").withString("uid", userId).navigate(mContext);
                }
            });
            int gender = item.getUser().getGender();
            // The level and tags row is shown only for gender values 0, 1 and 2. Any other value
            // hides it.
            if (gender == 0 || gender == 1 || gender == 2) {
                userLevel.setVisibility(View.VISIBLE);
                userLevel.showTags(item.getUser().getTags());
            } else {
                userLevel.setVisibility(View.GONE);
            }
            //1 金币打赏图标 2 现金打赏图标 3 礼物
            int type = item.getType();
            // Types 1 and 2 show the reward icon with a gold or cash image, and type 3 shows only
            // the gift image. Type 0 and any unknown type hide both, so a recycled row never keeps
            // a stale marker.
            switch (type) {
                case 0:
                    giftIv.setVisibility(View.GONE);
                    rewardImage.setVisibility(View.GONE);
                    break;
                case 1:
                    rewardImage.setVisibility(View.VISIBLE);
                    rewardImage.setImageResource(R.mipmap.ic_have_reward_gold);
                    giftIv.setVisibility(View.GONE);
                    break;
                case 2:
                    rewardImage.setVisibility(View.VISIBLE);
                    rewardImage.setImageResource(R.mipmap.ic_have_reward_cash);
                    giftIv.setVisibility(View.GONE);
                    break;
                case 3:
                    rewardImage.setVisibility(View.GONE);
                    giftIv.setVisibility(View.VISIBLE);
                    // The gift URL gets "" appended, so a null URL becomes the string "null"
                    // instead of null. The same grey colour serves as both placeholder and error
                    // image.
                    ImageLoader.INSTANCE.loadWithOptions(giftIv, item.getGift().getUrl() + "", ImageOptions.Companion.builder().placeholder(R.color.grey_image_default_bg).error(R.color.grey_image_default_bg).build());
                    break;
                default:
                    rewardImage.setVisibility(View.GONE);
                    giftIv.setVisibility(View.GONE);
                    break;
            }
            // Gift replies (type 3) are drawn in a reddish text colour, and every other type in
            // dark grey.
            if (item.getType() == 3) {
                contentView.setTextColor(Color.parseColor("#FF7A7A"));
            } else {
                contentView.setTextColor(Color.parseColor("#444444"));
            }

            nameView.setText(item.getUser().getUsername() + "");
            timeView.setText(item.getTime() + "");

            // The IP location view is hidden when the value is null or empty, so rows without it
            // take no space.
            if (TextUtils.isEmpty(item.getIp_location())) {
                ipTv.setVisibility(View.GONE);
            } else {
                ipTv.setVisibility(View.VISIBLE);
                ipTv.setText(item.getIp_location());
            }
            //设置content
            try {

                // Uses the reply form only when a target exists and it is someone other than the
                // adapter's user. For example, with user id 5 and to_user id 7 the text reads as a
                // reply to user 7. With to_user id 5, or no to_user, only the content is parsed
                // and shown.
                if (item.getTo_user() != null && user.getUser_id() != item.getTo_user().getUser_id()) {
                    // The same built string is passed twice to setReplyText, together with the
                    // author's and target's ids, and the "~`~" markers split it into parts.
                    String string = "回复~`~" + item.getTo_user().getUsername() + ":~`~" + item.getContent();
                    SpannableTextUtil.setReplyText(mContext, contentView, item.getUser().getUser_id(), item.getTo_user().getUser_id(), string, string, true);

                } else {

                    String string = item.getContent() + "";


                    contentView.setText(SpannableTextUtil.parseContent(mContext, contentView, string, true, true));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The louzhu view and the content view both hand the same reply to the callback.
            // NoDoubleClickListener guards these taps against rapid repeats.
            louzhuView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.getData(item);
                    }
                }
            });
            contentView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.getData(item);
                    }
                }
            });
            // The list index is taken at bind time and kept in the listener. A later delete
            // removes mData at that index, not by identity.
            contentView.setOnLongClickListener(new ReplyLongClickListener(item, mData.indexOf(item)));
            // A liked reply shows the like icon tinted with the skin's main colour and always
            // shows the count. Otherwise the grey icon is used, and the count is hidden only when
            // liked_num is exactly "0".
            if (item.getIs_liked() == 1) {
                dianzan.setImageDrawable(DrawableTintUtil.tint(ContextCompat.getDrawable(mContext, R.mipmap.reply_zan), ConfigHelper.getColorMainInt(mContext)));
                likeNumber.setText(item.getLiked_num());
                likeNumber.setVisibility(View.VISIBLE);
                likeNumber.setTextColor(ConfigHelper.getColorMainInt(mContext));
            } else {
                dianzan.setImageResource(R.mipmap.reply_cancel_zan);
                // Compares text, not a number. If liked_num is "00" or empty, the count stays
                // visible.
                if (item.getLiked_num().equals("0")) {
                    likeNumber.setVisibility(View.GONE);
                } else {
                    likeNumber.setVisibility(View.VISIBLE);
                }
                likeNumber.setText(item.getLiked_num());
                likeNumber.setTextColor(Color.parseColor("#ff666666"));
            }
            dianzan.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Each tap toggles the like on the server. The response's is_liked and
                    // liked_num overwrite the local item, and the full list is redrawn so convert
                    // picks up the new state. The fail, other-result and after callbacks are
                    // empty, so on error the row keeps its old state.
                    ApiManager.getInstance().create(PaiApi.class).likeReply(item.getId()).enqueue(new ResponseCallback<BaseEntity<ReplyLike>>() {
                        @Override
                        public void onSuc(BaseEntity<ReplyLike> ret) {
                            ReplyLike replyLike = ret.getData();
                            item.setIs_liked(replyLike.getIs_liked());
                            item.setLiked_num(replyLike.getLiked_num());
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(Call<BaseEntity<ReplyLike>> call, Throwable t, int code) {

                        }

                        @Override
                        public void onOtherRet(BaseEntity<ReplyLike> ret, int code) {

                        }

                        @Override
                        public void onAfter() {

                        }
                    });
                }
            });

            // This first check is then overridden by the next block, which gives the final
            // visibility and image for the thumbnail whenever there is at least one attachment.
            if (item.getAttaches() != null && item.getAttaches().size() > 1) {
                image_video.setVisibility(View.VISIBLE);
                ImageLoader.INSTANCE.load(image_video, item.getAttaches().get(0).getUrl());
            } else {
                image_video.setVisibility(View.GONE);
            }
            if (item.getAttaches() != null && item.getAttaches().size() > 0) {
                image_video.setVisibility(View.VISIBLE);
                // Shows the first attachment's origin_url with a light grey background and
                // placeholder, corners rounded by 6 and centre cropping.
                ImageLoader.INSTANCE.loadWithOptions(image_video, item.getAttaches().get(0).getOrigin_url(), ImageOptions.Companion.withBackground(com.wangjing.base.R.color.color_f2f2f2).placeholder(com.wangjing.base.R.color.color_f2f2f2).radius(6).centerCrop().build());
                image_video.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ArrayList<PhotoPreviewEntity> photo_list = new ArrayList<>();
                        // Every attachment becomes a preview entry, not just the one in the
                        // thumbnail. With three attachments the viewer gets three entries and
                        // opens at index 0, the shown image.
                        for (int i = 0; i < item.getAttaches().size(); i++) {
                            PhotoPreviewEntity photoPreviewEntity = new PhotoPreviewEntity();//构建一个预览实体  写入数据
                            photoPreviewEntity.src = item.getAttaches().get(i).getOrigin_url();
                            photo_list.add(photoPreviewEntity);
                        }
                        if (photo_list.size() > 0) {
                            // The viewer activity class is resolved through the router by its key
                            // and started directly with an explicit Intent. hide_num false is
                            // passed along with the list.
                            Intent intent = new Intent(mContext, RouterPaths.findActivityClass(QfRouterClass.PhotoSeeAndSaveChatActivity));
                            intent.putExtra("photo_list", photo_list);
                            intent.putExtra("position", 0);
                            intent.putExtra("hide_num", false);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                image_video.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Holds the reply and its bound index, so the dialog's actions work on the row that was
     * pressed.
     */
    public class ReplyLongClickListener implements View.OnLongClickListener {
        public PaiReplyEntity entity;
        public int position;

        public ReplyLongClickListener(PaiReplyEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                // Tags the view with "yc" before the dialog opens.
                v.setTag("yc");
                // Replies by other users get copy and report. Replies whose author id equals the
                // logged-in uid get copy and, if the role allows it, delete.
                if (entity.getUser().getUser_id() != UserManager.getInstance().getUid()) {
                    OptionDialog dialog = new OptionDialog(mContext, entity.getId());
                    dialog.setOnCopyClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies only the raw content, without the "reply to" prefix shown in
                            // the row, labelled "reply".
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("reply", entity.getContent());
                            cmb.setPrimaryClip(clipData);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnReportClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the login check, so a logged-out user
                            // goes to login with the dialog already gone. The adapter's mode field
                            // is passed to the report.
                            dialog.dismiss();
                            if (UserManager.getInstance().isLogin()) {
                                ReplyUtils.report(mContext, mode, entity.getUser().getUser_id(), entity.getId());
                            } else {
                                LoginNavigator.toLogin(mContext);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    OptionDialog dialog = new OptionDialog(mContext, entity.getId());
                    dialog.setOnCopyClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("reply", entity.getContent());
                            cmb.setPrimaryClip(clipData);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });

                    // Delete is offered only when the role flag equals 1. Otherwise the dialog's
                    // action button is hidden and only copy is left.
                    if (RoleManager.getInstance().getDeleteReplyFlag() == 1) {
                        dialog.getActionButton().setText("删除");
                        dialog.getActionButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteReply(entity.getId(), position, dialog);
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

            // Returning true consumes the long press, so the text's click listener does not also
            // send the reply to the callback.
            return true;
        }
    }

    /**
     * Asks the server to delete the reply by id. On success it removes the entry at the given
     * index from mData and redraws the list. On failure it only shows a toast and leaves the data
     * as is. The dialog is dismissed in onAfter, not in either result branch.
     */
    public final void deleteReply(int id, final int position, final OptionDialog dialog) {
        ApiManager.getInstance().create(PaiApi.class).deleteReply(id).enqueue(new ResponseCallback<BaseEntity<Void>>() {
            @Override
            public void onSuc(BaseEntity<Void> ret) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                // Removes by index, so it relies on position still matching the reply. It was
                // recorded when the row was bound.
                mData.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onFail(Call<BaseEntity<Void>> call, Throwable t, int code) {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOtherRet(BaseEntity<Void> ret, int code) {

            }

            @Override
            public void onAfter() {
                dialog.dismiss();
            }
        });

    }

    public ItemCallback<PaiReplyEntity> getCallback() {
        return callback;
    }

    public void setCallback(ItemCallback<PaiReplyEntity> callback) {
        this.callback = callback;
    }

    public CommonUserEntity getUser() {
        return user;
    }

    public void setUser(CommonUserEntity user) {
        this.user = user;
    }

    /**
     * Only read when reporting another user's reply, where it goes to ReplyUtils.report as is.
     */
    public int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
