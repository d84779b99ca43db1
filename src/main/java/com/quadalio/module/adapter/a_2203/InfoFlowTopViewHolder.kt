/*
 * Holds the views of the hot-search block and configures them once, at creation, according to
 * showType. For showType 1 it shows the grid and gradient, hides the ticker, and creates the
 * TopSearchAdapter that the adapter's bind later fills. For showType 2 it shows only the ticker
 * and leaves searchAdapter null. Any other value keeps the inflated visibilities and also leaves
 * searchAdapter null.
 */
package com.quadalio.module.adapter.a_2203

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadalio.module.R
import com.quadalio.module.commonview.moduletopview.ClassicModuleTopView
import com.quadalio.xishu.powerfusearch.adapter.TopSearchAdapter
import com.qianfanyun.base.BaseView
import com.qianfanyun.base.wedgit.AutoTextView
import com.qianfanyun.base.wedgit.GradualColor

class InfoFlowTopViewHolder : BaseView {
    var itemView: View
    var context: Context
    var showType: Int? = null
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
    val topView: ClassicModuleTopView
    val searchRecycler: RecyclerView
    val gradualColor: GradualColor
    val contentText: AutoTextView
    /**
     * This is non-null only when showType is 1.
     */
    var searchAdapter: TopSearchAdapter? = null

    constructor(
        itemView: View,
        context: Context,
        showType: Int? = 1,
        recycledViewPool: RecyclerView.RecycledViewPool?
    ) : super(itemView) {
        this.itemView = itemView
        this.context = context
        this.showType = showType
        this.recycledViewPool = recycledViewPool
        // Each view is found by id through BaseView.getView and cast, so the inflated layout must
        // hold these ids with these view types.
        topView = getView(R.id.top) as ClassicModuleTopView
        searchRecycler = getView(R.id.rlv_top_search) as RecyclerView
        gradualColor = getView(R.id.gradual_color) as GradualColor
        contentText = getView(R.id.atv_content) as AutoTextView
        when (showType) {
            1 -> {
                searchRecycler.visibility = View.VISIBLE
                gradualColor.visibility = View.VISIBLE
                contentText.visibility = View.GONE
                searchAdapter = TopSearchAdapter(
                    context,
                    1
                )
                // The grid lays the search items out in two columns.
                searchRecycler.layoutManager = GridLayoutManager(context, 2)
                searchRecycler.adapter = searchAdapter
                // There are four color stops, at fractions 0, 0.1, 0.4 and 1 of the gradient,
                // ending in white.
                gradualColor.setColors(
                    intArrayOf(
                        Color.parseColor("#E1ECFF"),
                        Color.parseColor("#ECF3FF"),
                        Color.parseColor("#FAFCFF"),
                        Color.parseColor("#FFFFFF"),
                    ),
                    floatArrayOf(0f, 0.1f, 0.4f, 1f)
                )
            }
            // Only the ticker is visible, so no grid adapter or gradient colors are set up.
            2 -> {
                contentText.visibility = View.VISIBLE
                searchRecycler.visibility = View.GONE
                gradualColor.visibility = View.GONE
            }
        }
    }
}
