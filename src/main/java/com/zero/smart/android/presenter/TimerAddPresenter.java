/*
 * Builds the body for creating a device timer or updating an existing one and sends it through
 * DeviceReqService. On success it signals the IDeviceTimerAddView with no data. The two methods
 * fill identical fields and differ only in the id key, deviceMac versus deviceTimerId, and in the
 * service call.
 */
package com.zero.smart.android.presenter;

import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.entity.TimerAddEntity;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.DeviceReqService;
import com.zero.smart.android.view.IDeviceTimerAddView;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class TimerAddPresenter {
    private static final String TAG = "TimerAddPresenter";
    private IDeviceTimerAddView mView;
    private DeviceReqService mService;

    public TimerAddPresenter(IDeviceTimerAddView idView) {
        this.mView = idView;
        mService = ZERONetwork.getService(DeviceReqService.class);
    }

    public void deviceTimerAdd(String mac, TimerAddEntity entity) {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceMac", mac);
            // Each Option becomes its own top-level key named by its value, holding 1 if selected
            // and 0 otherwise. For example, options "a" unselected and "b" selected give
            // {"a":0,"b":1}. If two options share a value, the later one overwrites the earlier.
            for (Option opt : entity.times) {
                body.put(opt.value, opt.isSel ? 1 : 0);
            }
            body.put("hour", entity.hour);
            body.put("minute", entity.minute);
            body.put("cmdType", entity.timerFunc.getFuncCode());
            body.put("cmdData", entity.funcValue.getCode());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.deviceTimerAddWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        mView.timerAddSuccess();
                    }
                });
    }

    /**
     * Uses the same field layout as deviceTimerAdd but identifies the timer by deviceTimerId. Its
     * catch returns without logging.
     */
    public void deviceTimerUpdate(String timerId, TimerAddEntity entity) {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceTimerId", timerId);
            for (Option opt : entity.times) {
                body.put(opt.value, opt.isSel ? 1 : 0);
            }
            body.put("hour", entity.hour);
            body.put("minute", entity.minute);
            body.put("cmdType", entity.timerFunc.getFuncCode());
            body.put("cmdData", entity.funcValue.getCode());
        } catch (Exception e) {
            return;
        }
        RequestBody requestBody = NetworkUtils.createRequestBody(body);
        ZERONetwork.with(mView.getLifecycleProvider())
                .api(mService.deviceTimerUpdateWithBody(requestBody))
                .callback(new ZeroNetworkCallback<ZeroResponse<Void>>() {
                    @Override
                    public void onBusinessSuccess(ZeroResponse<Void> response) {
                        mView.timerUpdateSuccess();
                    }
                });
    }
}
