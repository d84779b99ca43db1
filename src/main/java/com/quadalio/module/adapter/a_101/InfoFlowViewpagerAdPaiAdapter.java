/*
 * Shows a list of ad items as one auto-scrolling pager row inside a vlayout info flow, with a dot
 * indicator that is hidden when there is at most one real page. The outer adapter always reports a
 * single row, and each bind builds a new inner pager adapter over the shared items list. Page
 * selection records currentIndex and reports each item's exposure once. The close button either
 * removes the item at currentIndex and rebinds, or, when one item is left, takes this adapter out
 * of its host lists. startPosition carries the pager's restart position from one bind to the next.
 */
package com.quadalio.module.adapter.a_101;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import java.util.List;

import listener.OnAdapterRemoveListener;
import router.PageNames;
import router.RouterPaths;

public class InfoFlowViewpagerAdPaiAdapter extends QfModuleAdapter<List<InfoFlowViewPagerAdEntity.Item>, BaseViewHolder> {

    public Context context;
    public List<com.qianfanyun.base.entity.infoflowmodule.InfoFlowViewPagerAdEntity.Item> items;
    /**
     * Not set by the constructor; while it stays null, closing the last ad skips removal from this
     * list.
     */
    public List<DelegateAdapter.Adapter> delegateAdapters;
    public int height;
    /**
     * Written by the pager's restart listener and handed to each new pager adapter, so a rebind
     * resumes near the page last shown.
     */
    public int startPosition = 0;
    public List<QfModuleAdapter> parentAdapters;
    public OnAdapterRemoveListener removeCallback;
    /**
     * Real index of the selected item, already reduced by the item count; the close button removes
     * the item at this index.
     */
    public int currentIndex;

    public InfoFlowViewpagerAdPaiAdapter(Context context, InfoFlowViewPagerAdEntity entity, int height, List<QfModuleAdapter> parentAdapters, OnAdapterRemoveListener removeListener) {
        this.context = context;
        // The close button later removes entries from this same list object, and both the pager
        // adapter and the page listener read it.
        items = entity.getItems();
        this.height = height;
        startPosition = 0;
        this.parentAdapters = parentAdapters;
        this.removeCallback = removeListener;
    }

