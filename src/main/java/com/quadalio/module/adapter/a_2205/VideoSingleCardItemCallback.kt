/*
 * Listens to CloudContentManager for the single video card and acts only when data arrives, by
 * setting VideoSingleCardAdapter's shared dataLoaded flag. Every other callback, including request
 * lifecycle, sharing, clicks, video playback and errors, is accepted and does nothing.
 */
package com.quadalio.module.adapter.a_2205

import cloudcontent.CloudContentListener

class VideoSingleCardItemCallback : CloudContentListener {

    override fun onRequestFinish() {
    }

    override fun onShareResult(isSucceed: Boolean, map: MutableMap<String, Any>?) {
    }

    override fun onItemExpose(map: MutableMap<String, Any>?) {
    }

    override fun onShareClick(map: MutableMap<String, Any>?) {
    }

    override fun onCommentClick(map: MutableMap<String, Any>?) {
    }

    override fun onVideoResume(map: MutableMap<String, Any>?) {
    }

    override fun onVideoReplay(map: MutableMap<String, Any>?) {

    }

    override fun onVideoComplete(map: MutableMap<String, Any>?) {
    }

    override fun onVideoPause(map: MutableMap<String, Any>?) {
    }

    override fun onRequestStart() {
    }

    override fun onFollowResult(isSucceed: Boolean) {
    }

    override fun onItemClick(map: MutableMap<String, Any>?) {
    }

    override fun onError(code: Int, msg: String?, map: MutableMap<String, Any>?) {
    }

    override fun onVideoStart(map: MutableMap<String, Any>?) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onItemSelected(position: Int, map: MutableMap<String, Any>?) {
    }

    override fun onDetailClose(map: MutableMap<String, Any>?) {
    }

    override fun onAuthorClick(map: MutableMap<String, Any>?) {
    }

    override fun onLikeChanged(isLike: Boolean, map: MutableMap<String, Any>?) {
    }

    /**
     * The list is not inspected, so a null or empty result still marks the adapter as loaded.
     * Binds then stop requesting the card unless the flag is set back to false.
     */
    override fun onDataLoaded(list: List<Map<String, Any>>?) {
        VideoSingleCardAdapter.setDataLoaded(true)
    }

    override fun onDetailOpen(map: MutableMap<String, Any>?) {
    }
}
