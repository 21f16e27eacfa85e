/*
 * Keeps one TLS connection to a gateway on port 1010, sends it framed commands, and turns its
 * replies into EventBus events. Each command joins header1, a per-tag header2, a little-endian
 * header3 length, a per-tag header4 and an optional hex body, and is written as raw bytes. A
 * background thread reads the socket, splits each read at a fixed frame marker, parses each frame
 * into a GWReceiverData and sends it on by tag. Read replies for one group address are debounced
 * by a shared timer, and posted GatewayEventMsg events come back to onGatewayEvent, which hands a
 * value to the one-shot Listener waiting on that group address.
 */
package com.mivilia.e_tech.core.gateway;

import android.util.Log;

import com.mivilia.e_tech.core.domain.Configuration;
import com.mivilia.e_tech.core.domain.GAddr;
import com.mivilia.e_tech.core.event.GatewayConnectEventMsg;
import com.mivilia.e_tech.core.event.GatewayEventMsg;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TcpClientConnector {
    /**
     * Built lazily by getInstance; every caller shares this one connector and its socket.
     */
    private static TcpClientConnector mTcpClientConnector;
    private final static int TCP_PORT = 1010;

    /**
     * Static and shared by all callers; entries are removed when their group address gets a status
     * or when their 5-second timer fires, whichever comes first.
     */
    private static ArrayList<Listener> mListeners = new ArrayList<>();

    /**
     * One-shot callback tied to a group address: onGatewayEvent calls onStatus at most once, and
     * addListener drops it after 5 seconds if no status arrived.
     */
    public abstract static class Listener {
        private String mStatusGaddr;

        public Listener(String statusGaddr) {
            mStatusGaddr = statusGaddr;
        }

        String getStatusGaddr() {
            return mStatusGaddr;
        }

        public abstract void onStatus(String status);
    }

    public interface ConnectListener {
        public void onReceiveData(String data);
    }

    private Socket mClient;
    private ConnectListener mListener;

    private Thread mConnectThread;

    /**
     * Header3 counts bytes, not hex characters, so the hex total is halved before encoding. With
     * an 8-char header2, a 4-char header4 and an 80-char body: (24 + 8 + 4 + 80) / 2 = 58, written
     * as a 4-byte little-endian hex string.
     */
    private static String calculateLengthForHeader3(String hexStrContent, int Index) {
        int headr3Length = 24 + GWDataComposer.WriteHeader2[Index].length() + GWDataComposer.WriteHeader4ByType(Index).length() + hexStrContent.length();
        // 4-byte little-endian length
        return GWDigitalTrans.littleEndianHex(headr3Length / 2, 4);
    }

    /**
     * Peels a frame (marker already removed) down to its payload: the tag from the first 8 hex
     * chars, then header2 and header4 are stripped, and for two tags a group address is also
     * pulled out.
     */
    private GWReceiverData parserGWRawData(String rawData) {
        GWReceiverData gwReceiverData = new GWReceiverData();

        // The tag picks both the read header2 and the read header4 used below, so a tag not known
        // to GWDataComposer decides how much is cut.
        int tagType = GWDigitalTrans.getTagByHeader2(rawData.substring(0, 8));
        String header2 = GWDataComposer.ReadHeader2[tagType].toLowerCase();

        if (rawData.contains(header2)) {
            rawData = GWDigitalTrans.getString(rawData, header2);
        }

        // remove header2
        if (rawData.length() > 8) {
            rawData = rawData.substring(8);
        }

        //  remove header4
        String header4 = GWDataComposer.ReadHeader4ByType(tagType);
        // Cuts header4.length() chars, but only once more than 4 chars remain; a shorter remainder
        // is kept whole as the value.
        if (rawData.length() > 4) {
            rawData = rawData.substring(header4.length());
        }

        // These tags carry a group address after 4 fill chars. With 14 chars left: 4 fill dropped,
        // 4 turned into the address, 2 dropped, leaving 4 as the value.
        if (tagType == 12 || tagType == 9) {
            // remove filling
            if (rawData.length() > 4) {
                rawData = rawData.substring(4);
            }

            // group address
            if (rawData.length() > 4) {
                gwReceiverData.setGroupAddr(GWDigitalTrans.hexStringToGroupAddress(rawData.substring(0, 4)));
                rawData = rawData.substring(4);
            }

            // remove 1 byte
            if (rawData.length() > 2) {
                rawData = rawData.substring(2);
            }
        }

        gwReceiverData.setReadTag(tagType);
        gwReceiverData.setValue(rawData);

        return gwReceiverData;
    }

    /**
     * Registering here lets onGatewayEvent receive the GatewayEventMsg events this class posts
     * itself.
     */
    private TcpClientConnector() {
        EventBus.getDefault().register(this);
    }

    public static TcpClientConnector getInstance() {
        if (mTcpClientConnector == null) {
            mTcpClientConnector = new TcpClientConnector();
        }

        return mTcpClientConnector;
    }

    /**
     * Starts the reader thread unless one is already held; disconnect clears mConnectThread, so
     * calling createConnect after disconnect starts a fresh thread.
     */
    public void createConnect(final String itaAddress) {
        // disconnect() unregisters, so a new connection registers again
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A runtime exception in the reader thread ends up here and tears the connection down
        // through disconnect.
        Thread.UncaughtExceptionHandler handler = (thread, throwable) -> {
            throwable.printStackTrace();
            try {
                disconnect();
            } catch (IOException ioExceptionForDisconnect) {
                ioExceptionForDisconnect.printStackTrace();
            }
        };

        if (mConnectThread == null || mConnectThread.isInterrupted()) {
            mConnectThread = new Thread(() -> {
                try {
                    connect(itaAddress, TCP_PORT);

                } catch (IOException exception) {
                    // Clearing the socket makes the next connect open a new one and makes
                    // isConnect report false.
                    mClient = null;
                    exception.printStackTrace();
                    EventBus.getDefault().post(new GatewayConnectEventMsg(false));
                }
            });
            mConnectThread.setUncaughtExceptionHandler(handler);
            mConnectThread.start();
        }
    }

    /**
     * Opens a TLS socket to the address and port; any failure is printed and gives null, which
     * connect treats as "nothing to read" and returns without posting an event.
     */
    private Socket createNewSocket(String itaAddress, int port) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    throw new UnsupportedOperationException();
                }
            }};
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory().createSocket(itaAddress, port);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the reader thread and blocks in read until the stream ends or the socket fails; a
     * socket set before the call is reused instead of opening a new one.
     */
    private void connect(String itaAddress, int port) throws IOException {
        if (mClient == null) {
            Socket socket = createNewSocket(itaAddress, port);
            if (socket == null) return;
            mClient = socket;
        }

        InputStream in = mClient.getInputStream();
        byte[] buffer = new byte[512];
        String backValue;

        int len = 0;
        // Each read of up to 512 bytes is parsed on its own; no bytes carry over to the next read.
        while ((len = in.read(buffer)) != -1) {
            // Only the len bytes actually read are converted, so older bytes left in the buffer
            // are never parsed.
            backValue = GWDigitalTrans.byte2HexStr(Arrays.copyOf(buffer, len)).toLowerCase();
            // remove all space
            backValue = backValue.replace(" ", "");
            // split the received data into frames at the frame marker
            for (String frame : backValue.split("547572696e675477")) {
                // Splitting drops the marker and gives an empty first piece when a read starts
                // with it; pieces under 8 hex chars hold no full header2 and are skipped.
                if (frame.length() < 8) continue;
                final GWReceiverData gwReceiverData = parserGWRawData(frame);
                switch (gwReceiverData.getReadTag()) {
                    // A reply to the tag loginGateway sends; it is passed on and also reported as
                    // a successful connection.
                    case 8:
                        EventBus.getDefault().post(new GatewayEventMsg(gwReceiverData));
                        EventBus.getDefault().post(new GatewayConnectEventMsg(true));
                        break;
                    // Replies to readValue2GroupAddress go through the per-address debounce
                    // instead of being posted straight away.
                    case 12:
                        timedEventBus(gwReceiverData);
                        break;
                    case 19:
                        // disconnectGatewayFromServer response
                        EventBus.getDefault().post(new GatewayEventMsg(gwReceiverData));
                        break;
                    case 20:
                        // connectGatewayFromServer response
                        EventBus.getDefault().post(new GatewayEventMsg(gwReceiverData));
                        break;
                    case 21:
                        // checkoutConnectionBetweenGatewayNServer
                        EventBus.getDefault().post(new GatewayEventMsg(gwReceiverData));
                        break;
                    case 22:
                        // recordGroupAddressesStateInGateway
                        Log.d("TcpClientConnector:", "RecordGAddr: RecordGroupAddressesInGatewayTag OK");
                        break;
                    case 23:
                        // checkoutGroupAddressesRecordedInGateway
                        List<String> hasRecordedGAddr = parseGroupAddressArray(gwReceiverData.getValue());
                        List<GAddr> needRecordGAddrs = getNeedRecordGroupAddress(hasRecordedGAddr);
                        if (needRecordGAddrs.size() > 0) {
                            String recordCommand = GWDigitalTrans.combineRecordCommand(needRecordGAddrs);
                            recordGroupAddressesStateInGateway(recordCommand);
                        }
                        break;

                    default:
                        break;
                }
            }

            Arrays.fill(buffer, (byte) 0);
        }

        // The stream ended normally, so the socket is dropped and listeners are told the
        // connection is gone.
        in.close();
        mClient = null;
        EventBus.getDefault().post(new GatewayConnectEventMsg(false));
    }

    /**
     * Pending debounce tasks keyed by group address; the timer runs them on its own thread.
     */
    private HashMap<String, TimerTask> map = new HashMap<>();
    private Timer timer = new Timer();

    /**
     * Posts a read reply 100 ms after it arrives, replacing any reply for the same address still
     * waiting. Two replies 40 ms apart: the first task is cancelled, and only the second is
     * posted, about 100 ms after it came in.
     */
    private void timedEventBus(final GWReceiverData gwReceiverData) {
        final String gaddr = gwReceiverData.getGroupAddr();

        if (map.containsKey(gaddr)) {
            TimerTask task = map.get(gaddr);
            task.cancel();
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GatewayEventMsg(gwReceiverData));
                // The entry is removed after posting, so a later reply for the same address starts
                // a new task instead of cancelling a spent one.
                map.remove(gaddr);
            }
        };

        map.put(gaddr, task);

        timer.schedule(task, 100);
    }

    /**
     * Writes the string's bytes as they are, without hex decoding, unlike the command builders;
     * like them it needs a connected socket, since mClient is null before connect or after
     * disconnect.
     */
    public void send(String data) throws IOException {
        Log.d("TcpClientConnector:", "ContentValues:send()" + data);
        mClient.getOutputStream().write(data.getBytes());
    }

    /**
     * The body is the ID and then the password, each hex-encoded and limited to size 40 by
     * str2HexStrWithLimitSize; this tag's reply is what connect treats as a successful connection.
     */
    public void loginGateway(String GWID, String GWPassword) throws IOException {
        String ID = GWDigitalTrans.str2HexStrWithLimitSize(GWID, 40);
        String Password = GWDigitalTrans.str2HexStrWithLimitSize(GWPassword, 40);

        String headr2 = GWDataComposer.WriteHeader2[8];
        // Add the value in the header4
        String headr4Value = ID + Password;
        // Add the length of header4
        String headr4Length = GWDataComposer.WriteHeader4ByType(8);
        String headr3Length = calculateLengthForHeader3(headr4Value, 8);
        // Every builder joins parts in this order: header1, header2, header3 length, header4,
        // body; the length step has to see the same header2 and header4 index as the command.
        String command = GWDataComposer.getHeader1() + headr2 + headr3Length + headr4Length + headr4Value;
        Log.d("TcpClientConnector:", "ContentValues:loginGateway()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    /**
     * Commands with no body leave it off the command, and calculateLengthForHeader3 gets an empty
     * string so the length counts headers only.
     */
    public void getGatewayID() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(1);
        String headr3Length = calculateLengthForHeader3(headr4Value, 1);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[1] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:getGatewayID()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void getGatewayName() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(2);
        String headr3Length = calculateLengthForHeader3(headr4Value, 2);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[2] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:getGatewayName()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void setGatewayName(String GateWayName) throws IOException {
        String name = GWDigitalTrans.str2HexStr(GateWayName);
        String headr4Value = name;
        String headr4Length = GWDataComposer.WriteHeader4ByType(3);
        String headr3Length = calculateLengthForHeader3(headr4Value, 3);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[3] + headr3Length + headr4Length + headr4Value;
        Log.d("TcpClientConnector:", "ContentValues:setGatewayName()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void getGatewayTime() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(4);
        String headr3Length = calculateLengthForHeader3(headr4Value, 4);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[4] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:getGatewayTime()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void setGatewayTime(String time) throws IOException {
        String tempTime = GWDigitalTrans.str2HexStr(time);
        String headr4Value = tempTime;
        String headr4Length = GWDataComposer.WriteHeader4ByType(5);
        String headr3Length = calculateLengthForHeader3(headr4Value, 5);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[5] + headr3Length + headr4Length + headr4Value;
        Log.d("TcpClientConnector:", "ContentValues:setGatewayTime()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void logoutGateway() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(9);
        String headr3Length = calculateLengthForHeader3(headr4Value, 9);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[9] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:logoutGateway()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    /**
     * The caller passes the address already hex-encoded; the reply comes back through the 100 ms
     * debounce in timedEventBus.
     */
    public void readValue2GroupAddress(String hexGaddr) throws IOException {
        String headr4Value = hexGaddr;
        String headr4Length = GWDataComposer.WriteHeader4ByType(12);
        String headr3Length = calculateLengthForHeader3(headr4Value, 12);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[12] + headr3Length + headr4Length + headr4Value;
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    /**
     * A null address sends nothing; other addresses are hex-encoded by groupAddressToHexString
     * before use.
     */
    public void sendValue2GroupAddress(String groupAddress, String value, int roleId) throws IOException {
        if (groupAddress == null) return;

        String GroupID = GWDigitalTrans.groupAddressToHexString(groupAddress);

        // The role id goes first as at least two lowercase hex digits, so role 17 gives "11"; ids
        // above 255 give more digits.
        String realValue = String.format("%02x", roleId);

        // Every branch appends the value the same way; the default branch only adds an error log
        // line.
        switch (roleId) {
            case 1:
                realValue += value;
                break;

            case 9:
                realValue += value;
                break;

            case 17:
                realValue += value;
                break;
            default:
                Log.e("TcpClientConnector", "sendValue2GroupAddress value: " + value);
                realValue += value;
                break;


        }

        // The body is the encoded address, then the role byte, then the value.
        String headr4Value = GroupID + realValue;
        String headr4Length = GWDataComposer.WriteHeader4ByType(17);
        String headr3Length = calculateLengthForHeader3(headr4Value, 17);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[17] + headr3Length + headr4Length + headr4Value;
        Log.d("TcpClientConnector:", "ContentValues:sendValue2GroupAddress() command:" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void disconnectGatewayFromServer() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(19);
        String headr3Length = calculateLengthForHeader3(headr4Value, 19);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[19] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:disconnectGatewayFromServer()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void connectGatewayFromServer() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(20);
        String headr3Length = calculateLengthForHeader3(headr4Value, 20);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[20] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:connectGatewayFromServer()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void checkoutConnectionBetweenGatewayNServer() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(21);
        String headr3Length = calculateLengthForHeader3(headr4Value, 21);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[21] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:checkoutConnectionBetweenGatewayNServer()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    /**
     * Only called from the reader thread after comparing recorded addresses, with a body built by
     * combineRecordCommand.
     */
    private void recordGroupAddressesStateInGateway(String recordCommand) throws IOException {
        String headr4Value = recordCommand;

        String headr4Length = GWDataComposer.WriteHeader4ByType(22);
        String headr3Length = calculateLengthForHeader3(headr4Value, 22);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[22] + headr3Length + headr4Length + headr4Value;
        Log.d("TcpClientConnector:", "ContentValues:recordGroupAddressesStateInGateway()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    private void checkoutGroupAddressesRecordedInGateway() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(23);
        String headr3Length = calculateLengthForHeader3(headr4Value, 23);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[23] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:checkoutGroupAddressesRecordedInGateway()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    public void deleteRecordedGroupAddresses() throws IOException {
        String headr4Value = "";
        String headr4Length = GWDataComposer.WriteHeader4ByType(24);
        String headr3Length = calculateLengthForHeader3(headr4Value, 24);
        String command = GWDataComposer.getHeader1() + GWDataComposer.WriteHeader2[24] + headr3Length + headr4Length;
        Log.d("TcpClientConnector:", "ContentValues:deleteRecordedGroupAddresses()" + command);
        mClient.getOutputStream().write(GWDigitalTrans.hexStr2Bytes(command));
    }

    // Return: Group Address List
    private List<String> parseGroupAddressArray(String value) {
        // Skips an 8-hex-char prefix, then reads fixed 8-char records and keeps each record's
        // first 4 chars as an address. For 24 chars: 16 remain, count = 2, addresses come from
        // chars 0–4 and 8–12; a trailing partial record is ignored, and a value under 8 chars
        // throws.
        List<String> recordedGAddrs = new ArrayList<>();
        // skip the leading 4 bytes
        value = value.substring(8);
        int count = value.length() / 8;
        for (int index = 0; index < count; index++) {
            String gaddr = value.substring(index * 8, index * 8 + 4);
            recordedGAddrs.add(GWDigitalTrans.hexStringToGroupAddress(gaddr));
        }
        return recordedGAddrs;
    }

    /**
     * Picks configured addresses that GWActionAndStates counts as state addresses and that the
     * gateway has not recorded; with no Configuration the list is empty and nothing is sent.
     */
    private List<GAddr> getNeedRecordGroupAddress(List<String> hasRecordedGAddrs) {
        List<GAddr> needRecordGAddrs = new ArrayList<>();
        Configuration configuration = Configuration.getInstance();
        if (configuration != null) {
            for (GAddr gAddr : configuration.getAllGAddrs()) {
                if (!GWActionAndStates.isStateGroupAddr(gAddr.getDeviceTypeId(), gAddr.getgAddrRoleId()))
                    continue;

                boolean hasRecorded = false;
                // Addresses are compared without regard to case, so "1/2/3" style text from either
                // side must match apart from letter case.
                for (String gaddr : hasRecordedGAddrs) {
                    if (gaddr.equalsIgnoreCase(gAddr.getgAddr())) {
                        hasRecorded = true;
                        break;
                    }
                }

                if (!hasRecorded) {
                    needRecordGAddrs.add(gAddr);
                }
            }
        }

        return needRecordGAddrs;
    }

    /**
     * False when no socket is held, including while the reader thread is still opening one.
     */
    public boolean isConnect() {
        if (mClient == null) return false;
        return mClient.isConnected();
    }

    /**
     * Closing the socket makes a read blocked in connect throw, so the reader thread's catch also
     * posts a disconnected event; unregistering happens only when a socket existed.
     */
    public void disconnect() throws IOException {
        if (mClient != null) {
            mClient.close();
            mClient = null;
            EventBus.getDefault().unregister(this);
        }

        if (mConnectThread != null) {
            // Interrupting marks the thread, and clearing the field lets createConnect start a new
            // one.
            mConnectThread.interrupt();
            mConnectThread = null;
        }
    }

    @Subscribe
    public void onGatewayEvent(GatewayEventMsg gwEventMsg) {
        // Only the first listener for the event's group address is notified and removed; the break
        // stops the loop right after the removal, so the iterator is not used again on the changed
        // list.
        for (Listener listener : mListeners) {
            if (listener.getStatusGaddr().equals(gwEventMsg.getGwReceiverData().getGroupAddr())) {
                listener.onStatus(gwEventMsg.getGwReceiverData().getValue());
                mListeners.remove(listener);
                break;
            }
        }
    }

    /**
     * Each call starts its own Timer that removes the listener after 5 seconds, whether or not it
     * was already notified.
     */
    public void addListener(final Listener listener) {
        mListeners.add(listener);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mListeners.remove(listener);
            }
        }, 5000);
    }
}
