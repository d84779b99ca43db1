/*
 * Fills a grid of entrance cells, each showing an item's name or title, its icon and a corner
 * badge chosen by the item's subscript value, and reacting to a tap by sending the user to login,
 * opening a mini program or routing to the item's direct target. Construction runs init, which
 * caches pixel paddings and, for a logged-in user, the sizes of the two draft lists; those counts
 * feed the draft badge for as long as this adapter lives. onBindViewHolder reads the item at the
 * position, sets the badge views, then installs touch and click listeners. A click on a new-post
 * or custom-text badge clears the item's subscript and rebinds only that cell.
 */
package com.quadalio.module.adapter.a_201;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowIconEntranceEntity;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.MiniProgramUtil;
import com.qianfanyun.base.util.ClickTracker;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.qianfanyun.qfui.rlayout.RImageView;
import com.wangjing.dbhelper.model.NewDraftEntity;
import com.wangjing.utilslibrary.DensityUtil;
import com.wangjing.utilslibrary.FastClickUtil;
import com.wangjing.utilslibrary.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import draft.DraftDataManager;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import placeholder.PlaceholderDrawables;

import router.RouterPaths;

import org.json.JSONException;
import org.json.JSONObject;

import subscript.SubscriptRecorder;

import user.UserManager;

public class IconEntranceItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Used to inflate cells, to load resources and to start activities through the static
     * getContext accessor.
     */
    public Context context;
    /**
     * The second constructor stores the caller's list itself rather than a copy, so setData's
     * clear and addAll act on that same list.
     */
    public List<InfoFlowIconEntranceEntity.Item> items = new ArrayList<>();
    public boolean roundIcon;
    /**
     * false shows getTitle and true shows getName; only the context-only constructor sets it to
     * true.
     */
    public boolean useName = false;
    /**
     * Sizes of the normal and second draft lists, read once in init; both stay 0 when no user is
     * logged in.
     */
    public int normalDraftCount = 0;
    public int secondDraftCount = 0;
    /**
     * Pixel padding (1dp vertical, 2dp horizontal) given to the text badge when its number is
     * wider than one character.
     */
    public int paddingVertical;
    public int paddingHorizontal;

    /**
     * Starts with the empty list, round icons and item names; cells arrive later through setData.
     */
    public IconEntranceItemAdapter(Context context) {
        this.context = context;
        this.roundIcon = true;
        this.useName = true;
        init();
    }

    /**
     * Keeps useName at false, so cells built this way show item titles.
     */
    public IconEntranceItemAdapter(Context context, List<InfoFlowIconEntranceEntity.Item> items, boolean roundIcon) {
        this.context = context;
        this.items = items;
        this.roundIcon = roundIcon;

        init();
    }

    /**
     * The counts start at 0 because init only runs from the constructors; a null or empty draft
     * list adds nothing.
     */
    public final void init() {
        paddingVertical = DensityUtil.dp2px(context, 1f);
        paddingHorizontal = DensityUtil.dp2px(context, 2f);

        if (UserManager.getInstance().isLogin()) {
            List<NewDraftEntity> drafts = DraftDataManager.getNormalDrafts();
            if (drafts != null && drafts.size() != 0) {
                normalDraftCount += drafts.size();
            }
            List<NewDraftEntity> drafts1 = DraftDataManager.getSecondDrafts();
            if (drafts1 != null && drafts1.size() != 0) {
                secondDraftCount += drafts1.size();
            }
        }
    }

    public final void loadIcon(ImageView imageView, String url) {
        // nextInt(7) picks an index from 0 to 6, and the same drawable serves as both placeholder
        // and error image; "" + url turns a null url into the text "null" instead of passing null
        // to the loader.
        Drawable placeholder = PlaceholderDrawables.randomPlaceholders[new Random().nextInt(7)];
        ImageLoader.INSTANCE.loadImage(imageView, "" + url,
                ImageOptions.Companion.placeholderDrawable(placeholder).errorDrawable(placeholder).centerCrop().build());
    }

    /**
     * The list is changed in place and every cell is redrawn; given the adapter's own list, it is
     * kept as it is. Any exception is only logged. A null argument throws after clear(), which
     * leaves the list empty and skips the redraw.
     */
    public void setData(List<InfoFlowIconEntranceEntity.Item> items) {
        try {
            if (items != this.items) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.home_grid_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        final InfoFlowIconEntranceEntity.Item item = items.get(position);

        TextView name = (TextView) holder.getView(R.id.tv_name);
        RImageView icon = (RImageView) holder.getView(R.id.riv_icon);
        ImageView imvNew = (ImageView) holder.getView(R.id.imv_new);
        ImageView imvHot = (ImageView) holder.getView(R.id.imv_hot);
        RImageView customIcon = (RImageView) holder.getView(R.id.cusIv);
        TextView imvHot4 = (TextView) holder.getView(R.id.imv_hot4);


        if(!useName) {
            name.setText(item.getTitle());
        }else {
            name.setText(item.getName());
        }
        // Round style crops the icon to a circle over a round grey shape; the other style uses a
        // plain grey color and no crop.
        if (roundIcon) {
            ImageLoader.INSTANCE.loadImage(icon, "" + item.getIcon(),
                    ImageOptions.Companion.placeholderRes(R.drawable.shape_placeholder_round_grey)
                            .errorRes(R.drawable.shape_placeholder_round_grey).circleCrop().crossFade(true).build());
        } else {
            ImageLoader.INSTANCE.loadImage(icon, "" + item.getIcon(),
                    ImageOptions.Companion.placeholderRes(R.color.grey_image_default_bg)
                            .errorRes(R.color.grey_image_default_bg).crossFade(true).build());
        }


        DrawableTintUtil.applyTint(context, icon, item.getExtend());
        // Tints the pressed cell on DOWN and restores it on UP or CANCEL, so the highlight lasts
        // only while the finger is down.
        holder.convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.convertView.setBackgroundColor(getContext(IconEntranceItemAdapter.this).getResources().getColor(R.color.color_pressed_entrance));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    holder.convertView.setBackgroundColor(getContext(IconEntranceItemAdapter.this).getResources().getColor(R.color.color_unpressed_entrance));
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });


        // Each branch shows at most one of the four badge views and hides the others, because a
        // recycled holder would otherwise keep the previous cell's badge.
        if (item.getSubscript() == 0) {
            imvNew.setVisibility(View.GONE);
            imvHot.setVisibility(View.GONE);
            customIcon.setVisibility(View.GONE);
            imvHot4.setVisibility(View.GONE);
        } else if (item.getSubscript() == 1) {
            //新帖子
            imvNew.setVisibility(View.VISIBLE);
            customIcon.setVisibility(View.GONE);
            imvHot.setVisibility(View.GONE);
            imvHot4.setVisibility(View.GONE);
        } else if (item.getSubscript() == 2) {
            //热帖子
            imvNew.setVisibility(View.GONE);
            imvHot.setVisibility(View.VISIBLE);
            customIcon.setVisibility(View.GONE);
            imvHot4.setVisibility(View.GONE);
        } else if (item.getSubscript() == 3) {
            //自定义图标
            loadIcon(customIcon, item.getSubscript_icon());
            customIcon.setVisibility(View.VISIBLE);
            imvNew.setVisibility(View.GONE);
            imvHot.setVisibility(View.GONE);
            imvHot4.setVisibility(View.GONE);
        } else if (item.getSubscript() == 4) {
            //自定义文字
            imvHot4.setText(TextUtil.INSTANCE.safeText(item.getSubscript_content()));
            // Custom text uses the green corner background, while the two number badges below use
            // the points image.
            imvHot4.setBackgroundResource(R.drawable.corner_green_2);
            imvHot4.setVisibility(View.VISIBLE);
            imvNew.setVisibility(View.GONE);
            imvHot.setVisibility(View.GONE);
            customIcon.setVisibility(View.GONE);
        } else if (item.getSubscript() == 10) {
            //草稿箱数量角标
            if (normalDraftCount > 0 || secondDraftCount > 0) {
                imvHot4.setBackgroundResource(R.mipmap.points);
                if (normalDraftCount > 0) {
                    if (normalDraftCount > 9) {
                        imvHot4.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    }
                    imvHot4.setText(normalDraftCount + "");
                } else {
                    if (secondDraftCount > 9) {
                        imvHot4.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    }
                    imvHot4.setText(secondDraftCount + "");
                }
                imvHot4.setVisibility(View.VISIBLE);
            } else {
                imvHot4.setVisibility(View.GONE);
            }
            imvNew.setVisibility(View.GONE);
            imvHot.setVisibility(View.GONE);
            customIcon.setVisibility(View.GONE);
        } else if (item.getSubscript() == 11) {
            //自定义红点数字
            imvHot4.setText(TextUtil.INSTANCE.safeText(item.getSubscript_content()));
            imvHot4.setVisibility(View.VISIBLE);
            // Padding is added only for content longer than one character, so "5" stays compact
            // and "12" is widened.
            if (TextUtil.INSTANCE.safeText(item.getSubscript_content()).length() > 1) {
                imvHot4.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            }
            imvNew.setVisibility(View.GONE);
            imvHot.setVisibility(View.GONE);
            customIcon.setVisibility(View.GONE);
            imvHot4.setBackgroundResource(R.mipmap.points);
        }
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps inside the fast-click window are dropped before any navigation or
                // reporting happens.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // Jump type 3 needs a logged-in user; otherwise the login screen opens instead of
                // the mini program.
                if (item.getJump_type() == 3) {
                    if (!UserManager.getInstance().isLogin()) {
                        Intent intentLogin = new Intent(getContext(IconEntranceItemAdapter.this), RouterPaths.getActivityClass(QfRouterClass.Login));
                        getContext(IconEntranceItemAdapter.this).startActivity(intentLogin);
                    } else {
                        // The mini text must be JSON holding "gid" and "path"; malformed JSON or a
                        // missing key throws JSONException, which is logged, and nothing opens.
                        if (item.getMini() != null) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(item.getMini());
                                MiniProgramUtil.open(object.getString("gid"), object.getString("path"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    //新帖和自定义文字角标点击后要消除
                    RouterPaths.jump(getContext(IconEntranceItemAdapter.this), item.getDirect(), item.getNeed_login());
                    // Subscript 1 or 4 is recorded as read under the item's id and set to 0 on the
                    // item itself, so the rebind from notifyItemChanged takes the 0 branch and
                    // hides every badge.
                    if (item.getSubscript() == 1 || item.getSubscript() == 4) {
                        SubscriptRecorder.INSTANCE.markRead(item.getId());
                        item.setSubscript(0);
                        notifyItemChanged(position);
                    }
                    //点击记录
                    ClickTracker.getInstance().recordClick(item.getId());
                }
                // Runs after either branch, including the login redirect, and uses
                // getAdapterPosition for the holder's current position instead of the position
                // captured at bind time.
                ExposureTracker.report(201, 0, holder.getAdapterPosition(), item.getId());
            }
        });
    }

    /**
     * Lets the anonymous listeners reach the adapter's context.
     */
    public static Context getContext(IconEntranceItemAdapter adapter) {
        return adapter.context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All cells share a single view type, so holders in a pool shared between pages can be
        // reused by any page's adapter.
        return 1000;
    }



}
