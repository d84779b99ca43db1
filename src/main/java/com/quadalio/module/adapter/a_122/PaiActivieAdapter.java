/*
 * Shows one participant row in a vlayout module list: name, avatar, rank badge, VIP mark, tags, a
 * count string, up to four thumbnails, and a follow or chat button. The adapter holds a single
 * PaiActiveEntity and reports one item, so every bind reads the same entity. bindData fills the
 * holder from that entity and sets click listeners that route to the login, chat or personal home
 * screens. A tap on follow calls followUser, which posts the request under a progress dialog; on
 * success it marks the entity followed and calls notifyDataSetChanged, and the next bind then
 * shows the chat icon instead.
 */
package com.quadalio.module.adapter.a_122;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.pai.PaiActiveEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.ImageLoaderUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.util.UserActionUtil;
import com.qianfanyun.base.wedgit.UserLevelLayout;
import com.wangjing.utilslibrary.StringUtil;

import java.util.Random;

import account.UserSession;

import api.PaiApi;

import callback.QfCallback;

import config.PlaceholderConfig;

import dialog.DialogUtil;

import image.ImageLoader;
import image.ImageOptions;

import net.HttpManager;

import retrofit2.Call;

import router.RouterPaths;

public class PaiActivieAdapter extends QfModuleAdapter<PaiActiveEntity, PaiActivieAdapter.ItemHolder> {
    public LayoutHelper layoutHelper;
    public Context context;
    public LayoutInflater inflater;
    /**
     * The one entity every bind reads; it is set in the constructor or by setEntity.
     */
    public PaiActiveEntity entity;
    /**
     * Created lazily by loadImage on first use, then reused for every later placeholder pick.
     */
    public Random random;
    /**
     * Built on the first followUser call and reused for later follow taps, so its style and
     * message are set only once.
     */
    public ProgressDialog progressDialog;
    /**
     * getItemCount returns this value unchanged, so the adapter shows exactly as many rows as this
     * holds.
     */
    public int itemCount = 0;

    public PaiActivieAdapter(Context context, PaiActiveEntity entity) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        // One row per adapter, matching the single entity it holds.
        itemCount = 1;
        this.entity = entity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller must
     * trigger a refresh before the new entity appears.
     */
    public void setEntity(PaiActiveEntity entity) {
        this.entity = entity;
    }

    @Override
    public PaiActiveEntity getData() {
        return entity;
    }

