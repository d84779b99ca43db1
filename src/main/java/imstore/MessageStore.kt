/*
 * Preferences "qf_messages", looked up on every call, so the context only needs to be set before
 * first use; updateMessage is a plain save, because putString overwrites the id's entry.
 */
package imstore

import android.content.Context
import com.alibaba.fastjson.JSON
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage
import util.AppContextHolder

/**
 * The device's store of IM messages: each message as JSON under its id.
 */
object MessageStore {

    private fun prefs() =
        AppContextHolder.getContext().getSharedPreferences("qf_messages", Context.MODE_PRIVATE)

    fun saveMessage(message: QfMessage) {
        prefs().edit().putString(message.id, JSON.toJSONString(message)).apply()
    }

    /**
     * Throws NoSuchElementException for an id that is not stored.
     */
    fun getMessageById(id: String): QfMessage {
        // A missing key yields null from getString, which becomes the NoSuchElementException.
        val json = prefs().getString(id, null) ?: throw NoSuchElementException("no message $id")
        return JSON.parseObject(json, QfMessage::class.java)
    }

    fun hasMessage(id: String): Boolean = prefs().contains(id)

    fun updateMessage(message: QfMessage) {
        saveMessage(message)
    }

    /**
     * Removes by id alone; the other fields of the argument are ignored.
     */
    fun deleteMessage(message: QfMessage) {
        prefs().edit().remove(message.id).apply()
    }
}
