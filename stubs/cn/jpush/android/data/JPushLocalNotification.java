// Stands in for the JPush Android client's cn.jpush.android.data.JPushLocalNotification: what
// JPushInterface.addLocalNotification shows.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private String content;
    private String title;
    private long notificationId;
    private String extras;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One notification look serves every builder id.
     */
    public void setBuilderId(long builderId) {
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    /**
     * @param extras a JSON object, handed back with the notification's tap
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
