/*
 * Holds the recommend-search row's views, looked up once by id when the holder is built: the tag
 * flow layout and a title text.
 */
package com.quadalio.module.adapter.a_9001

import android.view.View
import android.widget.TextView

import com.quadalio.module.R
import com.qianfanyun.base.BaseView
import com.qianfanyun.base.wedgit.FlowTagLayout

class SearchRecommendViewHolder(itemView: View) : BaseView(itemView) {
    var flowTagLayout: FlowTagLayout = getView(R.id.ftl_search_recommend)
    var titleView: TextView = getView(R.id.tv_title)
}
