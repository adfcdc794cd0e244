// Stands in for the JPush Android client's cn.jpush.android.api.JPushMessage: the result of an
// alias or tag operation, by the sequence number the operation was sent with.
package cn.jpush.android.api;

public class JPushMessage {

    private final int sequence;
    private final int errorCode;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * @return 0 on success
     */
    public int getErrorCode() {
        return errorCode;
    }
}
