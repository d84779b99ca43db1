/*
 * Renders the one header item of a post detail list: the author row with a follow or chat button,
 * the formatted content, a photo grid, the address, a reward or gift panel, a like summary and a
 * row of share buttons. bindViewHolder runs the bind methods in a fixed order on the single
 * holder. Several of them leave results in adapter fields (shareContent, contentText, rollViews,
 * redPackage, shareEntity) that later steps and click listeners read. Following an author goes
 * through an HTTP call; on success it sets the author's follow flag and calls notifyDataSetChanged
 * so the item is bound again. Any exception while binding is caught and printed, and the remaining
 * steps of that pass do not run.
 */
package com.quadalio.module.adapter.a_125;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.AttachesEntity;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.MapAddressResultData;
import com.qianfanyun.base.entity.common.CommonAttachEntity;
import com.qianfanyun.base.entity.common.CommonUserEntity;
import com.qianfanyun.base.entity.gift.GiftSourceEntity;
import com.qianfanyun.base.entity.pai.PaiShareEntity;
import com.qianfanyun.base.entity.pai.TopicEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiGiftEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiNewDetailEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiRedPackageEntity;
import com.qianfanyun.base.entity.pai.newpai.PaiRewardEntity;
import com.qianfanyun.base.entity.photo.PhotoPreviewEntity;
import com.qianfanyun.base.entity.reward.RewardDataEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.BindPhoneUtil;
import com.qianfanyun.base.util.BindStatusUtil;
import com.qianfanyun.base.util.ColorSpanUtil;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ShareHelper;
import com.qianfanyun.base.util.SpannableTextUtil;
import com.qianfanyun.base.util.TaskHelper;
import com.qianfanyun.base.wedgit.AutoTextView;
import com.qianfanyun.base.wedgit.LayerIconsAvatar;
import com.qianfanyun.base.wedgit.StrokeAvatar;
import com.qianfanyun.base.wedgit.UserLevelLayout;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcImageview;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcNineGridView;
import com.qianfanyun.base.wedgit.dialog.gift.GiftDialog;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.StringUtil;

import account.UserDataManager;

import api.UserService;

import callback.QfCallback;

import dialog.CopyDialog;
import dialog.ProgressDialogUtil;
import dialog.TwoButtonDialog;

import http.QfHttpClient;

import image.QfImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.DataCallback;

import retrofit2.Call;

import router.JumpUtil;
import router.RouterPaths;

import share.ShareConfig;

import ui.TextDrawableUtil;

/**
 * Binds PaiNewDetailEntity as the module data and FeedViewHolder as the holder type. The adapter
 * reports exactly one item, so every bind works on the same entity held in the entity field.
 */
public class PaiDetailFeedAdapter extends QfModuleAdapter<PaiNewDetailEntity, PaiDetailFeedAdapter.FeedViewHolder> {

    public final Context context;
    /**
     * The same object as context, cast in the constructor, so the context passed in must be an
     * Activity or construction throws ClassCastException. The gift listeners need it because they
     * call startActivityForResult.
     */
    public final Activity activity;
    public final LayoutInflater inflater;
    public final LayoutHelper layoutHelper;
    public final FragmentManager fragmentManager;
    /**
     * The post being shown. setEntity swaps it without notifying the adapter, so the caller must
     * trigger a refresh for the new data to appear.
     */
    public PaiNewDetailEntity entity;
    /**
     * Created once in the constructor. followUser shows it before the request, and onFail or
     * onAfter dismisses it.
     */
    public final ProgressDialog progressDialog;
    /**
     * Holds one inflated row per gift giver and is rebuilt on each bindGifts. The AutoTextView
     * change listener also reads it, using indexOf to map the row on screen back to an avatar
     * index.
     */
    public final List<View> rollViews = new ArrayList<>();
    /**
     * Starts false and becomes true once the gift icon is tapped past the login and self checks.
     * It decides which gift icon later binds load, for as long as this adapter lives.
     */
    public boolean giftSent = false;
    /**
     * Set by bindContent to the displayed text only when the content is not empty. Each
     * ShareClickListener reads it in its constructor, and an empty value makes the listener fall
     * back to the raw content.
     */
    public String shareContent = "";
    /**
     * A copy of the content view's text, taken at the end of every bindContent and returned by
     * getContentText. It is null until the first bind.
     */
    public String contentText;
    /**
     * Both this and redPackage start as new empty objects, but bindShare overwrites them with
     * values from the entity, and those values may be null.
     */
    public PaiShareEntity shareEntity = new PaiShareEntity();
    public PaiRedPackageEntity redPackage = new PaiRedPackageEntity();

