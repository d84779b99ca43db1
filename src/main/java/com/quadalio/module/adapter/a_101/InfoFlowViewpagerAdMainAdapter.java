/*
 * Shows a list of ad items as one row in a vlayout DelegateAdapter, as an auto-scrolling ViewPager
 * with a circle indicator and a title line. bindData sizes the row to a height derived from screen
 * width, then bindAd builds a fresh AutoPagerAdapter over the shared items list. bindAd also
 * replaces the page listener kept in the pager's tag and restores the position saved by the
 * restart listener. The page listener updates the title and reports each item's exposure once by
 * setting its hasPv flag. Tapping an image navigates to the item's target and reports a click.
 */
package com.quadalio.module.adapter.a_101;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowViewPagerAdEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.wedgit.autoviewpager.AutoCircleIndicator;
import com.qianfanyun.base.wedgit.autoviewpager.AutoPagerAdapter;
import com.qianfanyun.base.wedgit.autoviewpager.AutoViewPager;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.wangjing.utilslibrary.DensityUtil;

import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import router.RouterPaths;

/**
 * 信息流
 */
public class InfoFlowViewpagerAdMainAdapter extends QfModuleAdapter<List<InfoFlowViewPagerAdEntity.Item>, BaseViewHolder> {
    public Context context;
    /**
     * The pager adapter and the page listener both read this list. The hasPv flags live on these
     * item objects, so exposure state outlives each rebind.
     */
    public List<InfoFlowViewPagerAdEntity.Item> items;
    /**
     * Set only by the constructor that takes a module adapter list, and null otherwise.
     */
    public List<QfModuleAdapter> moduleAdapters;
    public List<DelegateAdapter.Adapter> delegateAdapters;
    /**
     * Passed to setCurrentPosition on every bind and updated by the restart listener, so a rebound
     * pager resumes where it restarted.
     */
    public int restartPosition = 0;
    /**
     * Holds the item index worked out in onPageSelected, not the pager's raw position.
     */
    public int currentIndex;


    public int imageHeight;

    public InfoFlowViewpagerAdMainAdapter(Context context, InfoFlowViewPagerAdEntity infoFlowViewPagerAdEntity, SwipeRefreshLayout swipeRefreshLayout) {
        // The SwipeRefreshLayout argument is ignored, and construction delegates to the
        // two-argument form.
        this(context, infoFlowViewPagerAdEntity);
    }

    public InfoFlowViewpagerAdMainAdapter(Context context, InfoFlowViewPagerAdEntity infoFlowViewPagerAdEntity) {
        this.context = context;
        this.items = infoFlowViewPagerAdEntity.getItems();
        // The height is the screen width divided by 2.38095. For example, a screen 1080 px wide
        // gives 453.6, which the cast truncates to 453.
        imageHeight = (int) (DensityUtil.getScreenWidth(this.context) / (double) 2.38095);
        restartPosition = 0;
    }

    public InfoFlowViewpagerAdMainAdapter(Context context, InfoFlowViewPagerAdEntity infoFlowViewPagerAdEntity, List<QfModuleAdapter> moduleAdapters) {
        this(context, infoFlowViewPagerAdEntity);
        this.moduleAdapters = moduleAdapters;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            return linearLayoutHelper;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the item count, because every item is paged inside that single
        // row.
        return 1;
    }

    @Override
    public void bindData(@NonNull BaseViewHolder baseViewHolder, int position, int offset) {
        RelativeLayout rl_ad_parent = baseViewHolder.getView(R.id.rl_ad);
        AutoViewPager autoViewPager = baseViewHolder.getView(R.id.viewpager);
        AutoCircleIndicator circleIndicator = baseViewHolder.getView(R.id.circleIndicator);
        TextView tv_title = baseViewHolder.getView(R.id.tv_ad_title);
        rl_ad_parent.setVisibility(View.VISIBLE);
        // New LinearLayout params are set on each bind, so the row is always full width and
        // imageHeight tall.
        rl_ad_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        bindAd(autoViewPager, circleIndicator, tv_title, position);
    }

