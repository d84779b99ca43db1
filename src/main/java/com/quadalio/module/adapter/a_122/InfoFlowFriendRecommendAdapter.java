/*
 * Shows one recommended user as a single feed row: name, avatar, VIP badge, tags, a count string,
 * up to four picture thumbnails and an action button. The button follows the user when the entity
 * is not yet followed, and opens a chat otherwise. A successful follow request sets is_followed to
 * 1 and calls notifyItemChanged, so the rebind swaps the button to chat. Tapping the row opens the
 * user's profile. The entity field is shared by bindData and the click handlers, while the Random
 * and the ProgressDialog are created lazily and reused across binds.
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
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowFriendRecommendEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.ImageLoaderUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.util.TaskHelper;
import com.qianfanyun.base.wedgit.UserLevelLayout;
import com.wangjing.utilslibrary.StringUtil;

import java.util.Random;

import user.UserManager;

import callback.QfCallback;

import config.PlaceholderDrawables;

import router.RouterPaths;

import apiservice.UserService;

import retrofit2.Call;

public class InfoFlowFriendRecommendAdapter extends QfModuleAdapter<InfoFlowFriendRecommendEntity, InfoFlowFriendRecommendAdapter.FriendViewHolder> {


    private Context context;
    private LayoutHelper layoutHelper;
    /**
     * Row count. It is set to 1 in the constructor and never changed here.
     */
    private int itemCount = 0;

    private InfoFlowFriendRecommendEntity entity;

    /**
     * Replaces the bound entity without notifying the adapter. The new value is read on the next
     * bind or click.
     */
    public void setEntity(InfoFlowFriendRecommendEntity entity) {
        this.entity = entity;
    }

    private LayoutInflater inflater;

    /**
     * Uses a plain linear layout and a single row. The inflater is built once from the context and
     * reused for holder creation.
     */
    public InfoFlowFriendRecommendAdapter(Context context, InfoFlowFriendRecommendEntity entity) {
        this.context = context;
        layoutHelper = new LinearLayoutHelper();
        itemCount = 1;
        this.entity = entity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 122;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public InfoFlowFriendRecommendEntity getData() {
        return entity;
    }


    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout without attaching it to the parent, because the RecyclerView
        // attaches it.
        return new FriendViewHolder(inflater.inflate(R.layout.item_participate_list_item, parent, false));
    }

    /**
     * Created on the first loadImage call and reused for picking placeholders.
     */
    private Random random;

    /**
     * Static holder that looks up every child view once, at creation, so bindData only sets
     * content.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView vipIcon;
        private TextView nameView;
        private UserLevelLayout levelView;
        private TextView numberView;
        private ImageView rankView;
        private ImageView followButton;
        private LinearLayout picContainer;
        private ImageView picView1;
        private ImageView picView2;
        private ImageView picView3;
        private ImageView picView4;
        private LinearLayout itemContainer;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_head_participate);
            vipIcon = itemView.findViewById(R.id.icon_vip_participate);
            nameView = itemView.findViewById(R.id.name_participate);
            levelView = itemView.findViewById(R.id.level_view);
            numberView = itemView.findViewById(R.id.number_participate);
            rankView = itemView.findViewById(R.id.rank_participate);
            followButton = itemView.findViewById(R.id.follow_participate);
            picContainer = itemView.findViewById(R.id.participate_pic_container);
            picView1 = itemView.findViewById(R.id.participate_list_pic_01);
            picView2 = itemView.findViewById(R.id.participate_list_pic_02);
            picView3 = itemView.findViewById(R.id.participate_list_pic_03);
            picView4 = itemView.findViewById(R.id.participate_list_pic_04);
            itemContainer = itemView.findViewById(R.id.participate_List_item_container);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }

    private void loadImage(String url, ImageView imageView) {
        if (random == null) {
            random = new Random();
        }
        // nextInt(7) yields an index from 0 to 6, so the drawables array must hold at least seven
        // entries.
        Drawable drawable = PlaceholderDrawables.drawables[random.nextInt(7)];
        // The same randomly chosen drawable serves as both placeholder and error image, and the
        // picture is center-cropped to fill the view.
        image.ImageLoader.INSTANCE.load(imageView, url, image.ImageOptions.Companion.placeholder(drawable).error(drawable).centerCrop().build());
    }

    @Override
    public void bindData(@NonNull final FriendViewHolder holder, final int position, final int type) {
        holder.nameView.setText(entity.getUser_name());
        // An empty icon skips the load, leaving whatever image the view already shows.
        if (!StringUtil.isEmpty(entity.getUser_icon())) {
            ImageLoaderUtil.INSTANCE.loadAvatar(holder.avatarView, Uri.parse(entity.getUser_icon()));
        }

        // Type values 0, 1 and 2 select the first, second and third rank badge. Any other value
        // hides the badge with INVISIBLE, so it still takes its layout space.
        switch (type) {
            case 0:
                holder.rankView.setImageResource(R.mipmap.icon_subscribe_rank1);
                holder.rankView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rankView.setImageResource(R.mipmap.icon_subscribe_rank2);
                holder.rankView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rankView.setImageResource(R.mipmap.icon_subscribe_rank3);
                holder.rankView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.rankView.setVisibility(View.INVISIBLE);
                break;
        }

        // Only a user_vip of exactly 1 shows the VIP icon. Using INVISIBLE rather than GONE keeps
        // the icon's space in the layout.
        if (entity.getUser_vip() == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }

        holder.levelView.showTags(entity.getTags());
        // is_followed 0 means not followed, so the button offers to follow. Any other value shows
        // the chat button instead.
        if (entity.getIs_followed() == 0) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setImageResource(R.drawable.selector_bg_follow);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at click time. A logged-out user is sent to the login
                    // screen instead of following.
                    if (UserManager.getInstance().isLogin()) {
                        // Passes the entity current at click time. followUser updates it and
                        // refreshes this row on success.
                        followUser(position, entity);
                    } else {
                        Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.Login));
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setImageResource(R.drawable.selector_btn_chat);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.ChatActivity));
                        // The id, name and icon are turned into strings by concatenation before
                        // going into the intent extras.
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

        // The count text comes straight from the entity's preformatted num_str.
        holder.numberView.setText(entity.getNum_str());

        // For a non-null list of size n from 0 to 4, the first n thumbnails are loaded and shown,
        // and the rest are set INVISIBLE so the slots keep their width. For example, size 2 fills
        // pictures 1 and 2 and hides 3 and 4. An empty list hides the whole container with GONE.
        if (entity.getImg() != null) {
            switch (entity.getImg().size()) {
                case 0:
                    holder.picView1.setVisibility(View.INVISIBLE);
                    holder.picView2.setVisibility(View.INVISIBLE);
                    holder.picView3.setVisibility(View.INVISIBLE);
                    holder.picView4.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    loadImage(entity.getImg().get(0), holder.picView1);
                    holder.picView1.setVisibility(View.VISIBLE);
                    holder.picView2.setVisibility(View.INVISIBLE);
                    holder.picView3.setVisibility(View.INVISIBLE);
                    holder.picView4.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadImage(entity.getImg().get(0), holder.picView1);
                    holder.picView1.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(1), holder.picView2);
                    holder.picView2.setVisibility(View.VISIBLE);
                    holder.picView3.setVisibility(View.INVISIBLE);
                    holder.picView4.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    loadImage(entity.getImg().get(0), holder.picView1);
                    holder.picView1.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(1), holder.picView2);
                    holder.picView2.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(2), holder.picView3);
                    holder.picView3.setVisibility(View.VISIBLE);
                    holder.picView4.setVisibility(View.INVISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    loadImage(entity.getImg().get(0), holder.picView1);
                    holder.picView1.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(1), holder.picView2);
                    holder.picView2.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(2), holder.picView3);
                    holder.picView3.setVisibility(View.VISIBLE);
                    loadImage(entity.getImg().get(3), holder.picView4);
                    holder.picView4.setVisibility(View.VISIBLE);
                    holder.picContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转个人主页
                Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.PersonHomeActivity));
                intent.putExtra("uid", entity.getUser_id() + "");
                intent.putExtra("active_position", position);
                intent.putExtra("enter_from_total_active", true);
                context.startActivity(intent);
                // Exposure is logged after the profile activity is started, passing this bind's
                // type as the third argument.
                ExposureTracker.track(1007, 0, type, 0);
            }
        });

        // Runs last so it overrides the visibility set in the follow/chat branch: a logged-in user
        // viewing their own entry gets no button.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUid() == entity.getUser_id()) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created on the first follow and reused for later ones.
     */
    private ProgressDialog progressDialog;

    private void followUser(final int position, final InfoFlowFriendRecommendEntity entity) {
        // The spinner style and message are set only once, when the dialog is first created.
        if (progressDialog == null) {
            progressDialog = dialog.ProgressDialogFactory.create(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.pai_user_following));
        }
        progressDialog.show();
        // The follow call goes through Retrofit with the user id as a string. enqueue runs it off
        // the UI thread and returns at once, so the callback does the follow-up work.
        network.RetrofitManager.getInstance().create(UserService.class).followUser(entity.getUser_id() + "", 1).enqueue(new QfCallback<BaseEntity<String>>() {
            @Override
            public void onSuc(BaseEntity<String> data) {
                // Only a ret of 0 marks the entity followed. notifyItemChanged(position) then
                // rebinds the row, which now takes the chat branch, and a toast and a task report
                // follow.
                if (data.getRet() == 0) {
                    entity.setIs_followed(1);
                    notifyItemChanged(position);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    TaskHelper.INSTANCE.report(context, 2);
                }
            }

            @Override
            public void onFail(Call<BaseEntity<String>> call, Throwable t, int type) {

            }

            @Override
            public void onOtherRet(BaseEntity<String> data, int ret) {

            }

            @Override
            public void onAfter() {
                // Closes the spinner that was shown before the request was enqueued.
                progressDialog.dismiss();
            }
        });
    }


}
