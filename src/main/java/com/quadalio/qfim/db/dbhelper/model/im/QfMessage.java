/*
 * A plain bean whose field names match a frame's data keys, send_time and send_status included.
 * That lets fastjson fill it from JSON and write it back, as MessageStore does. Because equality
 * is by id, ImConnectionManager.saveMessage's remove-then-add replaces an older copy of the same
 * message.
 */
package com.quadalio.qfim.db.dbhelper.model.im;

import java.util.Objects;

/**
 * One IM message as a frame's data carries it. Equality and hash use only id, so
 * QfConversation.replaceMessage and removeMessage find a message by id.
 */
public class QfMessage {

    private String id;
    private int type;
    private String content;
    private int status;
    /**
     * Snake case is kept so the getter and setter names map to the send_time JSON key.
     */
    private long send_time;
    private int send_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QfMessage that = (QfMessage) o;
        // Two messages that both have a null id count as equal.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in step with equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