    public final void loadImage(String url, ImageView imageView) {
        if (random == null) {
            random = new Random();
        }
        // nextInt(7) gives an index from 0 to 6, so placeholderDrawables needs at least seven
        // entries. The same drawable serves as both placeholder and error image, so a failed load
        // looks the same as a pending one.
        Drawable drawable = PlaceholderConfig.placeholderDrawables[random.nextInt(7)];
        ImageLoader.instance.load(imageView, url, ImageOptions.builder.placeholder(drawable).error(drawable).centerCrop().build());
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.item_participate_list_item, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row from this adapter uses the same fixed view type, so all its holders are built
        // by onCreateViewHolder above.
        return 122;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public void bindData(@NonNull ItemHolder holder, final int position, int realPosition) {
        holder.tvName.setText(entity.getUser_name());
        // The avatar is loaded only when the icon string is non-empty; otherwise no load call is
        // made.
        if (!StringUtil.isEmpty(entity.getUser_icon())) {
            ImageLoaderUtil.instance.displayImage(holder.ivHead, Uri.parse(entity.getUser_icon()));

        }
        // Only realPosition 0, 1 and 2 get a badge. For example, realPosition 1 shows the second
        // rank icon, and realPosition 5 hits default. Default uses INVISIBLE, so the badge space
        // is kept and the row layout does not shift.
        switch (realPosition) {
            case 0:
                holder.ivRank.setImageResource(R.mipmap.icon_subscribe_rank1);
                holder.ivRank.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.ivRank.setImageResource(R.mipmap.icon_subscribe_rank2);
                holder.ivRank.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.ivRank.setImageResource(R.mipmap.icon_subscribe_rank3);
                holder.ivRank.setVisibility(View.VISIBLE);
                break;
            default:
                holder.ivRank.setVisibility(View.INVISIBLE);
                break;
        }
        // Only an exact value of 1 shows the VIP mark; 0, 2 or any other value hides it and keeps
        // its space.
        if (entity.getUser_vip() == 1) {
            holder.ivVip.setVisibility(View.VISIBLE);
        } else {
            holder.ivVip.setVisibility(View.INVISIBLE);
        }
        holder.levelView.setTags(entity.getTags());
        // 0没关注, 1关注了
        if (entity.getIs_followed() == 0) {
            holder.ivFollow.setVisibility(View.VISIBLE);
            holder.ivFollow.setImageResource(R.drawable.selector_bg_follow);
            // Login is checked when the button is tapped, not when the row is bound, so signing in
            // later still takes effect. A logged-out tap opens the login screen and sends no
            // follow request.
            holder.ivFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        followUser(position, entity);
                    } else {
                        Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.Login));
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Any is_followed value other than 0 lands here, so the button becomes a chat
            // shortcut.
            holder.ivFollow.setVisibility(View.VISIBLE);
            holder.ivFollow.setImageResource(R.drawable.selector_btn_chat);
            holder.ivFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.ChatActivity));
                        // The extras are built with + "", so they always arrive as strings; a null
                        // name or icon is sent as the text "null".
                        intent.putExtra("uid", entity.getUser_id() + "");
                        intent.putExtra("nickname", entity.getUser_name() + "");
                        intent.putExtra("headimagename", entity.getUser_icon() + "");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.Login));
                        context.startActivity(intent);
                    }
                }
            });
        }

        holder.tvNumber.setText(entity.getNum_str());

        // Each case sets all four slots, so a recycled holder shows no image from an earlier row.
        // Unused slots are INVISIBLE so the filled ones keep their places. For example, with 2
        // URLs, slots 1–2 show and slots 3–4 stay blank but hold their width. More than four URLs
        // show the first four; a null list hides the container as an empty one does.
        if (entity.getImg() != null) {
            switch (entity.getImg().size()) {
                case 4:
                default: {
                    loadImage(entity.getImg().get(0), holder.picOne);
                    holder.picOne.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(1), holder.picTwo);
                    holder.picTwo.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(2), holder.picThree);
                    holder.picThree.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(3), holder.picFour);
                    holder.picFour.setVisibility(View.VISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    loadImage(entity.getImg().get(0), holder.picOne);
                    holder.picOne.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(1), holder.picTwo);
                    holder.picTwo.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(2), holder.picThree);
                    holder.picThree.setVisibility(View.VISIBLE);
                    holder.picFour.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    loadImage(entity.getImg().get(0), holder.picOne);
                    holder.picOne.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(1), holder.picTwo);
                    holder.picTwo.setVisibility(View.VISIBLE);
                    holder.picThree.setVisibility(View.INVISIBLE);
                    holder.picFour.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    loadImage(entity.getImg().get(0), holder.picOne);
                    holder.picOne.setVisibility(View.VISIBLE);
                    holder.picTwo.setVisibility(View.INVISIBLE);
                    holder.picThree.setVisibility(View.INVISIBLE);
                    holder.picFour.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                }
                case 0:
                    holder.picOne.setVisibility(View.INVISIBLE);
                    holder.picTwo.setVisibility(View.INVISIBLE);
                    holder.picThree.setVisibility(View.INVISIBLE);
                    holder.picFour.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.picContainer.setVisibility(View.GONE);
        }

        // The listener captures position and realPosition from this bind. It starts the person
        // home screen with the uid, the row position and a flag, then reports the tap to
        // ExposureTracker with realPosition.
        holder.listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.PersonHomeActivity));
                intent.putExtra("uid", entity.getUser_id() + "");
                intent.putExtra("active_position", position);
                intent.putExtra("enter_from_total_active",true);
                context.startActivity(intent);
                ExposureTracker.track(1007, 0, realPosition, 0);
            }
        });
        // This runs after the follow and chat branches and overrides the visibility they set, so
        // it must stay last. For the signed-in user's own row, GONE removes the button entirely.
        // Otherwise it is forced visible again.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserId() == entity.getUser_id()){
            holder.ivFollow.setVisibility(View.GONE);
        }else {
            holder.ivFollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关注他
     */
    public final void followUser(final int position, final PaiActiveEntity entity) {
        // The null check lets followUser be called many times while only one dialog is ever made
        // for this adapter.
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.pai_user_following));
        }
        // The dialog is shown before the request is queued, so the user gets feedback while the
        // call is in flight.
        progressDialog.show();
        // The user id is sent as a string and 1 is passed as the second argument. enqueue is
        // asynchronous, so the callbacks below run only after the response arrives.
        HttpManager.getInstance().createService(PaiApi.class).followUser(entity.getUser_id() + "", 1).enqueue(new QfCallback<BaseEntity<String>>() {
            @Override
            public void onAfter() {
                // This hides the spinner shown before the request, so it is the only place the
                // dialog is dismissed.
                progressDialog.dismiss();
            }

            // A failed call leaves is_followed unchanged, so the row keeps showing the follow
            // button.
            @Override
            public void onFail(Call<BaseEntity<String>> call, Throwable t, int httpCode) {
            }

            // A non-success ret leaves the entity as it was and shows no message.
            @Override
            public void onOtherRet(BaseEntity<String> response, int ret) {
            }

            @Override
            public void onSuc(BaseEntity<String> data) {
                // Only ret 0 counts as success. Setting is_followed to 1 and then calling
                // notifyDataSetChanged re-runs bindData, which switches the button from follow to
                // chat.
                if (data.getRet() == 0) {
                    entity.setIs_followed(1);
                    notifyDataSetChanged();
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    UserActionUtil.instance.report(context,2);
                }

            }
        });
    }

    /**
     * Finds the row's child views once, when the holder is created, so each bind writes straight
     * to these fields.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public ImageView ivVip;
        public TextView tvName;
        public UserLevelLayout levelView;
        public ImageView ivRank;
        public ImageView ivFollow;
        public TextView tvNumber;
        public LinearLayout picContainer;
        public ImageView picOne;
        public ImageView picTwo;
        public ImageView picThree;
        public ImageView picFour;
        public LinearLayout listContainer;

        /**
         * Every id must exist in item_participate_list_item; a missing id leaves its field null,
         * and bindData would then fail when it uses that field.
         */
        public ItemHolder(View contentView) {
            super(contentView);
            ivHead = contentView.findViewById(R.id.iv_head_participate);
            ivVip = contentView.findViewById(R.id.icon_vip_participate);
            tvName = contentView.findViewById(R.id.name_participate);
            levelView = contentView.findViewById(R.id.level_view);
            tvNumber = contentView.findViewById(R.id.number_participate);
            ivRank = contentView.findViewById(R.id.rank_participate);
            ivFollow = contentView.findViewById(R.id.follow_participate);
            picContainer = contentView.findViewById(R.id.participate_pic_container);
            picOne = contentView.findViewById(R.id.participate_list_pic_01);
            picTwo = contentView.findViewById(R.id.participate_list_pic_02);
            picThree = contentView.findViewById(R.id.participate_list_pic_03);
            picFour = contentView.findViewById(R.id.participate_list_pic_04);
            listContainer = contentView.findViewById(R.id.participate_List_item_container);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
