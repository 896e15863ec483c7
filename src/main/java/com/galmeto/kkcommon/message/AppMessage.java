/*
 * Message object that send hands to MessageDispatcher and that listeners receive. It carries a
 * type code, a result code, one int parameter, two string parameters and an arbitrary payload. The
 * constructors set all of these once. After that, only the payload can change, through setData,
 * and every value is read back through the final getters.
 */
package com.galmeto.kkcommon.message;

public class AppMessage {
    /**
     * Only the type is set here. The result code and int parameter stay 0, and the strings and
     * payload stay null.
     */
    public AppMessage(int iMsgType) {
        mMessageType = iMsgType;
    }

    public AppMessage(int iMsgType, int iRC, int iLParam, String strHParam,
                      String strLParam, Object obj) {
        mMessageType = iMsgType;
        rc = iRC;
        miLParam = iLParam;
        mstrHParam = strHParam;
        mstrLParam = strLParam;
        mData = obj;
    }

    /**
     * Shallow copy: the new message refers to the same payload object and strings as msg, so
     * changes made inside the payload show through both.
     */
    public AppMessage(AppMessage msg) {
        mMessageType = msg.mMessageType;
        rc = msg.rc;
        miLParam = msg.miLParam;
        mstrHParam = msg.mstrHParam;
        mstrLParam = msg.mstrLParam;
        mData = msg.mData;
    }

    /**
     * @return the MessageType
     */
    public final int getMessageType() {
        return mMessageType;
    }

    /**
     * @param data
     *            the Data to set
     */
    public final void setData(Object data) {
        // The payload is the only value a setter can change once the message is constructed.
        this.mData = data;
    }

    /**
     * @return the rc
     */
    public final int getResultCode() {
        return rc;
    }

    /**
     * @return the iLParam
     */
    public final int getLParam() {
        return miLParam;
    }

    /**
     * @return the strHParam
     */
    public final String getHParamStr() {
        return mstrHParam;
    }

    /**
     * @return the strLParam
     */
    public final String getLParamStr() {
        return mstrLParam;
    }

    /**
     * @return the flag
     */
    public final boolean isFlag() {
        return flag;
    }

    /**
     * @return the data
     */
    public final Object getData() {
        return mData;
    }

    @Override
    public final String toString() {
        return "AppMessage [mMessageType=" + mMessageType + ", rc=" + rc
                + ", miLParam=" + miLParam + ", mstrHParam=" + mstrHParam
                + ", mstrLParam=" + mstrLParam + ", mData=" + mData + flag
                + "]";
    }

    /**
     * 消息类型
     */
    private int mMessageType;
    private boolean flag;
    /**
     * 需要传递的数据
     */
    private Object mData;
    /**
     * 结果码
     */
    private int rc;
    private int miLParam;
    private String mstrHParam;
    private String mstrLParam;

} // end of AppMessage class
