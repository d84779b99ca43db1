/*
 * Renders a list of recommended search words as one row of tappable tags and opens the search
 * screen with the tapped word. bindData fills the row's flow tag layout through TagTextAdapter,
 * and a tap starts the routed search activity with the word under the "keyword" extra.
 */
package com.quadalio.module.adapter.a_9001

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.quadalio.module.R
import com.qianfanyun.base.module.base.QfModuleAdapter
import com.qianfanyun.base.router.QfRouterClass
import com.qianfanyun.base.wedgit.FlowTagLayout

import router.RouterPaths

/**
 * 推荐搜索
 */
class SearchRecommendAdapter(var mContext: Context, var items: MutableList<String>?) :
    QfModuleAdapter<MutableList<String>, SearchRecommendViewHolder>() {

    /**
     * Always one row, however many words there are; every word goes into that row's tag layout.
     */
    override fun getItemCount() = 1

    override fun getItemViewType(position: Int) = 9001

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getData() = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecommendViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_topsearch_recommend, parent, false)
        return SearchRecommendViewHolder(view)
    }

    override fun bindData(holder: SearchRecommendViewHolder, position: Int, offsetTotal: Int) {
        // A null or empty list keeps the row in the count but sets it GONE; the VISIBLE below
        // undoes this when words arrive on a later bind.
        if (items == null || items!!.isEmpty()) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        val flowTagLayout = holder.flowTagLayout
        flowTagLayout.setLabels(items, TagTextAdapter())
        flowTagLayout.setOnLabelClickListener(object : FlowTagLayout.OnLabelClickListener {
            override fun onLabelClick(label: TextView?, data: Any?, position: Int) {
                // Only String label data opens the search; other data is ignored.
                if (data is String) {
                    mContext.startActivity(Intent(mContext, RouterPaths.getRouterClass(QfRouterClass.PowerfulSearchActivity)).apply {
                        putExtra("keyword", data)
                    })
                }
            }
        })
    }

    class TagTextAdapter : FlowTagLayout.LabelAdapter<String?> {

        /**
         * A null word is shown and returned as an empty string, so no label holds null.
         */
        override fun bindLabel(label: TextView?, position: Int, data: String?): CharSequence {
            label?.text = data ?: ""
            return data ?: ""
        }
    }
}
