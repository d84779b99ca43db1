/*
 * Shows one module row with a header view above a single video card that CloudContentManager
 * fills. The adapter builds the header from the CloudConCardEntity on every bind. ItemHolder
 * switches the shared layout to its single-card FrameLayout and starts the load as soon as it is
 * created. Once VideoSingleCardItemCallback reports data, the shared dataLoaded flag stops later
 * binds from loading again.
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

class VideoSingleCardAdapter(
    val mContext: Context,
    val mEntity: CloudConCardEntity
) : QfModuleAdapter<CloudConCardEntity, VideoSingleCardAdapter.ItemHolder>() {

    /**
     * The cast in init throws ClassCastException for a non-Activity Context, even though the
     * single-card load below never receives this Activity.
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
     * The fixed type 1045 separates these holders from the big-card (1043) and small-card (1044)
     * rows, which inflate the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 1045
    }


    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }


    override fun getModuleData(): CloudConCardEntity {
        return mEntity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view =
            LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_cloud_con_card_module, parent, false)
        return ItemHolder(view)
    }

    /**
     * Until any single card reports data, each bind requests the card again, on top of the request
     * made when the holder was created. After that, binds only refresh the header.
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
        /**
         * Kotlin runs this initializer before the init block below, so loadSingleCard already
         * receives this listener.
         */
        val listener: CloudContentListener = VideoSingleCardItemCallback()

        /**
         * Unlike the big and small cards, this one uses rlSingleCloudCon. It is loaded without an
         * Activity and without the trailing boolean argument those cards pass.
         */
        init {
            topCloudCon.visibility = View.VISIBLE
            llNovelCloudCon.visibility = View.GONE
            rlCloudCon.visibility = View.GONE
            rlSingleCloudCon.visibility = View.VISIBLE
            CloudContentManager.getInstance().loadSingleCard(rlSingleCloudCon, listener)
        }

        fun loadAd() {
            CloudContentManager.getInstance().loadSingleCard(rlSingleCloudCon, listener)
        }
    }
}
