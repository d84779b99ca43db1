/*
 * Every saved message goes to MessageStore and into an in-memory list of this session, and a
 * volatile flag records login, which ImAccountVerifier sets.
 */
package com.quadalio.qfim.core

import com.quadalio.qfim.db.dbhelper.model.im.QfMessage
import imstore.MessageStore
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The messages of this session held in memory, beside MessageStore, and whether the user is
 * logged in.
 */
object ImConnectionManager {

    /**
     * CopyOnWriteArrayList, so getMessages can hand out the live list and readers can walk it
     * while messages are added.
     */
    private val messages = CopyOnWriteArrayList<QfMessage>()

    @Volatile
    private var signedIn = false

    fun saveMessage(message: QfMessage) {
        MessageStore.saveMessage(message)
        // QfMessage equality is by id, so this drops any copy with the same id and the re-add
        // moves the message to the end; the list keeps one entry per id.
        messages.remove(message)
        messages.add(message)
    }

    fun removeMessage(message: QfMessage) {
        messages.remove(message)
    }

    fun getMessages(): List<QfMessage> = messages

    fun setLoggedIn(loggedIn: Boolean) {
        signedIn = loggedIn
    }

    fun isLoggedIn(): Boolean = signedIn
}
