/*
 * Binds the icon-entrance module: a top bar configured from the entity, a wrap-content ViewPager
 * whose pages are grid RecyclerViews, and an optional dot indicator. Each bind creates a new
 * InfoFlowIconPagerAdapter, whose constructor builds one RecyclerView per page up front, each with
 * an item_per_row-column grid, the shared view pool and a MarginDecoration. When the ViewPager
 * asks for a page, instantiateItem slices that page's items and hands them to a fresh
 * IconEntranceItemAdapter. The indicator is shown only when show_slider is 1 and there is more
 * than one page.
 */
package com.quadalio.module.adapter.a_201;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.quadalio.module.R;
import com.quadalio.module.commonview.moduletopview.BaseModuleTopView;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowIconEntranceEntity;
import com.qianfanyun.base.wedgit.CircleIndicator;
import com.qianfanyun.base.wedgit.WrapContentHeightViewPager;
import com.wangjing.utilslibrary.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import moduletop.ModuleTopConfig;

public class InfoFlowIconEntranceViewHolder extends BaseView {

    public InfoFlowIconEntranceViewHolder(View convertView) {
        super(convertView);
    }

    public void bind(Context context, InfoFlowIconEntranceEntity entity, RecyclerView.RecycledViewPool viewPool) {
        BaseModuleTopView topView = (BaseModuleTopView) getView(R.id.top);
        topView.setConfig(new ModuleTopConfig.Builder().title(entity.getTitle()).showTitle(entity.getShow_title())
                .descStatus(entity.getDesc_status()).descContent(entity.getDesc_content())
                .descDirect(entity.getDesc_direct())
                .build());
        WrapContentHeightViewPager viewPager = (WrapContentHeightViewPager) getView(R.id.viewpager);
        InfoFlowIconPagerAdapter pagerAdapter = new InfoFlowIconPagerAdapter(context, entity, viewPool);
        viewPager.setAdapter(pagerAdapter);
        CircleIndicator circleIndicator = (CircleIndicator) getView(R.id.circleIndicator);
        if (entity.getShow_slider() == 1) {
            if (pagerAdapter.getCount() <= 1) {
                circleIndicator.setVisibility(View.GONE);
            } else {
                circleIndicator.setVisibility(View.VISIBLE);
                circleIndicator.setViewPager(viewPager);
            }
        } else {
            circleIndicator.setVisibility(View.GONE);
        }
    }

    public class InfoFlowIconPagerAdapter extends PagerAdapter {
        public Context context;
        /**
         * Rows per page; 0 turns paging off, giving a single page that holds every item.
         */
        public int rowNum;
        public int itemsPerRow;    //每行多少个
        /**
         * Page views indexed by page position, all created in the constructor and reused on each
         * instantiateItem.
         */
        public List<RecyclerView> pages = new ArrayList<>();
        public List<InfoFlowIconEntranceEntity.Item> items;
        public RecyclerView.RecycledViewPool recycledPool;
        public InfoFlowIconEntranceEntity entity;

        public InfoFlowIconPagerAdapter(Context context, InfoFlowIconEntranceEntity entity, RecyclerView.RecycledViewPool recycledPool) {
            this.context = context;
            this.recycledPool = recycledPool;
            this.items = entity.getItems();
            this.itemsPerRow = entity.getItem_per_row();
            this.rowNum = entity.getRow_num();
            this.entity = entity;

            //先创建出所有RecyclerView
            createPages();
        }

