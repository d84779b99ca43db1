/*
 * Shows recommended people in a data-binding list and forwards row and follow taps to one stored
 * listener. convertFeeds turns feed entries into the person list the adapter holds, stamping each
 * with the given selection flags. markAllFollowed flips every held person to followed and redraws.
 * Until setListener or setRecommendListener stores a listener, taps do nothing.
 */
package com.quadalio.module.adapter.a_9002

import android.content.Context

import com.binding.RecommendItemBinding
import com.quadalio.module.R
import com.quadalio.xishu.base.databinding.BaseBindingRecyclerViewAdapter
import com.qianfanyun.base.entity.MyFriendsEntity
import com.qianfanyun.base.entity.PersonEntity

class FollowRecommendAdapter(
    mContext: Context,
    layoutID: Int,
    datas: ArrayList<PersonEntity>?,
) : BaseBindingRecyclerViewAdapter<PersonEntity, RecommendItemBinding>(
    mContext, layoutID, datas
) {

    companion object {
        const val STATE_IDLE = 0
        const val STATE_ACTIVE = 1
        /**
         * Returns a new list of each feed's data in feed order; a null or empty input gives an
         * empty list. The person objects are not copied, so the flags are written onto the same
         * objects the feeds hold.
         */
        fun convertFeeds(
            recommends: List<MyFriendsEntity.FeedBean>?,
            isSelect: Boolean,
            selectType: Int,
        ): ArrayList<PersonEntity> {
            val results = ArrayList<PersonEntity>()
            if (recommends.isNullOrEmpty()) {
                return results
            }
            for (i in recommends.indices) {
                val item = recommends[i]
                item.data.apply {
                    this.isSelect = isSelect
                    this.selectType = selectType
                }
                results.add(item.data)
            }
            return results
        }
    }

    private var listener: OnRecommendClickListener? = null

    override fun getLayoutId() = R.layout.item_follow_recommend

    /**
     * Handlers are set again on every bind; position is the one at bind time, while binding.data
     * is read when the tap happens. The follow button and the follow text both report
     * onFollowClick, so either counts as the same action.
     */
    override fun bindItem(binding: RecommendItemBinding?, position: Int) {
        binding?.root?.setOnClickListener {
            listener?.onItemClick(position, binding.data)
        }
        binding?.btnFollow?.setOnClickListener {
            listener?.onFollowClick(
                position,
                binding.data
            )
        }
        binding?.tvFollow?.setOnClickListener {
            listener?.onFollowClick(
                position,
                binding.data
            )
        }
    }

    /**
     * Sets hasFollowed to 1 on each held person, then redraws all rows, even when the list is null
     * or empty.
     */
    fun markAllFollowed() {
        val data = getDataList()
        if (!data.isNullOrEmpty()) {
            for (person in data) {
                person.hasFollowed = 1
            }
        }
        notifyDataSetChanged()
    }

    fun getListener(): OnRecommendClickListener? {
        return listener
    }

    /**
     * This and setRecommendListener write the same field, so whichever is called last wins.
     */
    fun setListener(listener: OnRecommendClickListener?) {
        this.listener = listener
    }
    fun setRecommendListener(listener: OnRecommendClickListener?) {
        this.listener = listener
    }

    interface OnRecommendClickListener {
        fun onItemClick(position: Int, data: PersonEntity?)
        fun onFollowClick(position: Int, data: PersonEntity?)
    }
}
