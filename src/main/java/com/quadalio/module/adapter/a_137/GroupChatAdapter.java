/*
 * Fills one group chat row per GroupChatEntity: name, description, cover image and a join button
 * whose icon and tint depend on membership. The join button's click passes the group's gid, IM
 * group id, name and cover to GroupChatHelper.join. When the helper reports that the group is no
 * longer available, a short toast is shown. The stored context supplies the drawables, colours and
 * the toast.
 */
package com.quadalio.module.adapter.a_137;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quadalio.module.R;
import com.qianfanyun.base.entity.my.GroupChatEntity;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.GroupChatHelper;
import com.qianfanyun.base.wedgit.BaseRecyclerViewAdapterHelper.BaseQuickAdapter;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;

import java.util.List;

import image.ImageLoader;
import image.ImageOptions;

public class GroupChatAdapter extends BaseQuickAdapter<GroupChatEntity> {
    public Context context;

    public GroupChatAdapter(Context context, int layoutResId, List<GroupChatEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, GroupChatEntity item) {

        helper.setText(R.id.tv_group_name, item.getName());
        helper.setText(R.id.tv_desc, item.getDesc());
        // Both the placeholder and the error image are the default avatar, so an empty or failed
        // cover still shows an avatar.
        ImageLoader.INSTANCE.display(helper.getView(R.id.sdv_cover), item.getCover(), ImageOptions.Companion.getDefaultOptions().setPlaceholder(R.mipmap.icon_default_avatar).setError(R.mipmap.icon_default_avatar).build());
        ImageView btnAddGroup = helper.getView(R.id.btn_add_group);
        // is_in 0 gets the join icon tinted with color_78a1ff; any other value, such as 1, gets
        // the add-chat icon tinted with color_F2ac3c.
        if (item.getIs_in() == 0) {
            btnAddGroup.setImageDrawable(DrawableTintUtil.tint(ContextCompat.getDrawable(context, R.mipmap.icon_join_group), ContextCompat.getColor(context, R.color.color_78a1ff)));
        } else {
            btnAddGroup.setImageDrawable(DrawableTintUtil.tint(ContextCompat.getDrawable(context, R.mipmap.icon_add_chat), ContextCompat.getColor(context, R.color.color_F2ac3c)));
        }
        // The listener is replaced on every convert, so a recycled row's button always acts on the
        // item now bound to it. It calls join whatever is_in holds.
        btnAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupChatHelper.join(context, item.getGid(), item.getIm_group_id(), item.getName(), item.getCover(), new GroupChatHelper.OnNotAvailableListener() {
                    @Override
                    public void onNotAvailable() {
                        // Runs only when GroupChatHelper calls onNotAvailable for this group.
                        Toast.makeText(context, "啊哦~你来晚了一步，看看别的群吧！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
}
