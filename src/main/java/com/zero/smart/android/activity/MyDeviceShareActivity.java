/*
 * Shows the user's device shares in two swipeable pages: index 0 holds shares sent and index 1
 * holds shares received, each with its own list and empty-data view. init must run before
 * findViews, because findViews looks up each page's prompt, list and empty-data view inside the
 * page views that init inflates. initViewData asks the presenter for both lists and wires up the
 * pager and the adapters. getShareDeviceListSuccess then fills the backing list that matches the
 * type it is given. Tab clicks change the pager's page, and the page-change listener keeps the
 * header radio buttons in step through setNavChecked.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.adapter.DeviceShareMemberAdapter;
import com.zero.smart.android.entity.DeviceShare;
import com.zero.smart.android.presenter.ShareDevicePresenter;
import com.zero.smart.android.view.IShareDeviceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：我的设备共享
 */

public class MyDeviceShareActivity extends BaseTitleActivity implements View.OnClickListener,IShareDeviceView {

    private ViewPager myShareViewPager;
    private RelativeLayout rlSendShare,rlReceiveShare;
    /**
     * Each side has two radio buttons, rb and bg, and setNavChecked always sets them together, so
     * both show the same state.
     */
    private RadioButton rbSendShare,rbReceiveShare,bgSendShare,bgReceiveShare;
    private View sendShareView,receiveShareView;
    private TextView sendSharePrompt,receiveSharePrompt;
    private XRecyclerView sendShareDeviceList,receiveShareDeviceList;
    private RelativeLayout sendShareNoDatePrompt,receiveShareNoDatePrompt;
    //已发送
    private DeviceShareMemberAdapter sendAdapter;
    //已接收
    private DeviceShareMemberAdapter receiveAdapter;
    /**
     * Holds the two inflated pages in the order the pager shows them; the indexes 0 and 1 in
     * onClick and onPageSelected rely on the send page coming first.
     */
    private List<View> viewList = new ArrayList<>();
    //适配器
    private PagerAdapter pagerAdapter;
    private ShareDevicePresenter shareDevicePresenter;
    /**
     * The adapters keep these same list objects, so the success callback changes them in place and
     * then notifies the adapter rather than handing over a new list.
     */
    private ArrayList<DeviceShare> sendShareDeviceListData = new ArrayList<>();
    private ArrayList<DeviceShare> receiveShareDeviceListData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_share);
    }

    @Override
    public void init() {
        shareDevicePresenter = new ShareDevicePresenter(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the pager attaches and detaches these views itself in
        // instantiateItem and destroyItem.
        sendShareView = inflater.inflate(R.layout.send_share,null);
        receiveShareView = inflater.inflate(R.layout.receive_share,null);
        viewList.add(sendShareView);
        viewList.add(receiveShareView);
    }

    @Override
    public void findViews() {
        myShareViewPager = (ViewPager) find(R.id.my_share_list);
        rlSendShare = (RelativeLayout) find(R.id.rl_send_share);
        rbSendShare = (RadioButton) find(R.id.rb_send_share);
        bgSendShare = (RadioButton) find(R.id.bg_send_share);
        rlReceiveShare = (RelativeLayout) find(R.id.rl_receive_share);
        rbReceiveShare = (RadioButton) find(R.id.rb_receive_share);
        bgReceiveShare = (RadioButton) find(R.id.bg_receive_share);
        // Both page layouts use the same ids for prompt, list and empty-data view, so each lookup
        // goes through the page view it belongs to.
        sendSharePrompt = (TextView) sendShareView.findViewById(R.id.prompt);
        receiveSharePrompt = (TextView) receiveShareView.findViewById(R.id.prompt);
        sendShareDeviceList = (XRecyclerView) sendShareView.findViewById(R.id.xrv_device_list);
        receiveShareDeviceList = (XRecyclerView) receiveShareView.findViewById(R.id.xrv_device_list);
        sendShareNoDatePrompt = (RelativeLayout) sendShareView.findViewById(R.id.no_data_prompt);
        receiveShareNoDatePrompt = (RelativeLayout) receiveShareView.findViewById(R.id.no_data_prompt);
    }

    @Override
    public void bindListener() {
        rlSendShare.setOnClickListener(this);
        rlReceiveShare.setOnClickListener(this);
        rbSendShare.setOnClickListener(this);
        rbReceiveShare.setOnClickListener(this);
        bgSendShare.setOnClickListener(this);
        bgReceiveShare.setOnClickListener(this);
        myShareViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 checks the send pair and unchecks the receive pair; any other page, which
                // can only be 1 here, does the reverse.
                if ( position == 0 ){
                    setNavChecked(true);
                }else{
                    setNavChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initViewData() {
        setTitle(R.string.my_device_share);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        //下载两种类型的数据
        shareDevicePresenter.getShareDeviceList(Constants.QUERY_TYPE_SEND,"");
        // These are two separate requests, and each answer comes back through
        // getShareDeviceListSuccess with its type so it lands in the right list.
        shareDevicePresenter.getShareDeviceList(Constants.QUERY_TYPE_RECEIVE,"");
        //设置viewpager适配器
        pagerAdapter = new PagerAdapter() {
            //从view中移除当前position对应的View对象
            @Override
            public void destroyItem(ViewGroup container,int position,Object object) {
                // The pages are built once in init and only attached or detached here, so the
                // pager always gets the same two View instances.
                container.removeView(viewList.get(position));
            }
            //根据位置返回当前view对象
            @Override
            public Object instantiateItem(ViewGroup container,int position) {
                container.addView(viewList.get(position));
                // The page view itself is the pager's key object, which is why isViewFromObject
                // can compare by identity.
                return viewList.get(position);
            }
            //判断当前的view和返回的对象是否是同一个
            @Override
            public boolean isViewFromObject(View arg0,Object arg1) {
                return arg0 == arg1;
            }
            //返回当前view的数量
            @Override
            public int getCount() {
                return viewList.size();
            }
        };
        myShareViewPager.setAdapter(pagerAdapter);
        //设置适配器
        sendAdapter = new DeviceShareMemberAdapter(sendShareDeviceListData);
        // The two adapters differ only in this flag: false for sent shares, true for received
        // ones.
        sendAdapter.setShowSend(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Load-more and pull-to-refresh are both off, so each list only gets rows from the initial
        // requests.
        sendShareDeviceList.setLoadingMoreEnabled(false);
        sendShareDeviceList.setPullRefreshEnabled(false);
        sendShareDeviceList.setLayoutManager(manager);
        sendShareDeviceList.setAdapter(sendAdapter);

        receiveAdapter = new DeviceShareMemberAdapter(receiveShareDeviceListData);
        receiveAdapter.setShowSend(true);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        receiveShareDeviceList.setLoadingMoreEnabled(false);
        receiveShareDeviceList.setPullRefreshEnabled(false);
        receiveShareDeviceList.setLayoutManager(manager1);
        receiveShareDeviceList.setAdapter(receiveAdapter);
    }

    @Override
    public void onClick(View view) {
        // The header row and both radio buttons of a side all lead to the same page; when the page
        // changes, the pager's listener updates the radio buttons.
        switch ( view.getId() ){
            case R.id.rl_send_share:
            case R.id.bg_send_share:
            case R.id.rb_send_share:
                myShareViewPager.setCurrentItem(0);
                break;
            case R.id.bg_receive_share:
            case R.id.rb_receive_share:
            case R.id.rl_receive_share:
                myShareViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 设置顶部导航的选中状态
     */
    public void setNavChecked(boolean isFirstPage) {
        // Example: setNavChecked(false) unchecks both send buttons and checks both receive
        // buttons.
        rbSendShare.setChecked(isFirstPage);
        bgSendShare.setChecked(isFirstPage);
        rbReceiveShare.setChecked(!isFirstPage);
        bgReceiveShare.setChecked(!isFirstPage);
    }

    @Override
    public void getShareDeviceListSuccess(List<DeviceShare> sharedDeviceList,int type) {
        //根据返回的type设置不同的列表数据
        if ( type == Constants.QUERY_TYPE_SEND ){
            // A non-empty result hides the empty-data view and appends to the existing rows, so a
            // second answer of the same type is added after the first rather than replacing it.
            // Only the send page shows its prompt text here.
            if ( sharedDeviceList != null && sharedDeviceList.size() != 0 ){
                sendShareNoDatePrompt.setVisibility(View.GONE);
                sendShareDeviceListData.addAll(sharedDeviceList);
                sendSharePrompt.setVisibility(View.VISIBLE);
                sendShareDeviceList.setVisibility(View.VISIBLE);
                sendAdapter.notifyDataSetChanged();
            }else{
                // A null or empty result only shows the empty-data view; the list's visibility
                // stays as it was.
                sendShareNoDatePrompt.setVisibility(View.VISIBLE);
            }
        }else{
            // Any type other than the send type is treated as received shares.
            if ( sharedDeviceList != null && sharedDeviceList.size() != 0 ){
                receiveShareNoDatePrompt.setVisibility(View.GONE);
                receiveShareDeviceListData.addAll(sharedDeviceList);
                receiveShareDeviceList.setVisibility(View.VISIBLE);
                receiveAdapter.notifyDataSetChanged();
            }else{
                receiveShareNoDatePrompt.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void getShareDeviceListFailed(String errorCode, String errorMsg) {
        // Only a toast with the server message is shown; lists and prompts keep their current
        // state.
        ToastUtils.toast(MyDeviceShareActivity.this,errorMsg);
    }
}
