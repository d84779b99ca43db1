/*
 * Renders a single hot-search block inside a vlayout module list, in one of two display styles
 * taken from the entity. The init step forces the style to 1 or 2. The style is passed to the view
 * holder at creation, and the holder sets up either a two-column grid over a gradient backdrop
 * (style 1) or a rotating text ticker (style 2). bindData then fills the header and whichever
 * views that style uses. In both styles a tap calls RouterPaths.jump with the item's direct value.
 * In style 1, a one-shot global layout listener copies the grid's measured height onto the
 * gradient view.
 */
package com.quadalio.module.adapter.a_2203

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.quadalio.module.R
import com.quadalio.xishu.powerfusearch.adapter.TopSearchAdapter
import com.qianfanyun.base.entity.InfoFlowTopSearchEntity
import com.qianfanyun.base.entity.TopSearchItemEntity
import com.qianfanyun.base.module.base.QfModuleAdapter
import com.qianfanyun.base.wedgit.AutoTextView
import com.qianfanyun.base.wedgit.CustomSubscript
import com.wangjing.utilslibrary.DensityUtil
import listener.ItemClickListener
import config.ListConfig
import router.RouterPaths

/**
 * Description:信息流置顶搜索
 */
class InfoFlowTopSearchAdapter(
    var mContext: Context,
    var recycledViewPool: RecyclerView.RecycledViewPool?,
    var entity: InfoFlowTopSearchEntity
) : QfModuleAdapter<InfoFlowTopSearchEntity, InfoFlowTopViewHolder>() {

    /**
     * Any other style falls back to 1, so both bindData's when and the holder's setup take a real
     * branch; for example, style 0 or 3 becomes 1.
     */
    init {
        if (entity.style != 1 && entity.style != 2) {
            entity.style = 1
        }
    }

    override fun getItemViewType(position: Int): Int = 2203

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()
    /**
     * The whole block is one row, so vlayout asks for a single holder and a single bind.
     */
    override fun getItemCount(): Int = 1
    override fun getModuleEntity(): InfoFlowTopSearchEntity = entity
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoFlowTopViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_info_flow_topsearch, parent, false)
        // The holder reads the style only here, so its visible views follow the style the entity
        // had at creation time.
        return InfoFlowTopViewHolder(view, mContext, entity.style, recycledViewPool)
    }

    override fun bindData(holder: InfoFlowTopViewHolder, position: Int, offsetTotal: Int) {
        // The header's title, description and link are rebuilt from the entity on every bind.
        holder.topView.setConfig(
            ListConfig.Builder()
                .setTitle(entity.title)
                .setShowTitle(entity.show_title)
                .setDescStatus(entity.desc_status)
                .setDescContent(entity.desc_content)
                .setDirect(entity.direct)
                .build()
        )
        when {
            entity.style == 1 -> {
                val searchAdapter = holder.searchAdapter
                // The holder creates searchAdapter only for style 1, which is why these calls are
                // null-safe.
                searchAdapter?.setData(entity.items)
                searchAdapter?.setItemClickListener(TopSearchClickListener(searchAdapter))
                val layoutParams = holder.gradualColor.layoutParams
                val searchRecycler = holder.searchRecycler
                // The grid's height is unknown until layout finishes, so sizing the gradient waits
                // for the global layout callback; each bind registers a fresh listener.
                searchRecycler.viewTreeObserver.addOnGlobalLayoutListener(
                    GlobalLayoutListener(
                        layoutParams,
                        searchRecycler,
                        holder
                    )
                )
            }
            entity.style == 2 -> {
                // With no items, the ticker keeps whatever it showed before and bind ends here.
                if (entity.items.isNullOrEmpty()) {
                    return
                }
                val data = entity.items
                // AutoTextView calls createItem to build each item view and bindItem to refill an
                // existing one, so both set the title text.
                holder.contentText.setData(data, object : AutoTextView.ItemAdapter<TopSearchItemEntity> {
                    override fun bindItem(view: View?, data: TopSearchItemEntity?) {
                        val title = view?.findViewById<TextView>(R.id.tv_title1)
                        title?.text = data?.content ?: ""
                        // A null item passes a null direct to the router.
                        view?.setOnClickListener {
                            RouterPaths.jump(mContext, data?.direct, false)
                        }
                    }

                    override fun createItem(position: Int, data: TopSearchItemEntity?): View {
                        val view =
                            LayoutInflater.from(mContext).inflate(R.layout.item_view, null) as LinearLayout
                        val rootLayout = view.findViewById<LinearLayout>(R.id.ll_root)
                        // The drawable is fetched per item and given a 13dp corner radius, which
                        // DensityUtil converts to pixels for the screen density.
                        val bgPrimary =
                            mContext.getDrawable(R.drawable.bg_corner_gift_low_gold) as GradientDrawable?
                        bgPrimary?.cornerRadius =
                            DensityUtil.dp(mContext, 13f).toFloat()//设置默认圆角度数
                        // Adds 14dp of horizontal and 4dp of vertical padding around each
                        // pill-shaped item.
                        rootLayout.setPadding(
                            DensityUtil.dp(
                                mContext,
                                14.0f
                            ), DensityUtil.dp(mContext, 4.0f), DensityUtil.dp(
                                mContext,
                                14.0f
                            ), DensityUtil.dp(mContext, 4.0f)
                        )
                        rootLayout.background = bgPrimary
                        val title = view.findViewById<TextView>(R.id.tv_title1)
                        val customSubscript = view.findViewById<CustomSubscript>(R.id.cs_subscript)
                        title.text = data?.content ?: ""
                        // The subscript dot gets a 5dp end margin and its own background, and the
                        // edited params are set back on the view.
                        val cParams =
                            customSubscript.layoutParams as ViewGroup.MarginLayoutParams
                        cParams.marginEnd = DensityUtil.dp(mContext, 5f)
                        customSubscript.background =
                            mContext.getDrawable(R.drawable.dot_top_search)
                        customSubscript.layoutParams = cParams
                        return view
                    }
                })
            }
        }
    }

    /**
     * Handles taps in the style 1 grid, using the adapter's own context to navigate to the item's
     * direct value.
     */
    class TopSearchClickListener(val adapter: TopSearchAdapter) : ItemClickListener<TopSearchItemEntity> {
        override fun onItemClick(position: Int?, data: TopSearchItemEntity?) {
            RouterPaths.jump(adapter.mContext, data?.direct, false)
        }
    }

    // Sizes the gradient background to the search list once it has been laid out
    class GlobalLayoutListener(
        private val layoutParams: ViewGroup.LayoutParams?,
        private val searchRecycler: RecyclerView,
        private val holder: InfoFlowTopViewHolder
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself first so it runs once per registration; later layout
            // passes do not resize the gradient again.
            searchRecycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The params were read at bind time and may be null, in which case the gradient keeps
            // its current height.
            if (layoutParams != null) {
                layoutParams.height = searchRecycler.height
                // Assigning the params back makes the view pick up the copied height and lay out
                // again.
                holder.gradualColor.layoutParams = layoutParams
            }
        }
    }
}
