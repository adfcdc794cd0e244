/*
 * Receives the list of message records, or an error code and message when loading the list fails.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.MsgRecord;

import java.util.List;

public interface IMsgRecordView extends BaseView {

    void getMsgRecordListSuccess(List<MsgRecord> msgList);

    void getMsgRecordListFailed(String errorCode, String errorMsg);
}
