package com.quadalio.qfim.db.dbhelper.model.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.quadalio.qfim.core.ImListenerRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class QfConversationTest {

    private int unreadChanges;
    private final ImListenerRegistry.ConversationListener listener = () -> unreadChanges++;

    @Before
    public void setUp() {
        AppContextHolder.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        ImListenerRegistry.getConversationListeners().add(listener);
    }

    @After
    public void tearDown() {
        ImListenerRegistry.getConversationListeners().remove(listener);
    }

    private static SharedPreferences storeOf(String userId) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("qf_conversations_" + userId, Context.MODE_PRIVATE);
    }

    private static QfMessage message(String id, String content) {
        QfMessage message = new QfMessage();
        message.setId(id);
        message.setContent(content);
        return message;
    }

    @Test
    public void markAllMessageReadStoresTheZeroedCountForThatUserThenTellsListeners() {
        QfConversation conversation = new QfConversation("single_42", 1, 5, 1);
        conversation.markAllMessageRead("u1");

        assertEquals(0, conversation.getUnReadMessageCount());
        assertEquals(0, JSON.parseObject(storeOf("u1").getString("single_42", null))
                .getIntValue("unReadMessageCount"));
        assertFalse(storeOf("u2").contains("single_42"));
        assertEquals(0, unreadChanges);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unreadChanges);
    }

    @Test
    public void setUnReadMessageCountTellsListenersWithoutStoring() {
        QfConversation conversation = new QfConversation("group_7", 2);
        conversation.setUnReadMessageCount(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, unreadChanges);
        assertFalse(storeOf("u1").contains("group_7"));
    }

    @Test
    public void getImIdStripsThePrefixOfItsType() {
        assertEquals("42", new QfConversation("single_42", 1).getImId());
        assertEquals("7", new QfConversation("group_7", 2).getImId());
    }

    @Test
    public void addMessageListPutsTheBatchFirstInItsOrder() {
        QfConversation conversation = new QfConversation("single_42", 1);
        QfMessage c = message("c", "");
        conversation.addMessage(c);
        QfMessage a = message("a", "");
        QfMessage b = message("b", "");
        conversation.addMessageList(List.of(a, b));

        assertEquals(List.of(a, b, c), conversation.getMessageList());
    }

    @Test
    public void replaceAndRemoveFindMessagesById() {
        QfConversation conversation = new QfConversation("single_42", 1);
        conversation.addMessage(message("m1", "old"));
        QfMessage replacement = message("m1", "new");
        conversation.replaceMessage(replacement);
        assertSame(replacement, conversation.getMessageList().get(0));

        conversation.removeMessage(message("m1", "other"));
        assertEquals(List.of(), conversation.getMessageList());
    }
}
