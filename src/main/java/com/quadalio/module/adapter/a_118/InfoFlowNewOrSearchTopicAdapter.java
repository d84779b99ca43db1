/*
 * Shows one topic as a list row: its title, its description, a circular icon with a randomly
 * chosen placeholder color, and a follow button styled from the entity's follow flag. Tapping the
 * row opens the topic detail activity with the topic id, follow flag and layout position as
 * extras. When the user is logged in and the tap is not a fast repeat, the button shows a shared
 * progress dialog and calls followTopic. Its success callback flips the entity's flag in place and
 * asks for this item to be rebound, and onFail and onAfter dismiss the dialog.
 */
package com.quadalio.module.adapter.a_118;

import net.ApiClient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.pai.InfoFlowTopicEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.wangjing.utilslibrary.FastClickUtil;

import java.util.Random;

import callback.QfCallback;

import dialog.DialogUtil;

import image.ImageLoader;
import image.ImageOptions;

import router.LoginNavigator;
import router.RouterPaths;

import api.TopicService;

import retrofit2.Call;

import user.UserManager;

public class InfoFlowNewOrSearchTopicAdapter extends QfModuleAdapter<InfoFlowTopicEntity, BaseView> {
    private Context context;
    /**
     * The single row's data; followTopic changes its follow flag directly, so getData and the next
     * bind see the new state.
     */
    private InfoFlowTopicEntity entity;
    /**
     * Only the value 1 makes the follow button visible; with any other value it is hidden, though
     * its text, style and click listener are still set.
     */
    private int showFollow;
    /**
     * Created on the first logged-in follow tap and reused for later taps on this adapter.
     */
    private ProgressDialog progressDialog;

    public InfoFlowNewOrSearchTopicAdapter(Context context, InfoFlowTopicEntity entity, int showFollow) {
        this.context = context;
        this.entity = entity;
        this.showFollow = showFollow;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void bindData(@NonNull BaseView holder, int position, int layoutPostion) {
        holder.setText(R.id.tv_name, entity.getTitle());//话题名称
        holder.setText(R.id.tv_description, entity.getDesc());//话题描述
        ImageView simpleDraweeView = (ImageView) holder.getView(R.id.simpleDraweeView);
        Random random = new Random();
        // Index from 0 to 6 into colors; a new Random on each bind means the placeholder color can
        // change every time the row is rebound.
        int postion = random.nextInt(7);
        ImageLoader.INSTANCE.loadImage(simpleDraweeView, entity.getIcon(), ImageOptions.builder.placeholder(colors[postion]).error(R.color.color_c3c3c3).circle().build());

        holder.getView(R.id.rel_item_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入话题详情
                Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.PaiTagActivity));
                // The id is sent as a string, e.g. 42 becomes "42".
                intent.putExtra("tag_id", entity.getId() + "");
                intent.putExtra("pai_follow_topic", entity.getIs_follow());
                // Captured at bind time; if the list shifts without a rebind, this extra carries
                // the old position.
                intent.putExtra("pai_new_topic_item_position", layoutPostion);
                context.startActivity(intent);
            }
        });

        TextView tv_pai_follow = (TextView) holder.getView(R.id.tv_follow);
        if (showFollow == 1) {
            tv_pai_follow.setVisibility(View.VISIBLE);
        } else {
            tv_pai_follow.setVisibility(View.GONE);
        }
        // Any value other than 1, including 0, is drawn as not followed.
        if (entity.getIs_follow() == 1) {
            tv_pai_follow.setText("已关注");
            tv_pai_follow.setTextColor(context.getResources().getColor(R.color.color_999999_50));
            tv_pai_follow.setBackgroundResource(R.drawable.corner_999_50_hollow);
        } else {
            tv_pai_follow.setText("关注");
            tv_pai_follow.setTextColor(context.getResources().getColor(R.color.color_15bfff));
            tv_pai_follow.setBackgroundResource(R.drawable.corner_15b);
        }

        holder.getView(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as too fast are dropped, so a double tap does
                // not send two requests.
                if (FastClickUtil.isFastClick()){
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    if (progressDialog == null) {
                        progressDialog = DialogUtil.createProgressDialog(context);
                    }
                    progressDialog.setMessage("正在加载中");
                    progressDialog.show();
                    // position comes from this bind and is later passed to notifyItemChanged.
                    followTopic(entity.getId(), position);
                } else {
                    LoginNavigator.toLogin(context);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int i) {
        return 118;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public InfoFlowTopicEntity getData() {
        return entity;
    }

    @Override
    public BaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pai_newtopic, parent, false);
        return new BaseView(view);
    }

    /**
     * 关注某个话题
     *
     * @param id_topic 话题id
     */
    private void followTopic(int id_topic, int position) {
        // The request carries only the topic id; onSuc decides the new state by toggling the local
        // flag, not by reading the response.
        ApiClient.getInstance().create(TopicService.class).followTopic(id_topic + "").enqueue(new QfCallback<BaseEntity<Void>>() {
            @Override
            public void onSuc(BaseEntity<Void> data) {
                // Toggle: 1 becomes 0 with no message, and any other value becomes 1 with a
                // success toast.
                if (entity.getIs_follow() == 1) {
                    entity.setIs_follow(0);
                } else {
                    entity.setIs_follow(1);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                }

                // Triggers bindData again, which redraws the button from the updated flag.
                notifyItemChanged(position);
            }

            @Override
            public void onOtherRet(BaseEntity<Void> baseEntity, int errCode) {
            }

            @Override
            public void onFail(Call<BaseEntity<Void>> call, Throwable t, int flag) {
                // The isShowing guard makes the dismiss in onAfter a no-op once the dialog is
                // already hidden here.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onAfter() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Placeholder colors for the topic icon, indexed by the random value chosen in bindData.
     */
    private static final int[] colors = {R.color.color_1, R.color.color_2, R.color.color_3, R.color.color_4, R.color.color_5, R.color.color_6, R.color.color_7, R.color.color_8};

}
