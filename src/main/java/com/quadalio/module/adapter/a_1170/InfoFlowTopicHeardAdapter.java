/*
 * Renders a single header row for a topic section in a vlayout-based list. bindData hides the
 * my-topic count and builds the "latest", "my" and weekly-ranking labels around the topic name
 * from ConfigHelper. It also wires two click targets to activities resolved through RouterPaths.
 * The my-topic entry needs a logged-in user and otherwise sends the user to login, while the
 * latest-topic entry opens with no check. The adapter holds no data, so getData returns null.
 */
package com.quadalio.module.adapter.a_1170;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;

import router.LoginNavigator;
import router.RouterPaths;

import user.UserManager;

public class InfoFlowTopicHeardAdapter extends QfModuleAdapter<Object, BaseView> {
    private Context context;

    public InfoFlowTopicHeardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so bindData never uses position.
        return 1;
    }

    @Override
    public void bindData(@NonNull BaseView holder, int position, int layoutPostion) {
        holder.getView(R.id.tv_mytopic_num).setVisibility(View.GONE);//我的话题个数
        // Each label reads the topic name from ConfigHelper again on every bind, so a changed
        // setting appears on the next rebind.
        holder.setText(R.id.tv_new_topic, "最新" + ConfigHelper.getTopicName(context));
        holder.setText(R.id.tv_my_topic, "我的" + ConfigHelper.getTopicName(context));
        holder.setText(R.id.tv_rank, "本周" + ConfigHelper.getTopicName(context) + "排行");
        //我的话题
        holder.getView(R.id.rel_mytopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked at click time rather than at bind time, so a login after
                // the row is drawn takes effect without a rebind.
                if (UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.PaiMyTopicActivity));
                    context.startActivity(intent);
                } else {
                    LoginNavigator.toLogin(context);
                }
            }
        });
        //最新话题
        holder.getView(R.id.rel_newtopic) .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouterPaths.getTargetClass(QfRouterClass.PaiNewTopicActivity));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type shared by every instance; onCreateViewHolder ignores viewType and always
        // inflates the same layout.
        return 1170;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public BaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pai_topic_top, parent, false);
        return new BaseView(view);
    }
}
