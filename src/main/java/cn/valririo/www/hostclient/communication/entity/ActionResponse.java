/*
 * Builds responses through Create, which sets the code and message, stamps CompleteTime with the
 * current date and time, and sets NotifyClient. Success gives code 0 with no message and notifies;
 * Error gives 500 and Fail 300, both carrying the text without notifying. No factory sets
 * NotifyData, so it stays null.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.util.DateUtil;

public class ActionResponse extends BaseResponse {

    private String CompleteTime;

    private boolean NotifyClient;

    private String NotifyData;

    /**
     * CompleteTime records when the response object is built, not when it is sent.
     */
    public static ActionResponse Create(int code, String message, boolean notifyClient) {
        ActionResponse response = new ActionResponse();
        response.setCode(code);
        response.setMessage(message);
        response.setCompleteTime(DateUtil.getNowDateTime());
        response.setNotifyClient(notifyClient);
        return response;
    }

    public static ActionResponse Success() {
        return ActionResponse.Create(0, null, true);
    }

    public static ActionResponse Error(String error) {
        return ActionResponse.Create(500, error, false);
    }

    public static ActionResponse Fail(String error) {
        return ActionResponse.Create(300, error, false);
    }

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
    }

    public boolean isNotifyClient() {
        return NotifyClient;
    }

    public void setNotifyClient(boolean notifyClient) {
        NotifyClient = notifyClient;
    }

    public String getNotifyData() {
        return NotifyData;
    }

    public void setNotifyData(String notifyData) {
        NotifyData = notifyData;
    }
}