    @Override
    public List<InfoFlowViewPagerAdEntity.Item> getData() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type is enough because the adapter only ever has one row.
        return 1010;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_flow_viewpager_ad_pai, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // One row holds the whole pager whatever the number of items; the pages themselves come
        // from the inner adapter.
        return 1;
    }


    @Override
    public void bindData(@NonNull BaseViewHolder holder, int position, int viewType) {
        AutoViewPager viewpager = (AutoViewPager) holder.getView(R.id.viewpager);
        AutoCircleIndicator circleIndicator = (AutoCircleIndicator) holder.getView(R.id.circleIndicator);
        // The height passed to the constructor sets the pager height, and the width fills the
        // parent.
        viewpager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bindPager(viewpager, circleIndicator, position);
    }

    public final void bindPager(AutoViewPager viewpager, AutoCircleIndicator circleIndicator, int position) {
        // A fresh adapter is built on every bind, so after a close the pager shows the shortened
        // list.
        AdPagerAdapter adPagerAdapter = new AdPagerAdapter(context, items, viewpager, circleIndicator, position);
        // The listener an earlier call left on this pager is removed, so only this one runs.
        viewpager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) viewpager.getTag(R.id.viewpager));
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position loops past the real count, so the modulo maps it back; with 3
                // items, position 7 gives 7 % 3 = 1.
                int currentPosition = position % items.size();
                currentIndex = currentPosition;
                String pvType = "5_1";
                // The report type switches from the default to the other code only when the
                // hosting context's class name matches the main page.
                if (context != null && context.getClass().getSimpleName().equals(PageNames.MAIN.getClassName())) {
                    pvType = "8_1";
                }
                // Each ad is reported as seen only once
                if (!items.get(currentPosition).hasPv) {
                    ExposureTracker.reportAdExposure(items.get(currentPosition).getId(), pvType, items.get(currentPosition).getTitle());
                    items.get(currentPosition).hasPv = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Storing the listener in the tag lets the next bindPager find it and remove it before
        // adding a new one.
        viewpager.setTag(R.id.viewpager, pageChangeListener);
        viewpager.addOnPageChangeListener(pageChangeListener);
        // The adapter is attached first, and only then is the start position applied and the
        // indicator linked to the pager.
        adPagerAdapter.setupWithPager(viewpager, adPagerAdapter);
        adPagerAdapter.setStartPosition(startPosition);
        circleIndicator.setViewPager(viewpager);
        // With a real count of 0 or 1 there is nothing to page through, so the dots are hidden.
        if (adPagerAdapter.getRealCount() <= 1) {
            circleIndicator.setVisibility(View.GONE);
        } else {
            circleIndicator.setVisibility(View.VISIBLE);
        }
        viewpager.setOnRestartListener(new AutoViewPager.OnRestartListener() {
            @Override
            public void onRestart(int newPosition) {
                // The position is saved so the next bindPager starts from it.
                startPosition = newPosition;
            }
        });
    }

    /**
     * Keeps the pager, indicator and row position so the close button can rebind the same views
     * after removing an item.
     */
    class AdPagerAdapter extends AutoPagerAdapter<InfoFlowViewPagerAdEntity.Item> {

        private final AutoViewPager pager;
        private final AutoCircleIndicator indicator;
        private final int position;

        AdPagerAdapter(Context context, List<InfoFlowViewPagerAdEntity.Item> items, AutoViewPager pager, AutoCircleIndicator indicator, int position) {
            super(context, items);
            this.pager = pager;
            this.indicator = indicator;
            this.position = position;

        }

        @Override
        public void bindImage(ImageView target, int position, InfoFlowViewPagerAdEntity.Item item) {
            // String concatenation turns the image value into a String before loading, with a grey
            // placeholder shown until it loads.
            ImageLoader.INSTANCE.load(target, item.getImage() + "", ImageOptions.Companion.builder().placeholderColor(R.color.grey_image_default_bg).placeholderColor(R.color.grey_image_default_bg).build());
            target.setOnClickListener(new ItemClickListener(item));
        }

        @Override
        public void bindAuthIcon(ImageView imgAuthen, InfoFlowViewPagerAdEntity.Item item) {
        }

        @Override
        public void bindAdLabel(ImageView imgTop, InfoFlowViewPagerAdEntity.Item item) {
            // The ad label appears only when advert_show is positive; zero or negative hides it.
            if (item.getAdvert_show() > 0) {
                imgTop.setVisibility(View.VISIBLE);
            } else {
                imgTop.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindCloseButton(ImageView imgctv, InfoFlowViewPagerAdEntity.Item item) {
            // The close button uses the same advert_show test as the label, and its listener is
            // attached only when the button is visible.
            if (item.getAdvert_show() > 0) {
                imgctv.setVisibility(View.VISIBLE);
                imgctv.setOnClickListener(new CloseClickListener());
            } else {
                imgctv.setVisibility(View.GONE);
            }
        }

        class ItemClickListener implements View.OnClickListener {
            private final InfoFlowViewPagerAdEntity.Item item;

            ItemClickListener(InfoFlowViewPagerAdEntity.Item item) {
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                Context context = InfoFlowViewpagerAdPaiAdapter.this.context;
                // The link opens first, and the two click reports follow with a report type chosen
                // by the same rule as exposure.
                RouterPaths.openLink(context, item.getDirect(), item.getNeed_login());
                String pvType = "5_1";
                if (context != null && context.getClass().getSimpleName().equals(PageNames.MAIN.getClassName())) {
                    pvType = "8_1";
                }
                ExposureTracker.reportClick(context, 0, pvType, String.valueOf(item.getId()));
                ExposureTracker.reportAdClick(item.getId(), pvType, item.getTitle());
            }
        }

        // Removes the shown ad, or the whole module when only one ad is left
        class CloseClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                List<InfoFlowViewPagerAdEntity.Item> items = InfoFlowViewpagerAdPaiAdapter.this.items;
                // For example, with 3 items and page 2 selected, item 2 is removed and the pager
                // is rebuilt with 2 items.
                if (items.size() > 1) {
                    items.remove(currentIndex);
                    bindPager(pager, indicator, position);
                } else {
                    // Autoplay is stopped before the row is taken away, so the pager no longer
                    // advances while it is removed.
                    pager.stopAutoPlay();
                    if (delegateAdapters != null) {
                        delegateAdapters.remove(InfoFlowViewpagerAdPaiAdapter.this);
                    }
                    if (parentAdapters != null) {
                        parentAdapters.remove(InfoFlowViewpagerAdPaiAdapter.this);
                    }
                    // Called without a null check, so the listener passed to the constructor must
                    // not be null.
                    removeCallback.onRemove(InfoFlowViewpagerAdPaiAdapter.this);
                }
            }
        }
    }
}