    /**
     * Builds the layout helper, the inflater and the progress dialog once, so later binds reuse
     * them. The dialog is set up as a spinner showing the pai_user_following message before it is
     * ever shown.
     */
    public PaiDetailFeedAdapter(Context context, FragmentManager fragmentManager, PaiNewDetailEntity feedEntity) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        this.entity = feedEntity;
        this.activity = (Activity) context;
        this.fragmentManager = fragmentManager;
        this.inflater = LayoutInflater.from(context);
        progressDialog = ProgressDialogUtil.create(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.pai_user_following));
    }

    @Override
    public PaiNewDetailEntity getData() {
        return entity;
    }

    /**
     * Only replaces the field. The next bind reads the new entity, but nothing here asks the list
     * to rebind.
     */
    public void setEntity(PaiNewDetailEntity feedEntity) {
        this.entity = feedEntity;
    }

    public String getContentText() {
        return contentText;
    }

    /**
     * Turns a list of numeric strings into a float array for the reward screen. For example, ["1",
     * "2.5"] gives {1.0f, 2.5f}. A null list returns null, and an empty list gives a zero-length
     * array. A non-numeric entry makes Float.valueOf throw NumberFormatException, and a null entry
     * throws as well. Nothing here catches either, so the exception surfaces in the reward click
     * listener.
     */
    public final float[] parseFloats(List<String> values) {
        if (values == null) {
            return null;
        }
        float[] floats = new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            floats[i] = Float.valueOf(values.get(i));
        }
        return floats;
    }

    @Override
    public int getItemCount() {
        // The header is always one item, whether or not the entity has data.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same fixed type, so one holder layout serves the only item.
        return 125;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the single LinearLayoutHelper made in the constructor, not a new one on each
        // call.
        return layoutHelper;
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new FeedViewHolder(inflater.inflate(R.layout.item_pai_detail_head, parent, false));
    }

    @Override
    public void bindViewHolder(@NonNull FeedViewHolder holder, final int position, int payloads) {
        try {
            // The order below matters. bindContent must come before bindShare because the share
            // listeners capture shareContent when they are built. hideFollowIfSelf must follow
            // bindUser, which may have made the follow button visible. bindGifts comes after
            // bindRewards, and both clear rewardLayout, so when both gift and reward data exist
            // only the gift panel stays. A null author fails in bindUser, and the catch skips
            // every later step.
            final CommonUserEntity user = entity.getAuthor();
            bindUser(holder, user);
            bindContent(holder, user);
            bindPhotos(holder);
            bindAddress(holder);
            hideFollowIfSelf(holder, user);
            bindRewards(holder);
            bindLikes(holder);
            bindGifts(holder);
            bindShare(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only ever hides the button and never shows it again. That is why it must run after bindUser,
     * which decides visibility from the follow state.
     */
    public final void hideFollowIfSelf(FeedViewHolder holder, CommonUserEntity user) {
        if (UserDataManager.getInstance().isLogin() && UserDataManager.getInstance().getUid() == user.getUid()) {
            holder.followButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty content hides the text view and leaves shareContent as it was from any earlier bind.
     * Non-empty content is formatted with its topics and the author id, then shown.
     */
    public final void bindContent(FeedViewHolder holder, CommonUserEntity user) {
        if (StringUtil.isEmpty(entity.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            if (entity.getTopics() != null && entity.getTopics().size() > 0) {
                for (int i = 0; i < entity.getTopics().size(); i++) {
                    TopicEntity.DataEntity dataEntity = new TopicEntity.DataEntity();
                    dataEntity.setId(entity.getTopics().get(i).getId());
                    dataEntity.setName(entity.getTopics().get(i).getName());
                }
            }
            // shareContent is taken from the view after formatting, so sharing uses the displayed
            // text and not the raw content string.
            holder.contentView.setText(SpannableTextUtil.formatContent(context, holder.contentView, "" + entity.getContent(), "" + entity.getContent(), true, entity.getTopics(), entity.getFrom(), user.getUid(), true));
            shareContent = holder.contentView.getText().toString();
        }
        // The listener is attached even when the view is hidden. It reads the text when the press
        // happens, so the copy dialog always gets what is currently shown.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyDialog cpd = new CopyDialog(context, holder.contentView.getText().toString());
                cpd.show();
                return true;
            }
        });
        // Recorded even when the content is empty, in which case it holds whatever text the view
        // still had from the layout or an earlier bind.
        contentText = holder.contentView.getText().toString();
    }

    /**
     * The grid is filled only when the first attachment has type 0. With no attachments or another
     * first type, the grid's visibility is not changed here.
     */
    public final void bindPhotos(FeedViewHolder holder) {
        List<CommonAttachEntity> attaches = entity.getAttaches();
        if (attaches != null && attaches.size() > 0 && attaches.get(0).getType() == 0) {
            holder.photoGrid.setVisibility(View.VISIBLE);
            final List<AttachesEntity> photos = new ArrayList<>();
            for(int i = 0; i < attaches.size(); i++) {
                // This loop variable shadows the entity field. After the loop ends, entity.getId()
                // in the setData call refers to the post field again.
                CommonAttachEntity entity = attaches.get(i);
                AttachesEntity newAttach = new AttachesEntity();
                newAttach.setUrl(entity.getUrl());
                // origin_url becomes the big URL, url_little the small one, and width and height
                // are copied so the grid can size each cell.
                newAttach.setBig_url(entity.getOrigin_url());
                newAttach.setHeight(entity.getHeight());
                newAttach.setWidth(entity.getWidth());
                newAttach.setUrl_little(entity.getUrl_little());
                photos.add(newAttach);
            }
            holder.photoGrid.setData(entity.getId(), photos, new YcImageview.OnImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    // Builds the preview list when the tap happens: small image as src and origin
                    // image as big_src, in grid order. The tapped index goes along as position, so
                    // the viewer opens on that photo.
                    ArrayList<PhotoPreviewEntity> smallPhotos = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoPreviewEntity previewEntity = new PhotoPreviewEntity();
                        previewEntity.src = photos.get(i).getUrl_little();
                        previewEntity.big_src = photos.get(i).getBig_url();
                        smallPhotos.add(previewEntity);
                    }
                    if (smallPhotos.size() > 0) {
                        Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.PhotoSeeAndSaveChatActivity));
                        intent.putExtra("photo_list", smallPhotos);
                        intent.putExtra("position", position);
                        intent.putExtra("hide_num", false);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public final void bindLikes(FeedViewHolder holder) {
        // The like row appears only when the count is positive. A count of zero hides it even if
        // liked_users has entries.
        if (entity.getLike_num() > 0) {
            holder.likeLayout.setVisibility(View.VISIBLE);
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.PaiLikeListActivity));
                    intent.putExtra("side_id", entity.getId() + "");
                    context.startActivity(intent);
                }
            });
            // Marks the post as liked when any entry in liked_users has the current user's uid. A
            // null list leaves it false.
            boolean isLiked = false;
            if (entity.getLiked_users() != null) {
                for(int i = 0; i < entity.getLiked_users().size(); i++) {
                    CommonUserEntity user = entity.getLiked_users().get(i);
                    if (user.getUid() == UserDataManager.getInstance().getUid()) {
                        isLiked = true;
                        break;
                    }
                }
            }
            setLikeText(holder.likeText, entity.getLike_num(), isLiked);
            // Gets the like count together with the list, so the count decides both how many names
            // are shown and whether the total suffix appears.
            appendLikeUsers(holder.likeText, entity.getLike_num(), entity.getLiked_users());
        } else {
            holder.likeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends at most 15 names, each with a leading space and a dot separator, except after the
     * last shown name. For example, likeNum 20 with 5 users sets length to 15, but only i 0 to 4
     * exist. Index 4 equals size - 1, so it gets no " ·", and the total suffix with 20 follows.
     * With likeNum 3 and 3 users the output is " a ·", " b ·", " c".
     */
    public final void appendLikeUsers(TextView likeText, int likeNum, List<CommonUserEntity> likedUsers) {
        if (likedUsers == null || likedUsers.size() <= 0) {
            return;
        }
        int length = likeNum;
        // The cap applies to the count, so when likeNum is smaller than the list, only likeNum
        // names are shown, and the last of those ends the run.
        if (length > 15) {
            length = 15;
        }
        for(int i = 0; i < length; i++) {
            if (i < likedUsers.size()) {
                String user = i == length - 1 || i == likedUsers.size() - 1 ? " " + likedUsers.get(i).getUsername() : " " + likedUsers.get(i).getUsername()  + " ·";
                likeText.append(user);
            }
        }
        // The suffix with the full total is added only above 15, the same threshold as the name
        // cap.
        if (likeNum > 15) {
            likeText.append(("等" + likeNum + "人觉得赞"));
        }
    }

    public final void setLikeText(TextView likeText, int likeNum, boolean alreadyLiked) {
        LikeIconSpan likeIconSpan;
        // A liked post gets the pressed icon with tinting turned on, so LikeIconSpan.draw paints
        // it in the theme's main colour. The normal icon is drawn untinted.
        if (alreadyLiked) {
            likeIconSpan = new LikeIconSpan(context, R.mipmap.icon_like_small_pressed, true);
        } else {
            likeIconSpan = new LikeIconSpan(context, R.mipmap.icon_like_small_normal, false);
        }
        // The span covers indices 0 to 4, the word "icon", which the image replaces. The trailing
        // space separates the icon from the names that appendLikeUsers adds afterwards. setText
        // here replaces the whole text, so this must run before appendLikeUsers. The colour span
        // is empty at the end and grows over the names appended there.
        SpannableString spanString = new SpannableString("icon ");
        spanString.setSpan(likeIconSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (alreadyLiked) {
            // Liked state colours the following names with the theme's main colour, and the other
            // branch uses a fixed grey.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ConfigHelper.getColorMainInt(context));
            spanString.setSpan(foregroundColorSpan, 5, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spanString.setSpan(foregroundColorSpan, 5, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        likeText.setText(spanString);
    }

    /**
     * Shows the address row only for a non-empty address. The click listener is set in both cases,
     * though a hidden row cannot be tapped.
     */
    public final void bindAddress(FeedViewHolder holder) {
        if (!StringUtil.isEmpty(entity.getAddress())) {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.addressText.setText("" + entity.getAddress());
        } else {
            holder.addressLayout.setVisibility(View.GONE);
        }
        holder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude are passed as strings built by concatenation. The result
                // callback does nothing, so this screen ignores whatever the map returns.
                JumpUtil.MapNavigator.openMap(context, "" + entity.getLatitude(), "" + entity.getLongitude(), entity.getAddress(), true, new DataCallback<MapAddressResultData>() {
                    @Override
                    public void getData(MapAddressResultData data) {

                    }
                });
            }
        });
    }

    /**
     * Builds the gift panel into rewardLayout. Gift data that is null returns at once, which
     * leaves any reward panel from bindRewards in place. Format 1 inflates the vertical layout and
     * anything else the horizontal one. Givers are shown as avatars and as rolling text rows; with
     * no givers, the request text is shown instead. The gift icon at the end opens the gift
     * dialog.
     */
    public final void bindGifts(FeedViewHolder holder) {
        final PaiGiftEntity gift = entity.getGift_data();
        if (gift == null) {
            return;
        }
        // Clearing first keeps the panel from stacking a new view on each rebind. It also removes
        // the reward panel that bindRewards just added.
        holder.rewardLayout.removeAllViews();
        View rewardView;
        int format = 0; //横版
        if (gift.getFormat() == 1) {
            format = 1; //竖版
            rewardView = LayoutInflater.from(context).inflate(R.layout.item_pai_gift_vertical, null);
            holder.rewardLayout.addView(rewardView);
        } else {
            rewardView = LayoutInflater.from(context).inflate(R.layout.item_pai_gift_horizental, null);
            holder.rewardLayout.addView(rewardView);
        }
        TextView tvGiftNum = (TextView) rewardView.findViewById(R.id.tv_gift_num);
        TextView tvRewarDdes = (TextView) rewardView.findViewById(R.id.tv_reward_des);
        ImageView imageView = (ImageView) rewardView.findViewById(R.id.imv_send_gift);
        TextView tvNogift = (TextView) rewardView.findViewById(R.id.tv_no_gift);
        AutoTextView autoTextView = (AutoTextView) rewardView.findViewById(R.id.tv_loop);
        ViewStub stub = (ViewStub) rewardView.findViewById(R.id.ll_reward_face_container);
        List<CommonUserEntity> faceList = gift.getUsers();
        if (faceList != null && faceList.size() > 0) {
            // rewardView was inflated fresh in this call, so its stub is still uninflated and the
            // list normally holds eight avatars.
            final List<StrokeAvatar> ivFaceList = inflateRewardAvatars(stub, rewardView);
            View rewardContainer = (LinearLayout) rewardView.findViewById(R.id.ll_rewrad_container);
            tvRewarDdes.setVisibility(View.GONE);
            tvNogift.setVisibility(View.GONE);
            tvGiftNum.setVisibility(View.VISIBLE);
            // The count shown comes from gift_num, not from the size of the users list.
            tvGiftNum.setText(gift.getGift_num() + "人送礼，查看礼物排行");

            // The count label, the avatar container and the rolling text all open the same gift
            // list for result with the same three extras, so a change to one should be matched in
            // the others.
            tvGiftNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.GiftListActivity));
                    intent.putExtra("target_id", entity.getId());
                    intent.putExtra("from_type", 2);
                    intent.putExtra("author_id", entity.getAuthor().getUid());
                    activity.startActivityForResult(intent, 564);
                }
            });

            rewardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.GiftListActivity));
                    intent.putExtra("target_id", entity.getId());
                    intent.putExtra("author_id", entity.getAuthor().getUid());
                    intent.putExtra("from_type", 2);
                    activity.startActivityForResult(intent, 564);
                }
            });
            for (int i = 0; i < ivFaceList.size(); i++) {
                StrokeAvatar strokeAvatar = ivFaceList.get(i);
                // In horizontal format (0) only the first six slots are shown; vertical shows as
                // many as there are givers, up to the eight slots. For example, 10 givers in
                // format 0 show slots 0 to 5 and hide 6 and 7. With 3 givers, slots 3 to 7 are
                // hidden in either format.
                if (i < faceList.size() && (format == 1 || (format == 0 && i < 6))) { //横版最多显示6个头像
                    if (i == 0) {
                        strokeAvatar.setSelectState(0);
                    }
                    strokeAvatar.setVisibility(View.VISIBLE);
                    strokeAvatar.loadAvatar("" + faceList.get(i).getAvatar());
                } else {
                    strokeAvatar.setVisibility(View.GONE);
                }
                // Every slot after the first gets a left margin, 12dp for horizontal and 8dp for
                // vertical, whether or not it is visible.
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strokeAvatar.getLayoutParams();
                    if (format == 0) {
                        params.setMargins(DensityUtil.dp2px(context, 12f), 0, 0, 0);
                    } else {
                        params.setMargins(DensityUtil.dp2px(context, 8f), 0, 0, 0);
                    }
                    strokeAvatar.setLayoutParams(params);
                }
            }
            autoTextView.setVisibility(View.VISIBLE);
            tvNogift.setVisibility(View.GONE);
            // Cleared before rebuilding so rows from an earlier bind do not stay in the rolling
            // list. One row is made per giver, with no cap at the avatar count.
            rollViews.clear();
            for (int i = 0; i < faceList.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_roll_gift, null, false);
                TextView tvRecord = (TextView) view.findViewById(R.id.tv_record);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvRecord.getLayoutParams();
                if (format == 1) {
                    // Vertical format centres the record text. Passing 0 as the subject in the
                    // other branch removes the centring rule, in case the layout set it.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                }
                CommonUserEntity user = faceList.get(i);
                // Colours the part after the username and the two-character "送出". For example,
                // username "Ann" (3) and signature "Rose" (4) give "Ann送出Rose" with the colour
                // covering indices 5 to 9, that is "Rose". A null username or signature throws
                // here.
                CharSequence ss = ColorSpanUtil.colorRange(user.getUsername() + "送出" + user.getSignature(), user.getUsername().length() + 2, user.getUsername().length() + user.getSignature().length() + 2, Color.parseColor("#FF7A7A"));
                tvRecord.setText(ss);
                rollViews.add(view);
            }
            autoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.GiftListActivity));
                    intent.putExtra("target_id", entity.getId());
                    intent.putExtra("from_type", 2);
                    intent.putExtra("author_id", entity.getAuthor().getUid());
                    activity.startActivityForResult(intent, 564);
                }
            });
            autoTextView.setViews(rollViews);
            // When the rolling text changes row, the avatar whose index equals that row's position
            // in rollViews gets select state 1 and all others get 0. Rows at index 8 or higher
            // match no avatar, so none is highlighted.
            autoTextView.setOnViewChangedListener(new AutoTextView.OnViewChangedListener() {
                @Override
                public void onViewChanged(View view) {
                    for (int i = 0; i < ivFaceList.size(); i++) {
                        StrokeAvatar strokeAvatar = ivFaceList.get(i);
                        if (rollViews.indexOf(view) == i) {
                            strokeAvatar.setSelectState(1);
                        } else {
                            strokeAvatar.setSelectState(0);
                        }
                    }
                }
            });
        } else {
            // With no givers the count and rolling text are hidden, the no-gift label appears only
            // in vertical format, and the request text from the gift data is shown.
            tvGiftNum.setVisibility(View.GONE);
            autoTextView.setVisibility(View.GONE);
            if (format == 1) {
                tvNogift.setVisibility(View.VISIBLE);
            } else {
                tvNogift.setVisibility(View.GONE);
            }
            tvRewarDdes.setVisibility(View.VISIBLE);
            tvRewarDdes.setText(gift.getGift_beg_txt());
        }
        // Picks the animated icon until the user has tapped it once; after that, every bind shows
        // the plain icon.
        if (!giftSent) {
            QfImage.INSTANCE.loadResource(imageView, R.mipmap.icon_pai_gift_anim);
        } else {
            QfImage.INSTANCE.loadResource(imageView, R.mipmap.icon_send_gift);
        }
        // Requires login and refuses gifts to the author's own post. giftSent and the icon switch
        // happen as soon as the dialog opens, not after a gift is actually sent.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataManager.getInstance().isLogin() == false) {
                    JumpUtil.toLogin(context);
                    return;
                }
                if (entity.getAuthor().getUid() == UserDataManager.getInstance().getUid()) {
                    Toast.makeText(context, "不能给自己送礼哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                giftSent = true;
                QfImage.INSTANCE.loadResource(imageView, R.mipmap.icon_send_gift);
                GiftDialog fragment = new GiftDialog();
                // The dialog gets the post id as target, the author's uid as recipient and a fixed
                // source type. It is shown through the fragment manager passed to the constructor.
                GiftSourceEntity gse = new GiftSourceEntity();
                gse.setTargetId(entity.getId());
                gse.setToUid(entity.getAuthor().getUid());
                gse.setType(2);
                fragment.showDialog(fragmentManager, gse);
            }
        });
        return;
    }

    /**
     * Builds the reward panel into rewardLayout, choosing the vertical layout for format 1 and the
     * horizontal one otherwise. Null reward data returns without touching the layout. The users
     * list decides which of the description, the no-reward label, the money icon and the summary
     * are shown. The button then opens the reward screen, and when there are users the avatar
     * container opens the rank list.
     */
    public final void bindRewards(FeedViewHolder holder) {
        final PaiRewardEntity reward = entity.getReward_data();
        if (reward == null) {
            return;
        }
        holder.rewardLayout.removeAllViews();

        View rewardView;
        int format = 0; //横版
        if (reward.getFormat() == 1) {
            format = 1; //竖版
            rewardView = LayoutInflater.from(context).inflate(R.layout.item_pai_detail_reward_vertical, null);
            holder.rewardLayout.addView(rewardView);
        } else {
            rewardView = LayoutInflater.from(context).inflate(R.layout.item_pai_detail_reward_horizental, null);
            holder.rewardLayout.addView(rewardView);
        }

        ImageView imvMoneyNoreward = (ImageView) rewardView.findViewById(R.id.imv_money_no_reward);
        TextView tvDes = (TextView) rewardView.findViewById(R.id.tv_des);
        Button btnReward = (Button) rewardView.findViewById(R.id.btn_reward);
        final TextView tvRewardInfo = (TextView) rewardView.findViewById(R.id.tv_reward_info);
        TextView tvNoReward = (TextView) rewardView.findViewById(R.id.tv_no_reward);
        ViewStub stub = (ViewStub) rewardView.findViewById(R.id.ll_reward_face_container);
        List<CommonUserEntity> users = reward.getUsers();
        if (reward.getUsers() != null && reward.getUsers().size() > 0) {
            // With rewarders present, horizontal format hides the request text, and vertical
            // format shows it wrapped in corner brackets.
            if (format == 0) {
                tvDes.setVisibility(View.GONE);
                tvDes.setText(reward.getReward_beg_txt() + "");
            } else {
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText("「" + reward.getReward_beg_txt() + "」");
            }
            tvNoReward.setVisibility(View.GONE);
            if (format == 0) {
                imvMoneyNoreward.setVisibility(View.GONE);
            } else {
                imvMoneyNoreward.setVisibility(View.GONE);
            }
            tvRewardInfo.setVisibility(View.VISIBLE);
            tvRewardInfo.setText(reward.getSummary());
        } else {
            // With no rewarders the request text is always shown. The no-reward label appears only
            // in vertical format, and the money icon only in horizontal format.
            tvDes.setVisibility(View.VISIBLE);
            if (format == 0) {
                tvDes.setText(reward.getReward_beg_txt() + "");
            } else {
                tvDes.setText("「" + reward.getReward_beg_txt() + "」");
            }

            if (format == 0) {
                tvNoReward.setVisibility(View.GONE);
            } else {
                tvNoReward.setVisibility(View.VISIBLE);
            }

            if (format == 0) {
                imvMoneyNoreward.setVisibility(View.VISIBLE);
            } else {
                imvMoneyNoreward.setVisibility(View.GONE);
            }
            tvRewardInfo.setVisibility(View.GONE);
        }

        // This overrides the summary visibility set in the branches above. For example, users
        // present but reward_num 0 hides the summary, and no users with reward_num 3 shows it.
        if (reward.getReward_num() <= 0) {
            tvRewardInfo.setVisibility(View.GONE);
        } else {
            tvRewardInfo.setVisibility(View.VISIBLE);
            tvRewardInfo.setText(reward.getSummary());
        }
        List<CommonUserEntity> faceList = users;
        // Logged-out users go to login, and the author cannot reward their own post. Otherwise the
        // reward screen gets the author's details, the post id and the gold and cash step arrays.
        // Each of gold and cash counts as open only when its config list is non-null.
        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataManager.getInstance().isLogin()) {
                    if (entity.getAuthor().getUid() == UserDataManager.getInstance().getUid()) {
                        Toast.makeText(context, "不能给自己打赏哦", Toast.LENGTH_SHORT).show();
                    } else {
                        RewardDataEntity rewardDataEntity = new RewardDataEntity();
                        rewardDataEntity.setFaceUrl(entity.getAuthor().getAvatar());
                        rewardDataEntity.setDesc(reward.getReward_beg_txt());
                        rewardDataEntity.setToUid(entity.getAuthor().getUid());
                        rewardDataEntity.setTargetLink("");
                        rewardDataEntity.setUserName(entity.getAuthor().getUsername());
                        rewardDataEntity.setTargetType(2);
                        rewardDataEntity.setTargetTid(entity.getId());
                        rewardDataEntity.setGoldStep(parseFloats(reward.getGold_cfg()));
                        rewardDataEntity.setCashStep(parseFloats(reward.getCash_cfg()));
                        rewardDataEntity.setDefaultReply(reward.getReward_default_txt());
                        rewardDataEntity.setTargetSource(0);
                        rewardDataEntity.setOpenGold(reward.getGold_cfg() == null ? false : true);
                        rewardDataEntity.setOpenCash(reward.getCash_cfg() == null ? false : true);
                        Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.RewardActivity));
                        intent.putExtra("data", rewardDataEntity);
                        context.startActivity(intent);
                    }
                } else {
                    JumpUtil.toLogin(context);
                    return;
                }
            }
        });
        // Avatars are filled only when the stub exists and there are rewarders. The container then
        // opens the rank list with the post id and the same reward data the button builds.
        if (stub != null && users != null && users.size() > 0) {
            final List<StrokeAvatar> ivFaceList = inflateRewardAvatars(stub, rewardView);
            View rewardContainer = (LinearLayout) rewardView.findViewById(R.id.ll_rewrad_container);
            rewardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RewardDataEntity rewardDataEntity = new RewardDataEntity();
                    rewardDataEntity.setFaceUrl(entity.getAuthor().getAvatar());
                    rewardDataEntity.setDesc(reward.getReward_beg_txt());
                    rewardDataEntity.setToUid(entity.getAuthor().getUid());
                    rewardDataEntity.setTargetLink("");
                    rewardDataEntity.setUserName(entity.getAuthor().getUsername());
                    rewardDataEntity.setTargetType(2);
                    rewardDataEntity.setTargetTid(entity.getId());
                    rewardDataEntity.setGoldStep(parseFloats(reward.getGold_cfg()));
                    rewardDataEntity.setCashStep(parseFloats(reward.getCash_cfg()));
                    rewardDataEntity.setDefaultReply(reward.getReward_default_txt());
                    rewardDataEntity.setTargetSource(0);
                    rewardDataEntity.setOpenGold(reward.getGold_cfg() == null ? false : true);
                    rewardDataEntity.setOpenCash(reward.getCash_cfg() == null ? false : true);
                    Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.RankListActivity));
                    intent.putExtra("tid", entity.getId());
                    intent.putExtra("type", 2);
                    intent.putExtra("data", rewardDataEntity);
                    context.startActivity(intent);
                }
            });
            for (int i = 0; i < ivFaceList.size(); i++) {
                // Uses the same rule as the gift avatars: horizontal format shows at most six and
                // vertical up to eight, with left margins of 12dp or 8dp from the second slot on.
                if (i < users.size() && (format == 1 || (format == 0 && i < 6))) {
                    ivFaceList.get(i).setVisibility(View.VISIBLE);
                    ivFaceList.get(i).loadAvatar("" + faceList.get(i).getAvatar());
                } else {
                    ivFaceList.get(i).setVisibility(View.GONE);
                }

                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivFaceList.get(i).getLayoutParams();
                    if (format == 0) {
                        params.setMargins(DensityUtil.dp2px(context, 12f), 0, 0, 0);
                    } else {
                        params.setMargins(DensityUtil.dp2px(context, 8f), 0, 0, 0);
                    }
                    ivFaceList.get(i).setLayoutParams(params);
                }

            }
        }
        return;
    }

    /**
     * Inflates the avatar stub and collects the eight avatar views sa_reward_0 to sa_reward_7 from
     * rootView. A stub has no parent once inflated, and one with no layout resource is skipped, so
     * in either case the list comes back empty and the callers' loops do nothing.
     */
    public final List<StrokeAvatar> inflateRewardAvatars(ViewStub stub, View rootView) {
        List<StrokeAvatar> strokeAvatars = new ArrayList<>();
        if (stub.getLayoutResource() != 0 && stub.getParent() != null) {
            stub.inflate();
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_0));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_1));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_2));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_3));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_4));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_5));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_6));
            strokeAvatars.add((StrokeAvatar) rootView.findViewById(R.id.sa_reward_7));
        }
        return strokeAvatars;
    }

    /**
     * Stores the red packet and share data from the entity, then shows each share button only if
     * its localized name is among the configured share items. The listeners are created after
     * shareEntity is set, because each one reads it in its constructor.
     */
    public final void bindShare(FeedViewHolder holder) {
        redPackage = entity.getRedpackage();
        shareEntity = entity.getShare();
        String[] allSelectedItems = ShareConfig.getShareItems(context);
        List selectedItems = Arrays.asList(allSelectedItems);
        if (selectedItems.contains(context.getString(R.string.share_wechat))) {
            holder.wechatShare.setVisibility(View.VISIBLE);
        } else {
            holder.wechatShare.setVisibility(View.GONE);
        }

        if (selectedItems.contains(context.getString(R.string.share_wechat_monent))) {
            holder.wechatMomentShare.setVisibility(View.VISIBLE);
        } else {
            holder.wechatMomentShare.setVisibility(View.GONE);
        }

        if (selectedItems.contains(context.getString(R.string.share_qq))) {
            holder.qqShare.setVisibility(View.VISIBLE);
        } else {
            holder.qqShare.setVisibility(View.GONE);
        }

        if (selectedItems.contains(context.getString(R.string.share_sina_weibo))) {
            holder.weiboShare.setVisibility(View.VISIBLE);
        } else {
            holder.weiboShare.setVisibility(View.GONE);
        }
        // The type numbers match the switch in ShareClickListener: 2 plain share, 1 moment share,
        // 4 the qq method, 3 the weibo method. Case 5 has no button here.
        holder.wechatShare.setOnClickListener(new ShareClickListener(2));
        holder.wechatMomentShare.setOnClickListener(new ShareClickListener(1));
        holder.qqShare.setOnClickListener(new ShareClickListener(4));
        holder.weiboShare.setOnClickListener(new ShareClickListener(3));
        // A null packet or status 0 hides all three packet views. Any other status shows them,
        // with status 2 giving the empty icon and status 1 the full one.
        if (redPackage == null || redPackage.getStatus() == 0) {
            holder.packetShare.setVisibility(View.GONE);
            holder.packetWechatShare.setVisibility(View.GONE);
            holder.packetState.setVisibility(View.GONE);
        } else {
            holder.packetState.setVisibility(View.VISIBLE);
            holder.packetShare.setVisibility(View.VISIBLE);
            holder.packetWechatShare.setVisibility(View.VISIBLE);
            if (redPackage.getStatus() == 2) {
                holder.packetImage.setImageResource(R.mipmap.icon_pai_red_packet_empty);
                holder.packetWechatImage.setImageResource(R.mipmap.icon_pai_red_packet_empty);
            } else if (redPackage.getStatus() == 1) {
                holder.packetImage.setImageResource(R.mipmap.icon_pai_red_packet);
                holder.packetWechatImage.setImageResource(R.mipmap.icon_pai_red_packet);
            }

            // A missing state, or one with empty text, hides the state label. Otherwise a bgcolor
            // of 0 picks the grey background and any other value the normal one.
            if (redPackage.getState() != null) {
                if (StringUtil.isEmpty(redPackage.getState().getText())) {
                    holder.packetState.setVisibility(View.GONE);
                } else {
                    holder.packetState.setVisibility(View.VISIBLE);
                    if (redPackage.getState().getBgcolor() == 0) {
                        holder.packetState.setBackgroundResource(R.drawable.bg_pai_red_packet_result_grey);
                    } else {
                        holder.packetState.setBackgroundResource(R.drawable.bg_pai_red_packet_result);
                    }
                    holder.packetState.setText(redPackage.getState().getText());
                    // A non-empty direct link adds the arrow and makes the label open that route.
                    // Passing 0 in the other branch clears the right drawable.
                    if (!StringUtil.isEmpty(redPackage.getState().getDirect())) {
                        TextDrawableUtil.setRightDrawable(context, holder.packetState, R.mipmap.icon_pai_red_packet_arrow);
                        holder.packetState.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RouterPaths.openDirect(context, redPackage.getState().getDirect(), false);
                            }
                        });
                    } else {
                        TextDrawableUtil.setRightDrawable(context, holder.packetState, 0);
                    }

                    // Sets the icons again once the state text is present. Here any status other
                    // than 1 gets the empty icon, including values that the earlier branch left
                    // untouched.
                    if (redPackage.getStatus() == 1) {
                        holder.packetImage.setImageResource(R.mipmap.icon_pai_red_packet);
                        holder.packetWechatImage.setImageResource(R.mipmap.icon_pai_red_packet);
                    } else {
                        holder.packetImage.setImageResource(R.mipmap.icon_pai_red_packet_empty);
                        holder.packetWechatImage.setImageResource(R.mipmap.icon_pai_red_packet_empty);
                    }
                }
            } else {
                holder.packetState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the avatar with badges and opens the author's home page on tap. The level tags appear
     * only for gender 0, 1 or 2 and only when tags are non-null.
     */
    public final void bindUser(FeedViewHolder holder, final CommonUserEntity user) {
        holder.avatar.showAvatar(user.getAvatar(), user.getBadges());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.PersonHomeActivity));
                intent.putExtra("uid", user.getUid() + "");
                context.startActivity(intent);
            }
        });
        holder.nameText.setText(user.getUsername() + "");
        if (user.getGender() == 0 || user.getGender() == 1 || user.getGender() == 2) {
            holder.levelLayout.setVisibility(View.VISIBLE);
            if (user.getTags() != null) {
                holder.levelLayout.setTags(user.getTags());
            } else {
                holder.levelLayout.setVisibility(View.GONE);
            }
        } else {
            holder.levelLayout.setVisibility(View.GONE);
        }

        // Follow state 0 shows the follow style, 1 shows the chat style, and any other value hides
        // the button. hideFollowIfSelf may hide it afterwards.
        if (user.getIs_followed() == 0) {
            holder.followButton.setBackgroundResource(R.drawable.checkbox_follow_operation);
            holder.followButton.setVisibility(View.VISIBLE);
        } else if (user.getIs_followed() == 1) {
            holder.followButton.setBackgroundResource(R.drawable.selector_btn_chat);
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            holder.followButton.setVisibility(View.GONE);
        }

        // The IP location is appended after a space only when present, so the signature line can
        // read "signature location".
        if(TextUtils.isEmpty(entity.getIp_location())){
            holder.signatureText.setText(user.getSignature());
        }else{
            holder.signatureText.setText(user.getSignature() + " " + entity.getIp_location());
        }

        // Reads the follow state when the tap happens, so after a successful followUser sets it to
        // 1, the next tap opens chat instead of following again. A state other than 0 or 1 does
        // nothing.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataManager.getInstance().isLogin()) {
                    int followStatus = user.getIs_followed();
                    if (followStatus == 1) {
                        Intent intent = new Intent(context, RouterPaths.getRouterClass(QfRouterClass.ChatActivity));
                        intent.putExtra("uid", "" + user.getUid());
                        intent.putExtra("nickname", user.getUsername() + "");
                        intent.putExtra("headimagename", "" + user.getAvatar());
                        context.startActivity(intent);
                    } else if (followStatus == 0) {
                        followUser(user.getUid() + "", holder.followButton, user);
                    }
                } else {
                    JumpUtil.toLogin(context);
                    return;
                }
            }
        });
    }

    /**
     * The positive button starts phone binding, and the negative one goes ahead with the moment
     * share through the given helper. Both dismiss the dialog.
     */
    public final void showBindPhoneDialog(ShareHelper shareHelper) {
        TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.showInfo("请先绑定手机号", "绑定手机号后去分享，才能拿到现金红包哦！", "继续分享", "去绑定");
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneUtil.startBindPhone(context);
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.shareWechatMoment();
                dialog.dismiss();
            }
        });
    }

    /**
     * One listener per share button. type selects the share target, and shareHelper is built once
     * from the share data available at construction.
     */
    public class ShareClickListener implements View.OnClickListener {
        public final int type;
        public ShareHelper shareHelper;

        public ShareClickListener(int type) {
            this.type = type;
            // The share text and share entity are captured when the listener is built. bindShare
            // must therefore assign shareEntity before creating the listeners, and bindContent
            // must have set shareContent before that. An empty shareContent falls back to the raw
            // content. When shareEntity is null, no helper is built and a tap does nothing.
            String content = !StringUtil.isEmpty(shareContent) ? shareContent : entity.getContent();
            if (shareEntity == null) {
                return;
            }
            // The title joins the author's name with the configured pai name. entity.getShare() is
            // the same object that bindShare stored in shareEntity, so the null check above also
            // covers it.
            shareHelper = new ShareHelper(context, entity.getId() + "", "来自" + entity.getAuthor().getUsername() + "的" + ConfigHelper.getPaiName(context), shareEntity.getUrl(), content, shareEntity.getImage(), 1, 1, entity.getShare().getWxMiniProgram(), null);

        }

        @Override
        public void onClick(View v) {
            // A listener built while shareEntity was null has no helper, so it returns here.
            if (shareHelper == null) {
                return;
            }
            // Only the moment share (1) has extra gating: when the red packet is active (status
            // 1), logged-in users must have bound a phone, and logged-out users are offered login
            // or a plain share. Other types share directly, and types outside 1 to 5 do nothing.
            switch (type) {
                case 1:
                    //微信朋友圈
                    if (redPackage != null && redPackage.getStatus() == 1) {
                        if (UserDataManager.getInstance().isLogin()) {
                            if (!BindStatusUtil.isBound(5)) {
                                showBindPhoneDialog(shareHelper);
                            } else {
                                shareHelper.shareWechatMoment();
                            }
                        } else {
                            final TwoButtonDialog dialog = new TwoButtonDialog(context);
                            dialog.showInfo("请先登录", "登录后去分享，才能拿到现金红包哦！", "继续分享", "去登录");
                            dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareHelper.shareWechatMoment();
                                    dialog.dismiss();
                                }
                            });

                            dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JumpUtil.toLogin(context);
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        shareHelper.shareWechatMoment();
                    }
                    break;
                case 2:
                    shareHelper.shareWechat();
                    break;
                case 3:
                    shareHelper.shareWeibo();
                    break;
                case 4:
                    shareHelper.shareQq();
                    break;
                case 5:
                    shareHelper.shareOther();
                    break;
            }
        }
    }

    /**
     * Looks up every view once from item_pai_detail_head. A missing id leaves its field null, and
     * the resulting exception in a bind step is caught by bindViewHolder.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        public LayerIconsAvatar avatar;
        public TextView nameText, addressText, signatureText, contentView;
        public UserLevelLayout levelLayout;
        public Button followButton;
        public LinearLayout addressLayout;
        public LinearLayout rewardLayout;
        public YcNineGridView photoGrid;
        public RelativeLayout wechatShare, wechatMomentShare, qqShare, weiboShare, packetShare, packetWechatShare;
        public TextView packetState;
        public LinearLayout likeLayout;
        public ImageView packetImage;
        public ImageView packetWechatImage;
        public TextView likeText;

        public FeedViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ca_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            levelLayout = itemView.findViewById(R.id.user_level);
            followButton = itemView.findViewById(R.id.btn_follow_user);
            contentView = itemView.findViewById(R.id.tv_content);
            signatureText = itemView.findViewById(R.id.tv_signature);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressText = itemView.findViewById(R.id.tv_address);
            rewardLayout = itemView.findViewById(R.id.ll_reward_git);
            photoGrid = itemView.findViewById(R.id.autosudoku_ll);
            wechatShare = itemView.findViewById(R.id.rl_share_wechat);
            wechatMomentShare = itemView.findViewById(R.id.rl_share_wechat_moment);
            packetShare = itemView.findViewById(R.id.rl_share_packet);
            packetWechatShare = itemView.findViewById(R.id.rl_share_packet_wechat);
            packetImage = itemView.findViewById(R.id.imv_red_packet);
            packetWechatImage = itemView.findViewById(R.id.imv_red_packet_wechat);
            qqShare = itemView.findViewById(R.id.rl_share_qq);
            weiboShare = itemView.findViewById(R.id.rl_share_weibo);
            packetState = itemView.findViewById(R.id.tv_packet_state);
            likeLayout = itemView.findViewById(R.id.ll_like);
            likeText = itemView.findViewById(R.id.tv_like);
        }

        /**
         * Only calls the superclass finalizer and adds no cleanup.
         */
        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Disables the button and shows the progress dialog, then sends the follow request for uid.
     * Only ret 0 in onSuc changes state. The button switches to the chat style, the author's
     * follow flag becomes 1, the list rebinds so bindUser wires the chat path, and a task
     * completion is reported. onOtherRet does nothing, and onAfter re-enables the button and
     * dismisses the dialog.
     */
    public final void followUser(String uid, final Button button, final CommonUserEntity user) {
        try {
            // The try around the setup means a failure to show the dialog still lets the request
            // go out.
            if (button != null) {
                button.setEnabled(false);
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QfHttpClient.getInstance().create(UserService.class).followUser(uid, 1).enqueue(new QfCallback<BaseEntity<String>>() {

            @Override
            public void onSuc(BaseEntity<String> data) {
                try {
                    if (data.getRet() == 0) {
                        button.setBackgroundResource(R.drawable.selector_btn_chat);
                        user.setIs_followed(1);
                        notifyDataSetChanged();
                        TaskHelper.INSTANCE.completeTask(context, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<BaseEntity<String>> response, Throwable tx, int statusCode) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOtherRet(BaseEntity<String> response, int ret) {
            }

            @Override
            public void onAfter() {
                try {
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws the like icon centred on the text line and, when tinted is true, recoloured with the
     * theme's main colour. setLikeText places it over the "icon" placeholder.
     */
    public class LikeIconSpan extends ImageSpan {

        public boolean tinted;

        public LikeIconSpan(Context context, int resourceId, boolean tinted) {
            super(context, resourceId);
            this.tinted = tinted;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            if (tinted) {
                // The tint is applied on every draw, so a change in the theme colour shows up on
                // the next redraw without rebuilding the span.
                b = DrawableTintUtil.tint(getDrawable(), ConfigHelper.getColorMainInt(context));
            }
            canvas.save();
            // Centres the icon between top and bottom. For example, top 0, bottom 60 and a
            // 40px-tall drawable give 0 + (60 - 0 - 40) / 2 = 10, so the icon is drawn 10px down.
            int transY = (top + (bottom - top - b.getBounds().bottom) / 2) ;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = drHeight / 2;
                int fontCenterY = fontHeight / 2;
                int top = centerY + fontCenterY;
                fm.ascent = -top;
                fm.top = -top;
                fm.bottom = centerY - fontCenterY;
                fm.descent = centerY - fontCenterY;
            }
            return rect.right;
        }
    }
}
