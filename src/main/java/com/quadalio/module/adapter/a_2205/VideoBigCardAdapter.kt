/*
 * Shows one module row with a header view above a big video card that CloudContentManager fills.
 * Each bind rebuilds the header from the CloudConCardEntity. ItemHolder chooses which container to
 * show and starts the big-card load as soon as it is created. When VideoBigCardItemCallback
 * reports that content has arrived, it sets the shared dataLoaded flag, and later binds then stop
 * asking for the card again.
 */
package com.quadalio.module.adapter.a_2205

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import cloudcontent.CloudContentListener
import cloudcontent.CloudContentManager
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.quadalio.module.R
import com.quadalio.module.commonview.moduletopview.ClassicModuleTopView
import com.qianfanyun.base.entity.CloudConCardEntity
import com.qianfanyun.base.module.base.QfModuleAdapter
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder
import moduletop.ModuleTopConfig

class VideoBigCardAdapter(
    val mContext: Context,
    val mEntity: CloudConCardEntity
) : QfModuleAdapter<CloudConCardEntity, VideoBigCardAdapter.ItemHolder>() {

    /**
     * Kept because loadBigCard needs an Activity. The cast in init throws ClassCastException if
     * the adapter is built with any other Context.
     */
    private var mActivity: Activity

    init {
        mActivity = mContext as Activity
    }

    companion object {
        // Set by the listener once content has arrived; binding reloads the card only while false.
        private var dataLoaded = false
        fun setDataLoaded(dataLoaded: Boolean) {
            this.dataLoaded = dataLoaded
        }

        fun getDataLoaded() = dataLoaded
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * The fixed type 1043 keeps these holders apart from the single-card (1045) and small-card
     * (1044) rows, which inflate the same layout but show different containers.
     */
    override fun getItemViewType(position: Int): Int {
        return 1043
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getModuleData(): CloudConCardEntity {
        return mEntity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_cloud_con_card_module, parent, false)
        return ItemHolder(view)
    }

    /**
     * dataLoaded lives in the companion, so every instance of this adapter shares it. Until any
     * big card reports data, each bind asks for the card again, on top of the request made when
     * the holder was created.
     */
    override fun bindModuleData(holder: ItemHolder, position: Int, offsetTotal: Int) {
        val topConfig = ModuleTopConfig.Builder()
            .title(mEntity.title)
            .showTitle(mEntity.show_title)
            .direct(mEntity.direct)
            .descStatus(mEntity.desc_status)
            .descContent(mEntity.desc_content)
            .build()
        holder.topCloudCon.setConfig(topConfig)
        if (!dataLoaded) {
            holder.loadAd()
        }
    }

    inner class ItemHolder(itemView: View) : BaseViewHolder(itemView) {
        var rlCloudCon: FrameLayout = getView(R.id.rl_cloud_con) as FrameLayout
        var rlSingleCloudCon: FrameLayout = getView(R.id.rl_single_cloud_con) as FrameLayout
        var topCloudCon: ClassicModuleTopView = getView(R.id.top_cloud_con) as ClassicModuleTopView
        var llNovelCloudCon: LinearLayout = getView(R.id.ll_novel_cloud_con) as LinearLayout
        var listener: CloudContentListener? = null

        /**
         * The listener is assigned before loadBigCard is called, so the request does not receive
         * the null that the property starts with.
         */
        init {
            topCloudCon.visibility = View.VISIBLE
            rlCloudCon.visibility = View.VISIBLE
            rlSingleCloudCon.visibility = View.GONE
            llNovelCloudCon.visibility = View.GONE
            listener = VideoBigCardItemCallback()
            CloudContentManager.getInstance().loadBigCard(mActivity, rlCloudCon, listener, true)
        }

        fun loadAd() {
            CloudContentManager.getInstance().loadBigCard(mActivity, rlCloudCon, listener, true)

        }
    }
}
