/*
 * Runs a full-screen Bluetooth LE scan-and-connect flow by showing one of six layouts at a time:
 * init, searching, device list, search failed, connecting and connect failed. Each show method
 * first hides all six, so only one state is visible. Tapping the init icon starts an LE scan, and
 * a posted runnable ends it after SCAN_TIMEOUT_MS. Pairing connects to the address held in
 * AppSettings through ApplicationManager and keeps retrying on a worker thread while the
 * connecting flag stays set. A pair-success broadcast receiver is active only between onResume and
 * onPause, and onDestroy drops pending handler work and stops the retry loop.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.ble.BluetoothLeService;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.view.ScanResultDialog;

import java.util.ArrayList;

public class ConnectDiloagActivity extends Activity implements View.OnClickListener {

    private final String TAG = "ConnectDialogActivity";
    
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult matches it to detect a
     * refusal.
     */
    private static final int REQUEST_ENABLE_BT = 4;

    private ImageView scanIconLeft;
    private ImageView scanIconCenter;
    private ImageView scanIconRight;
    
        
    private TextView connectFailedLeftButton;
    private TextView connectFailedRightButton;
    
    DeviceAdapter deviceAdapter;

    /**
     * 所有设备列表
     */
    private ListView deviceList;

    /**
     * Both animations are built from animation_connect and stopped in initViews, so they run only
     * after showSearching or showConnecting starts them.
     */
    private AnimationDrawable scanAnimation;
    private AnimationDrawable connectAnimation;
    
    Handler handler;

    private TextView initCancelButton;
    private TextView searchingCancelButton;
    private TextView connectCancelButton;
    
    private BluetoothLeService bleService;

    private String deviceAddress;
    private Class targetClass;

    TextView tipText1;
    TextView tipText2;
    TextView tipText3;
    LinearLayout tipLayout1;
    RelativeLayout tipLayout2;
    TextView stepText1;
    TextView stepText2;
    TextView stepText3;
    TextView stepText4;
    RelativeLayout stepLayout1;
    RelativeLayout stepLayout2;

    private RelativeLayout containerLayout;
    
    private LinearLayout initLayout;
    private ImageView initIcon;
    
    private LinearLayout searchingLayout;
    private ImageView searchingIcon;
    
    private LinearLayout deviceListLayout;
    
    private LinearLayout searchFailedLayout;
    private ImageView searchFailedIcon;
    private TextView searchFailedLeftButton;
    private TextView searchFailedRightButton;
    private TextView searchFailedTextOne;
    private TextView searchFailedTextTwo;
        
    private LinearLayout connectingLayout;
    private ImageView connectingIcon;
    
    private LinearLayout connectFailedLayout;
    private ImageView connectFailedIcon;
    
    Context context;

     public ConnectDiloagActivity() {
     }

 
     private boolean connectCancelled = false;
     /**
      * Registered in onResume and unregistered in onPause, so pair-success broadcasts reach this
      * activity only while it is in the foreground.
      */
     private final BroadcastReceiver pairReceiver = new ConnectPairReceiver(this);

    /**
     * 当前页面的标题
     */
    private TextView titleText;

    /**
     * 启动来源，取自 EXTRA_START_SOURCE，默认为0
     */
    int startSource;
     
     /**
      * The same callback instance goes to startLeScan and stopLeScan, so a stop call cancels the
      * scan this activity started.
      */
     BluetoothAdapter.LeScanCallback leScanCallback = new ConnectLeScanCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_dialog2);
        // Stretches the window to the full screen width and height after the content view is set.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        handler = new Handler();
        context = this;
        AppLog.e(TAG,"打开了ConnectDiloagActivity");
        
        // Defaults to 0 when the extra is absent; FindMuscleActivity, for example, passes
        // SOURCE_4, which is 1004.
        startSource = getIntent().getIntExtra(EXTRA_START_SOURCE , 0);
        initViews();
        
        // Runs after initViews; initBluetooth can finish the activity, and on a null adapter it
        // returns before anything else is set up.
        initBluetooth();
        connecting = false;
    }

    private void initViews()
    {

        findViewById(R.id.imageButton_activity_connect_dialog_header_close)
                .setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_activity_connect_dialog_title);
        initLayout = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_view_init);
        initIcon = (ImageView) findViewById(R.id.iv_connect_view1_center_pic1);
        initIcon.setOnClickListener(this);
        initCancelButton = (TextView) findViewById(R.id.tv_activity_connect_dialog_view_init_cancel);
        initCancelButton.setOnClickListener(this);
        
        searchingLayout = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_view_searching);
        searchingIcon = (ImageView) findViewById(R.id.iv_connect_view_searching_center_pic1);
        searchingCancelButton = (TextView) findViewById(R.id.tv_activity_connect_dialog_view_searching_cancel);
        searchingCancelButton.setOnClickListener(this);
        
        deviceListLayout = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_view_devicelist);
        deviceList = (ListView) findViewById(R.id.listview_device_list);
        
        searchFailedLayout = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_search_failed);
        searchFailedIcon = (ImageView) findViewById(R.id.iv_connect_view_search_failed_center_pic1);
        searchFailedLeftButton = (TextView) findViewById(R.id.tv_activity_connect_view_search_failed_leftbutton);
        searchFailedRightButton = (TextView) findViewById(R.id.tv_activity_connect_view_search_failed_rightbutton);
        searchFailedTextOne = (TextView) findViewById(R.id.tvSearchFail1);
        searchFailedTextTwo = (TextView) findViewById(R.id.tvSearchFail2);
        searchFailedLeftButton.setOnClickListener(this);
        searchFailedRightButton.setOnClickListener(this);
        
        connectingLayout = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_connecting);
        connectingIcon = (ImageView) findViewById(R.id.iv_connect_view_connecting_center_pic1);
        connectCancelButton = (TextView) findViewById(R.id.tv_activity_connect_dialog_view_connect_cancel);
        connectCancelButton.setOnClickListener(this);
        
        connectFailedLayout = (LinearLayout) findViewById(R.id.linear_activity_connect_dialog_connect_failed);
        connectFailedIcon = (ImageView) findViewById(R.id.iv_connect_view_connect_failed_center_pic1);
        connectFailedLeftButton = (TextView) findViewById(R.id.tv_activity_connect_view_connect_failed_leftbutton);
        connectFailedRightButton = (TextView) findViewById(R.id.tv_activity_connect_view_connect_failed_rightbutton);
        connectFailedLeftButton.setOnClickListener(this);
        connectFailedRightButton.setOnClickListener(this);

        // The getDrawable cast holds only because the resource set just before is an
        // animation-list drawable.
        searchingIcon.setImageResource(R.drawable.animation_connect);
        scanAnimation = (AnimationDrawable) searchingIcon.getDrawable();
        scanAnimation.stop();
        
        connectingIcon.setImageResource(R.drawable.animation_connect);
        connectAnimation=(AnimationDrawable)connectingIcon.getDrawable(); 
        connectAnimation.stop();
        
        // Must follow the findViewById for deviceList, because the adapter is attached to that
        // ListView.
        initDeviceList();
        
        showGpsDialog();
    }
    
	private void showGpsDialog() 
	{
		Log.i("", "mira....showGPSDialog()");
		// The prompt appears only when the device model string equals this exact value and neither
		// location provider is on.
		if (android.os.Build.MODEL.equals("NX531J") && !isGpsEnabled(ConnectDiloagActivity.this))
		{
			AlertDialog hintDialog = new AlertDialog.Builder(ConnectDiloagActivity.this).create();         
			// The custom layout is set after show(), so it replaces the content the AlertDialog
			// would otherwise display.
			hintDialog.show();
			hintDialog.setCanceledOnTouchOutside(false);
			Window window = hintDialog.getWindow();
			window.setContentView(R.layout.dialog_alart);

			final TextView contentTV = (TextView) window.findViewById(R.id.tvContent);
			final TextView cancelTV = (TextView) window.findViewById(R.id.cancelTv);
			final TextView okTV = (TextView) window.findViewById(R.id.tvOk);

	        contentTV.setText(getResources().getString(R.string.open_gps_prompt));
	        okTV.setText(getResources().getString(R.string.open_gps));

	        cancelTV.setOnClickListener(new ConnectDismissListener(this, hintDialog));
	        okTV.setOnClickListener(new ConnectLocationSettingsListener(this, hintDialog));
		}
	}
    
    /**
     * Returns true if either the GPS or the network provider is enabled. For example, GPS off with
     * network on gives true, so no prompt is shown.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsProviderEnabled || networkProviderEnabled;
    }

    /**
     * Empty body; calling it changes nothing.
     */
    private void resetState()
    {
    }

    /**
     * 显示正在搜索的状态
     */
    private void showSearching()
    {
        // Hiding everything first keeps exactly one state layout visible.
        hideAllViews();
        searchingLayout.setVisibility(View.VISIBLE);
        scanAnimation.start();
    }
    
    /**
     * 显示扫描失败状态
     * 扫描失败的状态 有些手机响应不同！
     */
    final void showSearchFailed()
    {
    	hideAllViews();
    	// On this one model the second line of failure text is replaced with ble_tip10; other
    	// models keep the layout's text.
    	if (android.os.Build.MODEL.equals("NX531J"))
    	{
    		searchFailedTextTwo.setText(getResources().getString(R.string.ble_tip10));
    	}
    	searchFailedLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示扫描结果列表
     */
    private void showDeviceList()
    {
    	hideAllViews();
    	deviceListLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示连接中
     */
    private void showConnecting()
    {
        hideAllViews();
        connectingLayout.setVisibility(View.VISIBLE);
        connectAnimation.start();
    }
    
    /**
     * 显示扫描失败状态，不修改提示文字
     */
    final void showSearchFailedAgain()
    {
    	hideAllViews();
    	searchFailedLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Every show method calls this first. None of them sets initLayout visible again, so the init
     * state appears only until the first transition.
     */
    private void hideAllViews()
    {
    	initLayout.setVisibility(View.GONE);
    	searchFailedLayout.setVisibility(View.GONE);
    	searchingLayout.setVisibility(View.GONE);
    	connectFailedLayout.setVisibility(View.GONE);
    	connectingLayout.setVisibility(View.GONE);
    	deviceListLayout.setVisibility(View.GONE);
    }
    
    
    @Override
    public void onClick(View v) 
    {
        // The init icon and the search-failed left button both start a new scan, and the
        // connect-failed left button retries pairDevice; each other handled button, including the
        // header close, finishes the activity.
        switch (v.getId()) {
        
        	case R.id.imageButton_activity_connect_dialog_header_close:
        		finish();
        		break;
            case R.id.iv_connect_view1_center_pic1:
            	AppLog.e(TAG,"开始扫描蓝牙");
            	startScan();
                break;
            case R.id.tv_activity_connect_dialog_view_init_cancel:
            	AppLog.e(TAG,"tv_activity_connect_dialog_view_init_cancel取消扫描");
            	finish();
                break;
            case R.id.tv_activity_connect_dialog_view_searching_cancel:
            	AppLog.e(TAG,"tv_activity_connect_dialog_view_searching_cancel取消扫描");
            	finish();
            	break;
            case R.id.tv_activity_connect_view_search_failed_leftbutton:
            	AppLog.e(TAG,"扫描失败再次开始扫描蓝牙");
            	startScan();
            	break;
            case R.id.tv_activity_connect_view_search_failed_rightbutton:
            	AppLog.e(TAG,"tv_activity_connect_view_search_failed_rightbutton取消扫描");
            	finish();
            	break;
            case R.id.tv_activity_connect_dialog_view_connect_cancel:
            	AppLog.e(TAG,"tv_activity_connect_dialog_view_connect_cancel取消扫描");
            	finish();
            	break;
            case R.id.tv_activity_connect_view_connect_failed_leftbutton:
            	pairDevice();
            	break;
            case R.id.tv_activity_connect_view_connect_failed_rightbutton:
            	AppLog.e(TAG,"tv_activity_connect_view_connect_failed_rightbutton取消扫描");
            	finish();
            	break;
            default:
                break;
        }
    }

    BluetoothAdapter bluetoothAdapter;
    boolean scanning;
    /**
     * Ten seconds, 10 × 1000 = 10000 ms. It delays both the scan-stop runnable and the pair-result
     * check.
     */
    private static final long SCAN_TIMEOUT_MS = 10 * 1000;

    private void initBluetooth() {

        // Devices without the BLE system feature get a toast and finish().
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_error, Toast.LENGTH_SHORT).show();
            finish();
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();


        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_error2, Toast.LENGTH_SHORT).show();
            if(scanResultDialog != null)
                scanResultDialog.dismiss();
            finish();
            return;
        }
    }


    boolean deviceListShown = false;

    private ScanResultDialog scanResultDialog;

    private void startScan() {
      showSearching();
      scanLeDevices(true);
    }

    /**
     * Empty body; the scanning field is set directly in scanLeDevices instead.
     */
    private void setScanning(boolean scanning)
    {
    }


    private void scanLeDevices(boolean enable) {
          if (enable) {
              // The stop runnable is posted before the scan starts, so every started scan has a
              // timeout queued. onDestroy removes the runnable if the activity goes away first.
              handler.postDelayed(new ConnectStopScanRunnable(this), SCAN_TIMEOUT_MS);
              scanning = true;
              bluetoothAdapter.startLeScan(leScanCallback);
          } else {
              // onPause calls this branch whether or not a scan is running.
              scanning = false;
              bluetoothAdapter.stopLeScan(leScanCallback);
          }
      }

    /**
     * Holds the matching devices found by the scan and binds each one to a list row.
     */
    public class DeviceAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> devices;
        private LayoutInflater inflater;

        public DeviceAdapter() {
            super();
            devices = new ArrayList<BluetoothDevice>();
            inflater = getLayoutInflater();
        }

        public synchronized void addDevice(BluetoothDevice device) {
        	// Accepts a device only if it is non-null, has a name, is not already held (by
        	// BluetoothDevice.equals) and its name equals "kegeler" ignoring case. A device named
        	// "KEGELER" is added once, and a nameless one is dropped.
        	if ( device != null && device.getName() != null && !devices.contains(device) && device.getName().equalsIgnoreCase("kegeler") ) {
        		devices.add(device);
        	}
        }

        public BluetoothDevice getDevice(int position) {
            return devices.get(position);
        }

        public void clearDevices() {
            devices.clear();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids shift if the list is cleared and
            // refilled.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_device, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) view.findViewById(R.id.device_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            BluetoothDevice device = devices.get(i);
            String name = device.getName();
            // A device with a non-empty name shows the app_name string, not the device's own name;
            // a missing or empty name shows the fixed fallback text.
            if (name != null && name.length() > 0) {
            	viewHolder.nameText.setText(getString(R.string.app_name));
            } else {
            	viewHolder.nameText.setText("未知设备");
            }
            return view;
        }
    }

    private void initDeviceList() {
          deviceAdapter = new DeviceAdapter();
          deviceList.setAdapter(deviceAdapter);
          // The click listener is given this activity so a row tap can act on it.
          deviceList.setOnItemClickListener(new ConnectDeviceClickListener(this));
      }

    /**
     * Package-visible, like showSearchFailed and pairDevice, so other classes in this package can
     * drive the UI state.
     */
    final void onScanSuccess() {
    	AppLog.e(TAG,"showDeviceList扫描成功结果");
        showDeviceList();

        Log.e("xxxxx", "..........showDeviceList");
    }



    /**
     * Volatile because the main thread sets and clears it while the retry thread reads it in its
     * loop condition. Clearing it in onDestroy ends that loop.
     */
    volatile boolean connecting;
    /**
     * Connects to the address stored in AppSettings while the connecting layout is shown. A failed
     * request is retried, off the main thread, until one succeeds or connecting is cleared.
     */
    final void pairDevice() {

        showConnecting();
        connecting = true;

        final String addr = AppSettings.getInstance().getIballAddress();
        
        // The first attempt runs on the calling thread, and its result goes both to the delayed
        // result check and to the retry thread.
        final boolean first = ApplicationManager.getInstance().connect(addr);
        AppLog.e(TAG,"配对当中");
        // The result check fires SCAN_TIMEOUT_MS (10000 ms) later, unless onDestroy removes it
        // first.
        handler.postDelayed(new ConnectPairResultRunnable(this, first), SCAN_TIMEOUT_MS);
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from the first result means the loop body never runs when the first
                // request already succeeded.
                boolean ret = first;
                // 重试连接请求，直到请求成功或连接被取消
                while (connecting && !ret) {
                    ret = ApplicationManager.getInstance().connect(addr);
                }
                // Cleared whether the loop ended by success or by cancellation, so connecting
                // reads false once the thread finishes.
                connecting = false;
                Log.d("xxxxx", "Connect request result=" + ret);
            }
        }).start();
        }



    @Override
    protected void onResume() {
        super.onResume();
        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!bluetoothAdapter.isEnabled()) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }

        // Paired with the unregisterReceiver call in onPause.
        registerReceiver(pairReceiver, createPairFilter());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any LE scan before the activity leaves the foreground.
        scanLeDevices(false);
        unregisterReceiver(pairReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the scan-stop and pair-result
        // runnables, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
        connecting = false;
        if(scanAnimation!=null)
        {
        	scanAnimation = null;
        }
    }

    private static IntentFilter createPairFilter() {
        final IntentFilter filter = new IntentFilter();
        // The only action this filter passes, so pairReceiver sees nothing else.
        filter.addAction("com.example.bluetooth.le.ACTION_PAIR_SUCCESS");

        return filter;
    }

    /**
     * Caches a row's name view in the row's tag so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView nameText;
    }
    
    
    private void hideStepViews()
    {
    	stepText4.setVisibility(View.GONE);
    	stepText3.setVisibility(View.GONE);
    	stepText2.setVisibility(View.GONE);
    	stepText1.setVisibility(View.GONE);
    }
    
    private void hideTipViews()
    {
    	tipText1.setVisibility(View.GONE);
    	tipText3.setVisibility(View.GONE);
    	tipLayout1.setVisibility(View.GONE);
    }
    
    public static final int INVALID_ID = -1;

    /**
     * Intent extra key under which a caller passes one of the SOURCE values; onCreate reads it
     * into startSource.
     */
    public static String EXTRA_START_SOURCE = "connect.activity.start.by";

    /**
     * Caller source codes, numbered 1001 through 1010.
     */
    public static int SOURCE_1 = 1001;
    public static int SOURCE_2 = 1002;
    public static int SOURCE_3 = 1003;
    public static int SOURCE_4 = 1004;
    public static int SOURCE_5 = 1005;
    public static int SOURCE_6 = 1006;
    public static int SOURCE_7 = 1007;
    public static int SOURCE_8 = 1008;
    public static int SOURCE_9 = 1009;
    public static int SOURCE_10 = 1010;

    public static final int NO_VALUE = -1;

}
