/*
 * Hosts three bottom tabs (home, scene, my), checks storage permissions at start and manages the
 * MQTT connection for the logged-in member. initViewData adds the three fragments in a fixed
 * order, and the radio group shows one tab by index while hiding the last one shown. The MQTT
 * client lives in ZeroApplication. It is started when HomeFragment reports the current family or
 * when the activity restarts, replaced when the family's broker host or topic changes, and dropped
 * on stop when the app leaves the foreground and on destroy. After a connection, and whenever the
 * device list reloads, a query command is published to every MQTT device.
 */
package com.zero.smart.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zero.base.ActivityManager;
import com.zero.base.frame.activity.BaseFragmentActivity;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.fragment.HomeFragment;
import com.zero.smart.android.fragment.MyFragment;
import com.zero.smart.android.fragment.SceneFragment;
import com.zero.smart.android.jpush.JPushFunction;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.utils.AppUtils;
import com.zero.smart.android.utils.CmdUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;

import zero.com.lib.mqtt.DataMqttClient;

public class MainActivity extends BaseFragmentActivity implements DataMqttClient.OnMqttConnectedListener,HomeFragment.OnHomeFragmentCallback{
	/**
	 * Two back presses within 2000 ms close all activities; a slower second press only restarts
	 * the window.
	 */
	private static final long CLICK_BACK_INTERVAL = 2000;
	private static final int PERMISSON_REQUESTCODE = 0; 
	private RadioGroup mRgFooter;
	/**
	 * Indices 0, 1 and 2 hold home, scene and my, matching the radio-button cases and
	 * lastFragmentIndex; the order of the adds in initViewData fixes this.
	 */
	private ArrayList<BaseFragment> fragments=new ArrayList<BaseFragment>(3);
	/**
	 * Static flag, set true in init and false on double-back exit or destroy, so other classes can
	 * read it without an instance.
	 */
	public static boolean isRunning;
	private int lastFragmentIndex=0;
	/**
	 * Starts at -1, so the first back press is measured against a time long past and only arms the
	 * exit.
	 */
	private long mLastBackClickTime=-1L;
	/**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
	
    /**
     * 检查是否存在没有授予的权限
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();

        for (String perm : permissions) {
            // A permission is also added when the system says a rationale should be shown, not
            // only when it is ungranted.
            if (ContextCompat.checkSelfPermission(this, perm) !=
                    PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array counts as all granted, so no dialog appears in that case.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 系统请求权限回调
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
						int[] grantResults) {
        // Handles only the request that checkPermissions issued.
        if (requestCode == PERMISSON_REQUESTCODE) {
        	if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
            }

        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("通知");
        builder.setMessage("通知");
        builder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface, int paramAnonymousInt) {
			}
		});
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface paramDialogInterface, int paramInt)
          {
            startAppSettings();
          }
        });

        // Cannot be dismissed by back or an outside tap, so the user must choose cancel or
        // settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings, where the user
        // can grant the permissions.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
	
    private void checkPermissions(String... premissions) {
        List<String> needRequestPermissionList = findDeniedPermissions(premissions);
        // Asks only when something is denied, so a fully granted set produces no system dialog.
        if (null != needRequestPermissionList && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), PERMISSON_REQUESTCODE);
        }
    }
	
	
	/**极光推送数据**/
	public static String jpushDeviceMac;
	
	/**
	 * jpushDeviceMac is static, so clearing it here affects what getJpushDeviceMac returns on
	 * every instance.
	 */
	public void cleanJpushDeviceMac(){
		jpushDeviceMac=null;
	}
	public String getJpushDeviceMac(){
		return jpushDeviceMac;
	}
	
	@Override
	public void init() {
		// Asks for storage read and write access as soon as the screen initialises.
		checkPermissions(needPermissions);
		
		isRunning=true;
		setTitleBarVisible(false);
		
		// The push alias is "android" followed by the member id, e.g. id 42 gives "android42";
		// AccountManager must already hold a member here.
		String alias="android"+AccountManager.getInstance().getMember().getId();
		JPushFunction.getInstance().setAlias(alias);
		
		// Disabled notifications only trigger a long toast; the screen still loads.
		boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
		if(!isOpened){
			ToastUtils.toast(this, R.string.push_disabled,Toast.LENGTH_LONG);
		}
	}

	@Override
	public void findViews() {
		mRgFooter=find(R.id.rg_footer);
	}