    public final void bindAd(AutoViewPager autoViewPager, AutoCircleIndicator autoCircleIndicator, TextView tv_title, int p) {

        // A new adapter is created on every bind, but it wraps the same items list.
        AutoPagerAdapter<InfoFlowViewPagerAdEntity.Item> viewPagerAdapter = new AutoPagerAdapter<InfoFlowViewPagerAdEntity.Item>(context, items) {
            @Override
            public void bindImage(ImageView iv, int pos, InfoFlowViewPagerAdEntity.Item entity) {

                ImageLoader.INSTANCE.display(iv, "" + entity.getImage(), ImageOptions.DEFAULT_OPTIONS.newBuilder().placeholder(R.color.grey_image_default_bg).placeholder(R.color.grey_image_default_bg).build());

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RouterPaths.navigate(context, entity.getDirect(), entity.getNeed_login());
                        // The click is reported to both trackers with the same id and the "4_1"
                        // label.
                        ExposureTracker.reportClick(context, 0, "4_1", String.valueOf(entity.getId()));
                        ExposureTracker.reportAdClick(entity.getId(), "4_1", entity.getTitle());

                    }
                });
            }

            @Override
            public void bindAdLabel(ImageView iv, InfoFlowViewPagerAdEntity.Item entity) {
                // The ad label is shown only when advert_show is positive. Zero or a negative
                // value hides it.
                if (entity.getAdvert_show() > 0) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }

            }

            @Override
            public void bindExtraIcon(ImageView iv, InfoFlowViewPagerAdEntity.Item entity) {
                // The extra icon is always hidden, and bindOverlay leaves its view untouched.
                iv.setVisibility(View.GONE);
            }

            @Override
            public void bindOverlay(ImageView iv, InfoFlowViewPagerAdEntity.Item entity) {
            }
        };
        // The listener an earlier bind left on this pager is removed, so only this one runs.
        autoViewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) autoViewPager.getTag(R.id.viewpager));
        // This listener is saved in the pager's tag below, so the next bind can find it and remove
        // it.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps the pager's looping position onto a real item. For example, with
                // 3 items, position 7 gives index 1.
                currentIndex = (position % items.size());
                tv_title.setText(items.get(currentIndex).getTitle());
                if (currentIndex < items.size()) {
                    // report the exposure only once per item
                    if(!items.get(currentIndex).hasPv) {
                        ExposureTracker.reportAdExposure(items.get(currentIndex).getId(), "4_1", items.get(currentIndex).getTitle());
                        items.get(currentIndex).hasPv = true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        };
        // The listener is stored before it is added, which keeps the tag and the attached listener
        // in step for the removal on the next bind.
        autoViewPager.setTag(R.id.viewpager, pageChangeListener);
        autoViewPager.addOnPageChangeListener(pageChangeListener);

        viewPagerAdapter.setupViewPager(autoViewPager, viewPagerAdapter);
        // Restores the position saved by the restart listener, after the pager has been set up
        // with this adapter.
        viewPagerAdapter.setCurrentPosition(restartPosition);
        autoCircleIndicator.setViewPager(autoViewPager);
        // The indicator is hidden when getRealCount is at most 1 and shown otherwise.
        if (viewPagerAdapter.getRealCount() <= 1) {
            autoCircleIndicator.setVisibility(View.GONE);
        } else {
            autoCircleIndicator.setVisibility(View.VISIBLE);
        }

        autoViewPager.setOnRestartListener(new AutoViewPager.OnRestartListener() {
            @Override
            public void onRestart(int position) {
                // Saves the position so the next bindAd resumes from it through
                // setCurrentPosition.
                restartPosition = position;

            }

        });

    }

    /**
     * Every position returns the same type, because the adapter has only one row.
     */
    @Override
    public int getItemViewType(int position) {
        // view type of the view pager ad module
        return 1009;
    }

    @Override
    public List<InfoFlowViewPagerAdEntity.Item> getData() {
        // Returns the live list held by this adapter, the same one the pager reads.
        return this.items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView attaches the inflated view itself.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_101, parent, false));
    }

}
