/*
 * Holds one chat conversation: an id with a prefix, a type, an ordered list of messages, and
 * counts for unread messages and mentions. Changing the unread count through the setter or
 * markAllMessageRead posts a task to the shared main handler. That task calls onUnreadCountChanged
 * on each registered conversation listener. markAllMessageRead also saves the conversation to the
 * current user's store before it posts. Equality and the hash code use only the id, so two
 * instances with the same id match each other in collections.
 */
package com.quadalio.qfim.db.dbhelper.model.im;

import androidx.annotation.StringDef;

import com.quadalio.qfim.core.ImListenerRegistry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import imstore.ConversationStoreProvider;

public class QfConversation {


    /**
     * Stored with its "single_" or "group_" prefix; getImId strips the prefix.
     */
    private String id;
    private int type;
    private List<QfMessage> messageList;
    private int unReadMessageCount;
    private int hasAt;

    /**
     * Limits annotated string values to these two prefixes at compile time; the annotation is not
     * kept in class files.
     */
    @StringDef({ConversationPre.GROUP, ConversationPre.SINGLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationPre {
        String GROUP = "group_";
        String SINGLE = "single_";
    }

    public QfConversation() {
        messageList = new ArrayList<>();
    }

    public QfConversation(String id, int type) {
        messageList = new ArrayList<>();
        this.id = id;
        this.type = type;
    }

    public QfConversation(String id, int type, int unReadMessageCount, int hasAt) {
        messageList = new ArrayList<>();
        this.id = id;
        this.type = type;
        this.unReadMessageCount = unReadMessageCount;
        this.hasAt = hasAt;
    }


    /**
     * 添加一条离线消息
     */
    public void addMessage(QfMessage message) {
        messageList.add(message);
    }

    /**
     * 添加一组离线消息
     */
    public void addMessageList(List<QfMessage> messageList) {
        // Inserts the batch at index 0, ahead of the existing messages, and keeps the batch's own
        // order; for example, existing [c] plus [a, b] gives [a, b, c].
        this.messageList.addAll(0,messageList);
    }

    /**
     * 标记全部消息已读
     */
    public void markAllMessageRead( String currentUserId) {
        unReadMessageCount = 0;
        // The count is set to 0 before the save, so the stored copy carries 0.
        ConversationStoreProvider.forUser(currentUserId).saveConversation(this);
        //通知会话未读数更改
        ImListenerRegistry.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                List<ImListenerRegistry.ConversationListener> list = ImListenerRegistry.getConversationListeners();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).onUnreadCountChanged();
                }
            }
        });
    }

    /**
     * 获取会话类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取会话id，包含前缀
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取原id
     */
    public String getImId() {
        // 类型1为单聊，其余为群聊
        if (this.type == 1) {
            // replace removes every occurrence of the prefix, not only the leading one; for
            // example, "single_42" gives "42".
            return id.replace(ConversationPre.SINGLE, "");
        } else {
            return id.replace(ConversationPre.GROUP, "");
        }
    }

    /**
     * 获取全部离线消息
     */
    public List<QfMessage> getMessageList() {
        return this.messageList;
    }

    /**
     * 替换消息
     */
    public void replaceMessage(QfMessage message) {
        // contains and indexOf both match through QfMessage.equals, so the equal element found is
        // replaced by the given message, which need not be the same instance.
        if (messageList.contains(message)) {
            int index = messageList.indexOf(message);
            messageList.set(index, message);
        }
    }

    /**
     * 移除消息
     */
    public void removeMessage(QfMessage message) {
        // remove(Object) drops only the first equal element; a message that is absent is ignored.
        messageList.remove(message);
    }


    /**
     * 未读消息
     */
    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public int getHasAt() {
        return hasAt;
    }

    public void setMessageList(List<QfMessage> messageList) {
        // Keeps the given list itself, so changes made through this object and through the
        // caller's reference affect the same list.
        this.messageList = messageList;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
        //通知会话未读数更改
        ImListenerRegistry.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                List<ImListenerRegistry.ConversationListener> list = ImListenerRegistry.getConversationListeners();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).onUnreadCountChanged();
                }
            }
        });
    }

    public void setHasAt(int hasAt) {
        this.hasAt = hasAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QfConversation that = (QfConversation) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
