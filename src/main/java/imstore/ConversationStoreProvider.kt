/*
 * forUser builds a new ConversationStore on every call. Each store opens the preferences named
 * after the user, so "user-1" gives "qf_conversations_user-1". saveConversation overwrites the
 * entry under the conversation's id, and apply writes it to disk without blocking.
 */
package imstore

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.quadalio.qfim.db.dbhelper.model.im.QfConversation
import util.AppContextHolder

/**
 * One store per user of that user's conversations: id, type, unread count and hasAt as JSON
 * under the conversation's id.
 */
object ConversationStoreProvider {

    @JvmStatic
    fun forUser(userId: String): ConversationStore = ConversationStore(userId)

    class ConversationStore(userId: String) {

        // Resolved when the store is built, so AppContextHolder.setContext must already have been
        // called or construction throws IllegalStateException.
        private val prefs = AppContextHolder.getContext()
            .getSharedPreferences("qf_conversations_$userId", Context.MODE_PRIVATE)

        fun saveConversation(conversation: QfConversation) {
            val json = JSONObject()
                .fluentPut("id", conversation.id)
                .fluentPut("type", conversation.type)
                .fluentPut("unReadMessageCount", conversation.unReadMessageCount)
                .fluentPut("hasAt", conversation.hasAt)
            prefs.edit().putString(conversation.id, json.toString()).apply()
        }
    }
}
