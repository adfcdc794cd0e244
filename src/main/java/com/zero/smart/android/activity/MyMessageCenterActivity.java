/*
 * Shows the user's message records in a pull-to-refresh list. initViewData enables pull refresh
 * and calls refresh(), which starts the first load through the onRefresh listener set in
 * bindListener. The presenter answers with getMsgRecordListSuccess or getMsgRecordListFailed, and
 * both end the list's loading state.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.MyMessageAdapter;
import com.zero.smart.android.entity.MsgRecord;
import com.zero.smart.android.presenter.GetMsgRecordPresenter;
import com.zero.smart.android.view.IMsgRecordView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageCenterActivity extends BaseTitleActivity implements IMsgRecordView {

    private XRecyclerView xrvMyMsg;
    private RelativeLayout rlNoDataPrompt;
    private GetMsgRecordPresenter getMsgRecordPresenter;
    /**
     * The adapter is built over this list object, so the callbacks change it in place and then
     * notify the adapter.
     */
    private ArrayList<MsgRecord> msgRecordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
    }

    @Override
    public void init() {
        getMsgRecordPresenter = new GetMsgRecordPresenter(this);
    }

    @Override
    public void findViews() {
        rlNoDataPrompt = (RelativeLayout) find(R.id.no_data_prompt);
        xrvMyMsg = (XRecyclerView) find(R.id.xrv_my_msg);
    }

    @Override
    public void bindListener() {
        xrvMyMsg.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each pull, and the first load started from initViewData, asks the presenter for
                // the full list again.
                getMsgRecordPresenter.getMsgRecordList();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onSkip() {
            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.my_message_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        MyMessageAdapter adapter = new MyMessageAdapter(msgRecordList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvMyMsg.setLoadingMoreEnabled(false);
        xrvMyMsg.setPullRefreshEnabled(true);
        xrvMyMsg.setLayoutManager(manager);
        xrvMyMsg.setAdapter(adapter);
        // Starts the first load without a user pull, and it runs through the listener's onRefresh.
        xrvMyMsg.refresh();
    }

    @Override
    public void getMsgRecordListSuccess(List<MsgRecord> msgRecords) {
        // A refresh brings the whole list again, so it replaces the rows.
        msgRecordList.clear();
        if ( msgRecords != null && msgRecords.size() != 0 ){
            msgRecordList.addAll(msgRecords);
            xrvMyMsg.setVisibility(View.VISIBLE);
        }else{
            // A null or empty answer shows the no-data view and leaves the list cleared, so any
            // old rows disappear.
            rlNoDataPrompt.setVisibility(View.VISIBLE);
        }
        xrvMyMsg.getAdapter().notifyDataSetChanged();
        xrvMyMsg.loadMoreComplete();
        // Both completion calls run on success and on failure, so the refresh header never stays
        // spinning.
        xrvMyMsg.refreshComplete();
    }

    @Override
    public void getMsgRecordListFailed(String errorCode, String errorMsg) {
        // On failure the previous rows stay, and no message is shown.
        xrvMyMsg.loadMoreComplete();
        xrvMyMsg.refreshComplete();
    }
}
