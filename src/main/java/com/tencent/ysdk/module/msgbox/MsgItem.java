/*
 * Serializable data holder for one message-box message, with display text, URLs, timing fields and
 * an optional nested MsgAction. cloneSelf returns a copy that owns its own MsgAction but shares
 * the bubble command object with the original. The bubble command is transient, so a serialized
 * and restored item comes back with it null, and it must be set again before use. Every field is
 * reached through a plain getter and setter pair, and the string fields start as empty strings.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

import java.io.Serializable;

/**
 * 消息盒子的一条消息；messageType：1 弹窗，2 悬浮窗，3 Toast，4 H5
 */
public class MsgItem implements Serializable {
    /**
     * Both classes use a fixed serial id, so serialized items stay readable while the fields stay
     * compatible; change it only when the field layout changes in an incompatible way.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Action attached to a message: an int type that defaults to 0 and a text that defaults to an
     * empty string.
     */
    public static class MsgAction implements Serializable {
        private static final long serialVersionUID = 1L;
        private int actionType = 0;
        private String text = "";

        public MsgAction() {
        }

        /**
         * Copy constructor used by cloneSelf; a null source does not throw and leaves the defaults
         * of 0 and an empty text.
         */
        public MsgAction(MsgAction other) {
            if (other != null) {
                actionType = other.actionType;
                text = other.text;
            }
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private String messageId = "";
    private int messageType = 0;
    private String bussinessId = "";
    private String title = "";
    private String text = "";
    private String h5Url = "";
    private String bgPicUrl = "";
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private int showType = 0;
    private int showFrequency = 0;
    private int showDelaySec = 0;
    private long showAfterSec = 0;
    private long endTime = 0;
    private long duration = 0;
    private MsgAction msgAction;
    /**
     * IBubbleCommand does not extend Serializable, so without transient, writing an item that
     * holds a non-serializable command would throw NotSerializableException. Because the field is
     * transient, it is always null after deserialization.
     */
    private transient IBubbleCommand bubbleCommand;

    /**
     * Copies field by field. The strings are shared, which is harmless because they are immutable.
     * msgAction gets a new copy, so editing the clone's action leaves the original untouched, and
     * null stays null. bubbleCommand is the same object in both items. A field added to the class
     * must also be added here, or clones will hold its default.
     */
    public MsgItem cloneSelf() {
        MsgItem item = new MsgItem();
        item.messageId = messageId;
        item.messageType = messageType;
        item.bussinessId = bussinessId;
        item.title = title;
        item.text = text;
        item.h5Url = h5Url;
        item.bgPicUrl = bgPicUrl;
        item.pushButtonText = pushButtonText;
        item.pushButtonUrl = pushButtonUrl;
        item.showType = showType;
        item.showFrequency = showFrequency;
        item.showDelaySec = showDelaySec;
        item.showAfterSec = showAfterSec;
        item.endTime = endTime;
        item.duration = duration;
        item.msgAction = msgAction == null ? null : new MsgAction(msgAction);
        item.bubbleCommand = bubbleCommand;
        return item;
    }

    /**
     * Setters store whatever they are given, null included; nothing here turns null into an empty
     * string the way the field defaults do.
     */
    public String getMessageId() { return messageId; }
    public void setMessageId(String v) { messageId = v; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int v) { messageType = v; }
    public String getBussinessId() { return bussinessId; }
    public void setBussinessId(String v) { bussinessId = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getText() { return text; }
    public void setText(String v) { text = v; }
    public String getH5Url() { return h5Url; }
    public void setH5Url(String v) { h5Url = v; }
    public String getBgPicUrl() { return bgPicUrl; }
    public void setBgPicUrl(String v) { bgPicUrl = v; }
    public String getPushButtonText() { return pushButtonText; }
    public void setPushButtonText(String v) { pushButtonText = v; }
    public String getPushButtonUrl() { return pushButtonUrl; }
    public void setPushButtonUrl(String v) { pushButtonUrl = v; }
    public int getShowType() { return showType; }
    public void setShowType(int v) { showType = v; }
    public int getShowFrequency() { return showFrequency; }
    public void setShowFrequency(int v) { showFrequency = v; }
    public int getShowDelaySec() { return showDelaySec; }
    public void setShowDelaySec(int v) { showDelaySec = v; }
    public long getShowAfterSec() { return showAfterSec; }
    public void setShowAfterSec(long v) { showAfterSec = v; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long v) { endTime = v; }
    public long getDuration() { return duration; }
    public void setDuration(long v) { duration = v; }
    public MsgAction getMsgAction() { return msgAction; }
    public void setMsgAction(MsgAction v) { msgAction = v; }
    public IBubbleCommand getBubbleCommand() { return bubbleCommand; }
    public void setBubbleCommand(IBubbleCommand v) { bubbleCommand = v; }
}