	@Override
	public void bindListener() {
		mRgFooter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int index) {
				// Hides the previous tab before showing the new one; an unmatched id leaves every
				// tab hidden and lastFragmentIndex unchanged.
				hideFragment(fragments.get(lastFragmentIndex));
				switch (index) {
				case R.id.rb_home:
					showFragment(fragments.get(0));
					lastFragmentIndex=0;
					break;
				case R.id.rb_scene:
					showFragment(fragments.get(1));
					lastFragmentIndex=1;
					break;
				case R.id.rb_my:
					showFragment(fragments.get(2));
					lastFragmentIndex=2;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void initViewData() {
		// Adding in this order sets the indices the tab listener relies on.
		HomeFragment fragment=new HomeFragment();
		fragments.add(fragment);
		addFragment(fragment, true, true, false);
		
		SceneFragment fragment1=new SceneFragment();
		fragments.add(fragment1);
		addFragment(fragment1, false, true, false);
		
		MyFragment fragment2=new MyFragment();
		fragments.add(fragment2);
		addFragment(fragment2, false, true, false);
	}
	
	@Override
	protected int getFragmentContainerId() {
		return R.id.layout_main_content;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//退出程序
			if((System.currentTimeMillis()-mLastBackClickTime)<CLICK_BACK_INTERVAL){
				isRunning = false;
				ActivityManager.getInstance().closeAllActivity(true);
			}else{
				mLastBackClickTime=System.currentTimeMillis();
				ToastUtils.toast(this, R.string.double_click_exit);
			}
			// Returning true on either press stops the default back handling for this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**启动MQTT连接**/
	private synchronized void startMqttConnect(){
		//只有应用处于可视区域时MQTT服务才开启
		if(AppUtils.isRunningForeground(this)){
			// Runs only while AppUtils reports the app in the foreground. The method is
			// synchronized, and the restart after stopMqttConnect re-enters it on the same thread,
			// which Java's reentrant locks allow.
			AccountManager.getInstance();
			Member member=AccountManager.getInstance().getMember();
			String curFamilyMqttAddr=member.getCurFamilyMqttAddress();
			// An existing client is kept only if its IP equals the part of the family address
			// before the first colon and its topic matches; e.g. "host:1883" is compared as
			// "host". Otherwise it is stopped and this method runs again, now taking the create
			// branch.
			String topic=member.getCurFamilySubTopic();
		   //是否已有连接
		   if(ZeroApplication.getInstance().getMqttClient()==null){
			   //连接mqtt
			   try {
				   // The listener is registered before the client is stored and its reconnect
				   // thread is started, so a connection made by that thread can reach
				   // onMqttConnected.
				   DataMqttClient mqttClient=new DataMqttClient(curFamilyMqttAddr,topic);
				   mqttClient.addMqttConnecteListener(this);
				   ZeroApplication.getInstance().setMqttClient(mqttClient);
				   mqttClient.startReconnecThread();
				   
			   } catch (MqttException e) {
				   // If the constructor throws, nothing is stored and a later call starts over.
				   e.printStackTrace();
			   }
		   }else if(!ZeroApplication.getInstance().getMqttClient().getIp().equals(member.getCurFamilyMqttAddress().split(":")[0])){
			   //断开mqtt之前的连接
			   stopMqttConnect();
			   //重新mqtt
			   startMqttConnect();
		   }else if(!ZeroApplication.getInstance().getMqttClient().getSubTopic().equals(member.getCurFamilySubTopic())){
			   //断开mqtt之前的连接
			   stopMqttConnect();
			   //重新mqtt
			   startMqttConnect();
		   }
		}
	}
	
	/**断开MQTT**/
	private void stopMqttConnect(){
		if(ZeroApplication.getInstance().getMqttClient()!=null){
			// Stops reconnecting, detaches this listener and clears the shared reference, so the
			// next startMqttConnect builds a fresh client.
			ZeroApplication.getInstance().getMqttClient().stopReconnect();
			
			ZeroApplication.getInstance().getMqttClient().removeMqttConnecteListener(this);
			ZeroApplication.getInstance().setMqttClient(null);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.e("yee", "=====MainActivity onStop=====");
		// Disconnects only when the whole app has left the foreground; moving to another screen of
		// this app keeps the connection.
		if(!AppUtils.isRunningForeground(this)){
			stopMqttConnect();
		}
	}
	
	@Override
	protected void onRestart() {
		// On return to this screen it reconnects, which does nothing if the current client still
		// matches the family, and reloads the device list through the home fragment.
		super.onRestart();
		Log.e("yee", "=====MainActivity onRestart=====");
		//连接MQTT
		startMqttConnect();
        ((HomeFragment)fragments.get(0)).loadDeviceDataFromServer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// Stops reconnecting and clears the shared client, so a new MainActivity starts its own
		// connection.
		DataMqttClient client=ZeroApplication.getInstance().getMqttClient();
		if(client!=null){
		   client.stopReconnect();
		   ZeroApplication.getInstance().setMqttClient(null);
		}
	}

	@Override
	public void onMqttConnected() {
		// Runs the device query on the UI thread, whichever thread reports the connection.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//mqtt连接后发送查询指令
				sendQueryCmdForAllDevice();
			}
		});
	}
	
	/**全部查询**/
	private  void sendQueryCmdForAllDevice(){
		// Does nothing until a current family is set; devices with any other connect type are
		// skipped.
		if(AccountManager.getInstance().getCurrentFamily()==null){
			return;
		}
		List<Device> devices=AccountManager.getInstance().getDeviceList();
		if(devices!=null){
			for(Device d:devices){
				if(d.getConnectType()==Device.CON_TYPE_MQTT){
					//发布查询数据命令
					CmdUtils.sendQueryCmd(d);
				}
			}
		}
	}

	@Override
	public void onGetDeviceListSuccessCallback() {
		// Also queries after the home fragment reloads the device list, which covers devices that
		// arrive after the connection is up.
		sendQueryCmdForAllDevice();
	}

	/**
	 * The broker address and topic come from the current family, so the connection starts only
	 * once this callback reports it.
	 */
	@Override
	public void onGetCurrentFamilySuccessCallback() {
		//开始mqtt
		startMqttConnect();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Applies the saved app language to this activity's context.
		super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, AppLanguageUtils.getLocalSaveLocaleStr(newBase)));
	}
}