        public final void createPages() {
            // A 0 is raised to 1 before getCount runs in the loop below, since getCount divides by
            // itemsPerRow * rowNum and would throw ArithmeticException when rowNum is nonzero;
            // GridLayoutManager also rejects a span count below 1.
            if (itemsPerRow == 0) {
                itemsPerRow = 1;
            }
            for (int i = 0; i < getCount(); i++) {
                RecyclerView recyclerView = new RecyclerView(context);
                // Declared as LinearLayoutManager, the superclass of GridLayoutManager, which is
                // where setRecycleChildrenOnDetach is defined.
                LinearLayoutManager layoutManager = new GridLayoutManager(context, itemsPerRow);
                recyclerView.setRecycledViewPool(recycledPool);
                recyclerView.setNestedScrollingEnabled(false);
                // With the pool shared, cells go back to it when a page detaches from the window,
                // so other pages can reuse them.
                layoutManager.setRecycleChildrenOnDetach(true);
                recyclerView.addItemDecoration(new MarginDecoration(context, itemsPerRow));
                recyclerView.setLayoutManager(layoutManager);

                pages.add(recyclerView);
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < pages.size()) {
                if (pages.get(position).getParent() != null) {
                    container.removeView(pages.get(position));
                }
            }
        }

        @Override
        public int getCount() {
            // Pages are items divided by items per page, rounded up: 10 items with 4 per row and 2
            // rows make 8 per page, and since 10 % 8 = 2 that gives 10 / 8 + 1 = 2 pages; 16 items
            // give exactly 2, and an empty list gives 0.
            if (rowNum == 0) {
                return 1;
            }
            int count;
            int size = items.size();
            if (size % (itemsPerRow * rowNum) == 0) {
                count = size / (itemsPerRow * rowNum);
            } else {
                count = size / (itemsPerRow * rowNum) + 1;
            }
            return count;

        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate every page when a data
            // change is notified.
            return POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            RecyclerView recyclerView = pages.get(position);
            // A view can have only one parent, so a page still attached elsewhere is detached
            // first; otherwise addView below would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            if (parent != null) {
                parent.removeView(recyclerView);
            }

            List<InfoFlowIconEntranceEntity.Item> itemEntities;
            if (rowNum == 0) {
                itemEntities = items;
            } else {
                int length;
                // In the 10-item example, page 1 covers indexes 8 up to 16, capped at 10, so
                // subList(8, 10) yields two items; the sublist is a view over the entity's list,
                // not a copy.
                if (itemsPerRow * (position + 1) * rowNum > items.size()) {
                    length = items.size();
                } else {
                    length = itemsPerRow * (position + 1) * rowNum;
                }
                itemEntities = items.subList(position * itemsPerRow * rowNum, length);
            }

            // A fresh adapter on each instantiation makes init reread the draft counts whenever a
            // page is built; icon_style 1 selects round icons.
            IconEntranceItemAdapter iconEntranceItemAdapter = new IconEntranceItemAdapter(context, itemEntities, entity.getIcon_style() == 1);
            recyclerView.setAdapter(iconEntranceItemAdapter);
            container.addView(recyclerView);
            return recyclerView;
        }

    }

    /**
     * Adds 5dp above every cell and, only in a 4-column grid, 4dp on the inner side of the first
     * and last columns; other column counts get no side offsets.
     */
    public static class MarginDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int leftOffset;
        public int rightOffset;
        public int topOffset;

        public MarginDecoration(Context context, int spanCount) {
            this.spanCount = spanCount;
            topOffset = DensityUtil.dp2px(context, 5);
            if (spanCount == 4) {
                leftOffset = DensityUtil.dp2px(context, 4);
                rightOffset = DensityUtil.dp2px(context, 4);
            } else {
                leftOffset = DensityUtil.dp2px(context, 0);
                rightOffset = DensityUtil.dp2px(context, 0);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position

            // With spanCount 4, position 4 (4 % 4 = 0) gets a 4dp right offset, position 7 (7 % 4
            // = 3) gets a 4dp left offset, and positions 5 and 6 get only the top offset; with
            // spanCount 1 every position takes this first branch.
            if (position % spanCount == 0) {//第一列就分配RightOffset
                outRect.set(0, topOffset, rightOffset, 0);
            } else if (position % spanCount == spanCount - 1) { //最后一列就分配LeftOffset
                outRect.set(leftOffset, topOffset, 0, 0);
            } else {
                outRect.set(0, topOffset, 0, 0);
            }
        }


    }
}
