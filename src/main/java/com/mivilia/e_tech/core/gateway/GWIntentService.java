/*
 * Queues gateway work onto a background IntentService and runs it against the shared
 * TcpClientConnector singleton. Static helpers on the caller's side pack each request into an
 * Intent with an action string and extras, and use Gson to turn devices and command batches into
 * JSON. onHandleIntent then runs on the service's worker thread, one intent at a time in arrival
 * order, and dispatches to private handlers that write or read group addresses. Scene items and
 * saved group-address states become GwCmd lists that are sent as one batch. Most handlers act only
 * while the connector reports a connection, and short sleeps space out consecutive writes and
 * reads.
 */
package com.mivilia.e_tech.core.gateway;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.mivilia.e_tech.core.domain.Configuration;
import com.mivilia.e_tech.core.domain.Device;
import com.mivilia.e_tech.core.domain.GAddr;
import com.mivilia.e_tech.core.domain.GroupAddressStatus;
import com.mivilia.e_tech.core.domain.Room;
import com.mivilia.e_tech.core.domain.Scene;
import com.mivilia.e_tech.core.event.GatewayConnectEventMsg;
import com.mivilia.e_tech.core.utils.DataUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GWIntentService extends IntentService {
    /**
     * Each action string is both set by a static starter and matched in onHandleIntent's switch,
     * so a new action needs both sides. ACTION_ISCONNECTED is matched there but set by no starter
     * shown here.
     */
    private static final String ACTION_LOGIN = "com.mivilia.e_tech.Service.action.LOGIN";
    private static final String ACTION_SWITCH_LIGHT = "com.mivilia.e_tech.Service.action.LIGHTSWITH";
    private static final String ACTION_SENDVALUE_TO_DEVICE = "com.mivilia.e_tech.Service.action.SENDVALUE";
    private static final String ACTION_SEND_BATCHED_VALUE_TO_DEVICE = "com.mivilia.e_tech.Service.action.SEND_BATCHED_VALUE";
    private static final String ACTION_DISCONNECT = "com.mivilia.e_tech.Service.action.DISCONNECT";
    private static final String ACTION_ISCONNECTED = "com.mivilia.e_tech.Service.action.ISCONNECTED";
    private static final String ACTION_OPEN_PRIVATE_MODE = "com.mivilia.e_tech.Service.action.OPENPRIVATEMODE";
    private static final String ACTION_CLOSE_PRIVATE_MODE = "com.mivilia.e_tech.Service.action.CLOSEPRIVATEMODE";
    private static final String ACTION_CHECK_PRIVATE_MODE = "com.mivilia.e_tech.Service.action.CHECKPRIVATEMODE";
    private static final String ACTION_GET_ROOM_STATE = "com.mivilia.e_tech.Service.action.GET_ROOM_STATE";
    private static final String ACTION_GET_DEVICES_STATE = "com.mivilia.e_tech.Service.action.GET_DEVICES_STATE";
    private static final String ACTION_GET_ROOM_DEVICES_STATE = "com.mivilia.e_tech.Service.action.GET_ROOM_DEVICES_STATE";
    private static final String ACTION_GET_DEVICE_STATE = "com.mivilia.e_tech.Service.action.GET_DEVICE_STATE";

    /**
     * Extra keys are shared by the starters and onHandleIntent. Reading under a different key than
     * was written yields null, false or 0 rather than an error.
     */
    private static final String EXTRA_IPADDR = "com.mivilia.e_tech.Service.extra.ipAddr";
    private static final String EXTRA_ACCOUNT = "com.mivilia.e_tech.Service.extra.account";
    private static final String EXTRA_PASSWORD = "com.mivilia.e_tech.Service.extra.password";
    private static final String EXTRA_GROUPADDR = "com.mivilia.e_tech.Service.extra.groupAddr";
    private static final String EXTRA_LIGHTSWITH = "com.mivilia.e_tech.Service.extra.lightSwitch";
    private static final String EXTRA_METER_ADDR = "com.mivilia.e_tech.Service.extra.meterAddr";
    private static final String EXTRA_VALUE = "com.mivilia.e_tech.Service.extra.value";
    private static final String EXTRA_DATAPOINT = "com.mivilia.e_tech.Service.extra.dataPoint";
    private static final String EXTRA_DEVICE = "com.mivilia.e_tech.Service.extra.device";
    private static final String EXTRA_DEVICES = "com.mivilia.e_tech.Service.extra.devices";
    private static final String EXTRA_DELAY = "com.mivilia.e_tech.Service.extra.delay";
    private static final String EXTRA_ROOM = "com.mivilia.e_tech.Service.extra.room";
    private static final String EXTRA_TARGET = "com.mivilia.e_tech.Service.extra.target";
    private static final String EXTRA_CMDS = "com.mivilia.e_tech.Service.extra.cmds";

    /**
     * Used by handleActionLogin only when the caller passes a null account or password.
     */
    private static final String DEVICE_ACCOUNT = "gwadmin";
    private static final String DEVICE_PASSWORD = "<GATEWAY_PASSWORD>";

    /**
     * Holds one write as its group address, its value and its datapoint type. Gson uses these
     * field names as JSON keys when sendBatchedValue2Device serializes a list and onHandleIntent
     * parses it back. After that round trip a numeric value comes back as Double, which
     * handleActionSendValue2Device converts.
     */
    public static class GwCmd {
        String gaddr;
        Object value;
        int dpt;

        public GwCmd(String g, Object v, int d) {
            gaddr = g;
            value = v;
            dpt = d;
        }
    }

    /**
     * IntentService takes the worker-thread name in its constructor. The system creates the
     * service through this no-argument constructor.
     */
    public GWIntentService() {
        super("GWIntentService");
    }

    /**
     * Starts this service to log in to the gateway at the given address. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startLogin(Context context, String ipAddr, String account, String password) {
        // A null account or password is stored as a null extra and replaced with DEVICE_ACCOUNT or
        // DEVICE_PASSWORD when the intent is handled.
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EXTRA_IPADDR, ipAddr);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_PASSWORD, password);
        context.startService(intent);
    }

    /**
     * Handled as a datapoint-1 boolean write with no delay. A missing switch extra reads as false.
     */
    public static void switchLight(Context context, String groupAddr, boolean lightSwitch) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_SWITCH_LIGHT);
        intent.putExtra(EXTRA_GROUPADDR, groupAddr);
        intent.putExtra(EXTRA_LIGHTSWITH, lightSwitch);
        context.startService(intent);
    }

    /**
     * @param dataPoint transmit type (1 -> boolean, 9 -> float, others -> integer)
     */
    public static void sendValue2Device(Context context, String groupAddr, Object value, int dataPoint, TcpClientConnector.Listener listener) {
        // The write is only queued here. The listener is registered on the connector singleton,
        // which all requests share, and nothing in this class removes it.
        sendValue2Device(context, null, groupAddr, value, dataPoint);
        TcpClientConnector.getInstance().addListener(listener);
    }

    /**
     * @param dataPoint transmit type (1 -> boolean, 9 -> float, others -> integer)
     */
    public static void sendValue2Device(Context context, String groupAddr, Object value, int dataPoint) {
        // This path stores no EXTRA_DELAY, so the service reads a delay of 0 and does not sleep
        // after the write.
        sendValue2Device(context, null, groupAddr, value, dataPoint);
    }

    /**
     * The delay is in milliseconds and is applied after the write, by Thread.sleep on the service
     * thread. This holds back every later queued intent, not just later writes.
     */
    public static void sendValue2Device(Context context, String groupAddr, Object value, int dataPoint, int delay) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_SENDVALUE_TO_DEVICE);
        intent.putExtra(EXTRA_GROUPADDR, groupAddr);
        intent.putExtra(EXTRA_DATAPOINT, dataPoint);
        intent.putExtra(EXTRA_DELAY, delay);
        // The value must already have the boxed type that matches dataPoint: Boolean for 1, Float
        // for 9, Integer otherwise. For example, dataPoint 9 with an Integer throws
        // ClassCastException in the caller's thread before anything is queued, and a null value
        // throws NullPointerException on unboxing.
        switch (dataPoint) {
            case 1:
                intent.putExtra(EXTRA_VALUE, ((Boolean) value).booleanValue());
                break;
            case 9:
                intent.putExtra(EXTRA_VALUE, ((Float) value).floatValue());
                break;
            default:
                intent.putExtra(EXTRA_VALUE, ((Integer) value).intValue());
                break;
        }
        context.startService(intent);
    }

    /**
     * @param dataPoint transmit type (1 -> boolean, 9 -> float, others -> integer)
     */
    public static void sendValue2Device(Context context, String target, String groupAddr, Object value, int dataPoint) {
        // Packs the intent the same way as the delayed overload but leaves out EXTRA_DELAY, so the
        // handler reads a delay of 0.
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_SENDVALUE_TO_DEVICE);
        intent.putExtra(EXTRA_GROUPADDR, groupAddr);
        intent.putExtra(EXTRA_DATAPOINT, dataPoint);
        switch (dataPoint) {
            case 1:
                intent.putExtra(EXTRA_VALUE, ((Boolean) value).booleanValue());
                break;
            case 9:
                intent.putExtra(EXTRA_VALUE, ((Float) value).floatValue());
                break;
            default:
                intent.putExtra(EXTRA_VALUE, ((Integer) value).intValue());
                break;
        }
        context.startService(intent);
    }

    /**
     * Builds one command list for a whole scene and sends it as a single intent, so its writes run
     * back to back on the service thread with 100 ms between them. Items that are not controlled
     * are skipped, and so are items whose device id is not in the Configuration.
     */
    public static void processSceneItems(Context context, Scene scene) {
        ArrayList<GwCmd> batchedCmds = new ArrayList<>();
        Configuration configuration = Configuration.getInstance(context);
        for (Scene.Item item : scene.getSceneItems()) {
            if (!item.isControlled()) {
                continue;
            }
            Device device = configuration.getDeviceById(item.getDeviceId());
            if (device == null) {
                continue;
            }
            // AC, floor-heat and fresh-air devices can each need several writes, so helpers below
            // build them. A dimmable light gets one datapoint-5 brightness write, and every other
            // type gets one boolean on/off write.
            switch (device.getDeviceType()) {
                case AC:
                    batchedCmds.addAll(getACCmds(device, item));
                    break;
                case FLOOR_HEAT:
                    batchedCmds.addAll(getFHCmds(device, item));
                    break;
                case LIGHT_DIM:
                    String gaddr = DataUtils.findGroupAddressByAction(device, 10);
                    Integer brightness = item.getConfig().getBrightness();
                    batchedCmds.add(new GwCmd(gaddr, brightness, 5));
                    break;
                case FRESH_AIR:
                    batchedCmds.addAll(getFreshAirCmds(device, item));
                    break;
                default:
                    // findGroupAddressOnOff gets the on/off value itself, so it can pick a
                    // different address for on than for off.
                    Boolean onOff = item.getConfig().getOnOff();
                    gaddr = DataUtils.findGroupAddressOnOff(device, onOff);
                    batchedCmds.add(new GwCmd(gaddr, onOff, 1));
                    break;
            }
        }
        sendBatchedValue2Device(context, batchedCmds);
    }

    /**
     * Rebuilds writes from saved group-address values, for example to restore devices after a
     * scene has changed them. Role 5 is sent with datapoint 5, roles 1 and 3 with datapoint 1, and
     * any other role is logged but not sent.
     */
    public static void resetDeviceState(Context context, ArrayList<GroupAddressStatus> originalValues) {
        ArrayList<GwCmd> batchedCmds = new ArrayList<>();
        for (GroupAddressStatus item : originalValues) {
            Log.e("DG", "state: " + GWActionAndStates.stateForRoleId(item.getGroupAddressModel().getgAddrRoleId()) + " roleId: " + item.getGroupAddressModel().getgAddrRoleId() + " gaddr: " + item.getGroupAddressModel().getgAddr() +
                    " : " + item.getValue());
            String gaddr;
            switch (item.getGroupAddressModel().getgAddrRoleId()) {
                case 5:
                    gaddr = item.getGroupAddressModel().getgAddr();
                    batchedCmds.add(new GwCmd(gaddr, item.getValue(), 5));
                    break;
                case 1:
                case 3:
                    gaddr = item.getGroupAddressModel().getgAddr();
                    batchedCmds.add(new GwCmd(gaddr, item.getValue(), 1));
            }
        }
        Log.d("GW", "resetDeviceState size: " + batchedCmds.size());
        sendBatchedValue2Device(context, batchedCmds);
    }

    /**
     * GwCmd is not Parcelable, so the whole list travels as one JSON string extra. An empty list
     * is still queued and then produces no writes.
     */
    public static void sendBatchedValue2Device(Context context, ArrayList<GwCmd> cmds) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_SEND_BATCHED_VALUE_TO_DEVICE);
        intent.putExtra(EXTRA_CMDS, new Gson().toJson(cmds));
        context.startService(intent);
    }

    /**
     * Queued like any other request, so the disconnect runs only after every intent queued before
     * it has been handled.
     */
    public static void disconnect(Context context) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_DISCONNECT);
        context.startService(intent);
    }

    /**
     * This and the next two starters carry no extras. Their handlers do nothing when the connector
     * is not connected.
     */
    public static void openPrivateMode(Context context) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_OPEN_PRIVATE_MODE);
        context.startService(intent);
    }

    public static void closePrivateMode(Context context) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_CLOSE_PRIVATE_MODE);
        context.startService(intent);
    }

    public static void checkPrivateMode(Context context) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_CHECK_PRIVATE_MODE);
        context.startService(intent);
    }

    /**
     * The room string is parsed as JSON into a Room when handled, so callers must pass a
     * serialized Room and not a name or id. A null or non-JSON string makes room.getDevices() fail
     * on the service thread.
     */
    public static void getRoomDevicesState(Context context, String room) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_GET_ROOM_DEVICES_STATE);
        intent.putExtra(EXTRA_ROOM, room);
        context.startService(intent);
    }

    public static void getDeviceState(Context context, Device device) {
        getDeviceState(context, null, device);
    }

    /**
     * The device is sent as JSON and parsed back into a separate Device on the service thread.
     */
    public static void getDeviceState(Context context, String target, Device device) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_GET_DEVICE_STATE);
        intent.putExtra(EXTRA_DEVICE, new Gson().toJson(device));
        intent.putExtra(EXTRA_TARGET, target);
        context.startService(intent);
    }

    public static void getDevicesState(Context context, Device[] devices) {
        getDevicesState(context, null, devices);
    }

    /**
     * Callers must not pass a null array. Gson would then store the string "null", parsing it
     * yields null, and the read loop throws NullPointerException, which is caught and logged.
     */
    public static void getDevicesState(Context context, String target, Device[] devices) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_GET_DEVICES_STATE);
        intent.putExtra(EXTRA_DEVICES, new Gson().toJson(devices));
        intent.putExtra(EXTRA_TARGET, target);
        context.startService(intent);
    }

    /**
     * The meter address is stored unconverted. handleReadRoomState turns it into the hex form the
     * connector expects.
     */
    public static void getRoomState(Context context, String meterAddr) {
        Intent intent = new Intent(context, GWIntentService.class);
        intent.setAction(ACTION_GET_ROOM_STATE);
        intent.putExtra(EXTRA_METER_ADDR, meterAddr);
        context.startService(intent);
    }

    /**
     * IntentService calls this on its single worker thread, one queued intent at a time. A sleep
     * or a slow socket call in any handler therefore delays every request behind it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            try {
                // Only IOException, InterruptedException and NullPointerException are caught
                // below. Other runtime exceptions, such as a ClassCastException from a mistyped
                // value, are not caught here.
                switch (action) {
                    case ACTION_LOGIN:
                        final String ipAddr = intent.getStringExtra(EXTRA_IPADDR);
                        final String deviceAcctount = intent.getStringExtra(EXTRA_ACCOUNT);
                        final String devicePassword = intent.getStringExtra(EXTRA_PASSWORD);
                        handleActionLogin(ipAddr, deviceAcctount, devicePassword);
                        break;
                    case ACTION_SWITCH_LIGHT:
                        String gAddr = intent.getStringExtra(EXTRA_GROUPADDR);
                        boolean oSwitch = intent.getBooleanExtra(EXTRA_LIGHTSWITH, false);
                        handleActionSendValue2Device(gAddr, oSwitch, 1);
                        break;
                    case ACTION_SENDVALUE_TO_DEVICE:
                        // Bundle.get returns the value boxed in the type the starter used, for
                        // example Float for datapoint 9. getInt reads a missing EXTRA_DELAY as 0.
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Object value = extras.get(EXTRA_VALUE);
                            handleActionSendValue2Device(extras.getString(EXTRA_GROUPADDR), value, extras.getInt(EXTRA_DATAPOINT), extras.getInt(EXTRA_DELAY));
                        }
                        break;
                    case ACTION_SEND_BATCHED_VALUE_TO_DEVICE:
                        extras = intent.getExtras();
                        if (extras != null && extras.containsKey(EXTRA_CMDS)) {
                            String cmdsStr = extras.getString(EXTRA_CMDS);
                            Log.d("BATCH", cmdsStr);
                            // Parsing into GwCmd[] leaves each numeric value as a Double, and
                            // booleans stay Boolean. A null value left out of the JSON comes back
                            // null.
                            GwCmd[] cmds = new Gson().fromJson(cmdsStr, GwCmd[].class);
                            handleActionBatchedCmds(cmds);
                        }
                        break;
                    case ACTION_DISCONNECT:
                        handleDisconnect();
                        break;
                    case ACTION_ISCONNECTED:
                        // Only intents that name a component post the connection event. Otherwise
                        // the method returns without posting anything.
                        if (intent.getComponent() == null) {
                            return;
                        }
                        boolean isConnect = handleIsConnected();
                        EventBus.getDefault().post(new GatewayConnectEventMsg(isConnect));
                        break;
                    case ACTION_OPEN_PRIVATE_MODE:
                        handleOpenPrivateMode();
                        break;
                    case ACTION_CLOSE_PRIVATE_MODE:
                        handleClosePrivateMode();
                        break;
                    case ACTION_CHECK_PRIVATE_MODE:
                        handleCheckPrivateMode();
                        break;
                    case ACTION_GET_ROOM_DEVICES_STATE:
                        String jsonRoom = intent.getStringExtra(EXTRA_ROOM);
                        Room room = new Gson().fromJson(jsonRoom, Room.class);
                        handleReadAllDeviceState(room.getDevices());
                        break;
                    case ACTION_GET_DEVICES_STATE:
                        String jsonDevices = intent.getStringExtra(EXTRA_DEVICES);
                        handleReadAllDeviceState(new Gson().fromJson(jsonDevices, Device[].class));
                        break;
                    case ACTION_GET_DEVICE_STATE:
                        String jsonDevice = intent.getStringExtra(EXTRA_DEVICE);
                        Device device = new Gson().fromJson(jsonDevice, Device.class);
                        handleReadDeviceState(device);
                        break;
                    case ACTION_GET_ROOM_STATE:
                        String meterAddr = intent.getStringExtra(EXTRA_METER_ADDR);
                        handleReadRoomState(meterAddr);
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.w("TcpClientConnector", "mClient is null, probably");
                e.printStackTrace();
            }
        }
    }

    /**
     * A boolean is encoded as the hex of 1 or 0 and always sent with datapoint 1, whatever the
     * caller passed.
     */
    private void handleActionSendBooleanValue(String gAddr, boolean value) throws IOException {
        TcpClientConnector.getInstance().sendValue2GroupAddress(gAddr, GWDigitalTrans.algorismToHEXString(value ? 1 : 0), 1);
    }

    /**
     * The int goes to algorismToHEXString as is. The caller's datapoint goes along so the
     * connector can frame it.
     */
    private void handleActionSendDefaultValue(String gAddr, int value, int dataPoint) throws IOException {
        TcpClientConnector.getInstance().sendValue2GroupAddress(gAddr, GWDigitalTrans.algorismToHEXString(value), dataPoint);
    }

    /**
     * Floats take a separate encoding path, through hexStringFromTemperature, and always use
     * datapoint 9.
     */
    private void handleActionSendTemperatureValue(String gAddr, float value) throws IOException {
        TcpClientConnector.getInstance().sendValue2GroupAddress(gAddr, GWDigitalTrans.hexStringFromTemperature(value), 9);
    }

    /**
     * The write happens before the sleep, so the delay spaces this write from the next request
     * rather than holding it back.
     */
    private void handleActionSendValue2Device(String gAddr, Object value, int dataPoint, int delay) throws IOException, InterruptedException {
        handleActionSendValue2Device(gAddr, value, dataPoint);
        if (delay != 0) {
            Thread.sleep(delay);
        }
    }

    /**
     * A null group address, such as a lookup that found nothing for a scene action, is skipped
     * without an error. The boolean cast throws NullPointerException when the value is null, which
     * onHandleIntent catches.
     */
    private void handleActionSendValue2Device(String gAddr, Object value, int dataPoint) throws IOException {
        if (gAddr == null) {
            return;
        }
        Log.d("GWIntentService", "sendValue: " + value + " to GroupAddress: " + gAddr);
        switch (dataPoint) {
            case 1:
                handleActionSendBooleanValue(gAddr, (Boolean) value);
                break;
            case 9:
                // values restored from JSON arrive as Double
                if (value instanceof Double) {
                    handleActionSendTemperatureValue(gAddr, ((Double) value).floatValue());
                } else {
                    handleActionSendTemperatureValue(gAddr, (Float) value);
                }
                break;
            default:
                // Covers values that came through JSON. For example, 3.0 becomes 3 before
                // encoding, and a fractional Double is truncated.
                if (value instanceof Double) {
                    handleActionSendDefaultValue(gAddr, ((Double) value).intValue(), dataPoint);
                } else {
                    handleActionSendDefaultValue(gAddr, (Integer) value, dataPoint);
                }
                break;
        }
    }

    /**
     * Sends nothing if the connector is not connected when the batch is handled. Otherwise it
     * writes each command in list order, with a 100 ms pause after each one.
     */
    private void handleActionBatchedCmds(GwCmd[] cmds) throws IOException, InterruptedException {
        if (TcpClientConnector.getInstance().isConnect()) {
            for (GwCmd c : cmds) {
                handleActionSendValue2Device(c.gaddr, c.value, c.dpt, 100);
            }
        }
    }

    /**
     * The old connection is always closed first, and a failure to close is only logged. The
     * one-second sleep gives createConnect time before the login is sent. Any exception during
     * login is logged and not rethrown.
     */
    private void handleActionLogin(String ipAddr, String deviceAcctount, final String devicePassword) {
        TcpClientConnector connector = TcpClientConnector.getInstance();
        try {
            Log.d("login", "disconect");
            connector.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        connector.createConnect(ipAddr);
        try {
            Thread.sleep(1000);
            connector.loginGateway(deviceAcctount==null?DEVICE_ACCOUNT:deviceAcctount, devicePassword==null?DEVICE_PASSWORD:devicePassword);
            Log.d("login", "start login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects without checking isConnect, unlike the other handlers.
     */
    private void handleDisconnect() throws IOException {
        if (TcpClientConnector.getInstance() != null) {
            TcpClientConnector.getInstance().disconnect();
        }
    }

    private boolean handleIsConnected() throws IOException {
        return TcpClientConnector.getInstance().isConnect();
    }

    /**
     * Opening private mode calls disconnectGatewayFromServer, and closing it calls
     * connectGatewayFromServer. Neither is sent when there is no connection.
     */
    private void handleOpenPrivateMode() throws IOException {
        if (TcpClientConnector.getInstance().isConnect()) {
            TcpClientConnector.getInstance().disconnectGatewayFromServer();
        }
    }

    private void handleClosePrivateMode() throws IOException {
        if (TcpClientConnector.getInstance().isConnect()) {
            TcpClientConnector.getInstance().connectGatewayFromServer();
        }
    }

    private void handleCheckPrivateMode() throws IOException {
        if (TcpClientConnector.getInstance().isConnect()) {
            TcpClientConnector.getInstance().checkoutConnectionBetweenGatewayNServer();
        }
    }

    /**
     * Sends one read request and then sleeps 100 ms. This handler has no return value.
     */
    private void handleReadRoomState(String meterAddr) throws IOException, InterruptedException {
        if (TcpClientConnector.getInstance().isConnect()) {
            TcpClientConnector.getInstance().readValue2GroupAddress(GWDigitalTrans.groupAddressToHexString(meterAddr));
            Thread.sleep(100);
        }
    }

    /**
     * First gathers every address across all devices that GWActionAndStates classifies as a state
     * address for that device's type and role. It then reads them one by one with 100 ms gaps, so
     * for example 12 state addresses take at least 1.2 s of the service thread.
     */
    private void handleReadAllDeviceState(Device[] devices) throws IOException, InterruptedException {
        if (TcpClientConnector.getInstance().isConnect()) {
            ArrayList<GAddr> stateGAddrs = new ArrayList<>();
            for (Device d : devices) {
                for (GAddr ga : d.getgAddrs()) {
                    if (GWActionAndStates.isStateGroupAddr(d.getDeviceInfo().getDeviceTypeId(), ga.getgAddrRoleId())) {
                        stateGAddrs.add(ga);
                    }
                }
            }
            for (GAddr ga : stateGAddrs) {
                TcpClientConnector.getInstance().readValue2GroupAddress(GWDigitalTrans.groupAddressToHexString(ga.getgAddr()));
                Thread.sleep(100);
            }
        }
    }

    /**
     * Same filter and pacing as handleReadAllDeviceState, but for one device, and reads are sent
     * as each match is found.
     */
    private void handleReadDeviceState(Device device) throws IOException, InterruptedException {
        if (TcpClientConnector.getInstance().isConnect()) {
            for (GAddr ga : device.getgAddrs()) {
                if (GWActionAndStates.isStateGroupAddr(device.getDeviceInfo().getDeviceTypeId(), ga.getgAddrRoleId())) {
                    TcpClientConnector.getInstance().readValue2GroupAddress(GWDigitalTrans.groupAddressToHexString(ga.getgAddr()));
                    Thread.sleep(100);
                }
            }
        }
    }

    /**
     * When the item is on, the list is mode, fan speed, temperature and then the on command, so
     * the settings are written before the unit is switched on. When the item is off, the list
     * holds only the off command.
     */
    private static ArrayList<GwCmd> getACCmds(Device device, Scene.Item item) {
        ArrayList<GwCmd> cmds = new ArrayList<>();
        //如果状态为0，则是关闭空调，设置其他项无意义
        if (item.getConfig().getOnOff()) {
            //设置空调模式
            String gaddr = DataUtils.findGroupAddressByAction(device, 12);
            Integer mode = item.getConfig().getMode();
            cmds.add(new GwCmd(gaddr, mode, 4));
            //设置空调风速
            gaddr = DataUtils.findGroupAddressByAction(device, 13);
            Integer fanSpeed = item.getConfig().getFanSpeed();
            cmds.add(new GwCmd(gaddr, fanSpeed, 4));
            //设置空调温度
            gaddr = DataUtils.findGroupAddressByAction(device, 11);
            // The temperature is truncated to a whole degree before it is boxed as a Float. For
            // example, 24.7 is sent as 24.0 with datapoint 9.
            Float temperature = (float) item.getConfig().getTemperature().intValue();
            cmds.add(new GwCmd(gaddr, temperature, 9));
        }
        //发送开关空调
        int action = item.getConfig().getOnOff() ? 59 : 60;
        String gaddr = DataUtils.findGroupAddressByAction(device, action);
        Boolean actionValue = GWActionAndStates.valueForDeviceAction(action);
        cmds.add(new GwCmd(gaddr, actionValue, 1));
        return cmds;
    }

    /**
     * Unlike the AC, floor heat gets its on or off command first and then a temperature write in
     * either state, truncated to whole degrees.
     */
    private static ArrayList<GwCmd> getFHCmds(Device device, Scene.Item item) {
        ArrayList<GwCmd> cmds = new ArrayList<>();
        //发送开关地热
        int action = item.getConfig().getOnOff() ? 15 : 16;
        String gaddr = DataUtils.findGroupAddressByAction(device, action);
        Boolean actionValue = GWActionAndStates.valueForDeviceAction(action);
        cmds.add(new GwCmd(gaddr, actionValue, 1));
        //设置地热温度
        gaddr = DataUtils.findGroupAddressByAction(device, 14);
        Float temperature = (float) item.getConfig().getTemperature().intValue();
        cmds.add(new GwCmd(gaddr, temperature, 9));
        return cmds;
    }

    /**
     * Picks a single mode from the first non-null field in the order turnOff, setSpeed,
     * enterAutoMode, setHumidification, setDehumidification, giving 0 to 4. If none is set, -1 is
     * still sent as the mode.
     */
    private static ArrayList<GwCmd> getFreshAirCmds(Device device, Scene.Item item) {
        ArrayList<GwCmd> cmds = new ArrayList<>();
        //发送模式到新风
        int action = 72;
        String gaddr = DataUtils.findGroupAddressByAction(device, action);
        int value = -1;
        Scene.Item.Config config = item.getConfig();
        if (config.getTurnOff() != null) {
            value = 0;
        } else if (config.getSetSpeed() != null) {
            value = 1;
        } else if (config.getEnterAutoMode() != null) {
            value = 2;
        } else if (config.getSetHumidification() != null) {
            value = 3;
        } else if (config.getSetDehumidification() != null) {
            value = 4;
        }
        // Modes 1, 3 and 4 add a second write carrying the chosen field's value. For example,
        // setSpeed 3 yields a mode write of 1 followed by a speed write of 3 with datapoint 5.
        // Humidity and dehumidity values use datapoint 7.
        cmds.add(new GwCmd(gaddr, value, 5));
        //如果是设置风速
        if (value == 1) {
            //发送风速到新风
            action = 73;
            gaddr = DataUtils.findGroupAddressByAction(device, action);
            Integer speed = item.getConfig().getSetSpeed();
            speed.intValue();
            cmds.add(new GwCmd(gaddr, speed, 5));
        } else if (value == 3) {
            //发送湿度到新风
            action = 75;
            gaddr = DataUtils.findGroupAddressByAction(device, action);
            Integer humidification = item.getConfig().getSetHumidification();
            humidification.intValue();
            cmds.add(new GwCmd(gaddr, humidification, 7));
        } else if (value == 4) {
            //发送除湿到新风
            action = 77;
            gaddr = DataUtils.findGroupAddressByAction(device, action);
            Integer dehumidification = item.getConfig().getSetDehumidification();
            dehumidification.intValue();
            cmds.add(new GwCmd(gaddr, dehumidification, 7));
        }
        return cmds;
    }
}
