/*
 * Drives GWIntentService end to end against a local GatewayServer over TCP, checking both what the
 * app's EventBus receives and what the server recorded. Each test logs in first, then calls a
 * static GWIntentService starter, and runStartedIntent takes the intent that starter sent from
 * Robolectric and feeds it to one service instance built on first use. Replies arrive
 * asynchronously and are collected by the Bus subscriber, which is registered before and
 * unregistered after each test, so the tests poll with waitFor before asserting. Replies are told
 * apart by their read tag.
 */
package com.mivilia.e_tech.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.core.domain.GroupAddressStatus;
import com.mivilia.e_tech.core.event.GatewayConnectEventMsg;
import com.mivilia.e_tech.core.event.GatewayEventMsg;
import com.mivilia.e_tech.core.gateway.GWIntentService;
import com.mivilia.e_tech.core.gateway.GWReceiverData;
import com.mivilia.e_tech.core.gateway.TcpClientConnector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stub.gateway.GatewayServer;

/**
 * The gateway service's jobs against the gateway stand-in on 127.0.0.1: each starter is called as
 * the app calls it, and the intent it sends is run through GWIntentService as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayServiceTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Bus bus = new Bus();
    private GatewayServer gateway;
    /**
     * Null until the first runStartedIntent builds it; every later intent goes to the same service
     * instance.
     */
    private ServiceController<GWIntentService> service;
    /**
     * Counts start commands so each one gets a fresh id, starting at 1.
     */
    private int startId;

    /** What the app's bus carries from the gateway. */
    public static class Bus {
        /**
         * Copy-on-write lists let the test thread poll and stream them while subscriber calls
         * append.
         */
        final List<GWReceiverData> replies = new CopyOnWriteArrayList<>();
        /**
         * One entry per connect event in arrival order, so logIn can compare the last true against
         * the last false.
         */
        final List<Boolean> connects = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onReply(GatewayEventMsg msg) {
            replies.add(msg.getGwReceiverData());
        }

        @Subscribe
        public void onConnect(GatewayConnectEventMsg msg) {
            connects.add(msg.isConnected());
        }

        /**
         * Values of every reply with the given read tag, oldest first; empty when none has come.
         */
        List<String> values(int tag) {
            return replies.stream().filter(r -> r.getReadTag() == tag).map(GWReceiverData::getValue)
                    .collect(Collectors.toList());
        }

        /**
         * Latest value among tag-12 replies for the address, or null if none has come yet; the
         * reduce keeps the last element, so the newest reply wins.
         */
        String status(String groupAddr) {
            return replies.stream().filter(r -> r.getReadTag() == 12 && groupAddr.equals(r.getGroupAddr()))
                    .map(GWReceiverData::getValue).reduce((a, b) -> b).orElse(null);
        }
    }

    @Before
    public void startGateway() {
        gateway = GatewayServer.ensureStarted();
        // The default bus is shared across tests, so the matching unregister in stopListening
        // keeps an earlier test's Bus from collecting this test's events.
        EventBus.getDefault().register(bus);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(bus);
    }

    @Test
    public void logInPostsConnectedAndTheAcceptedReply() {
        logIn();

        assertEquals(List.of("00"), bus.values(8));
        assertTrue(TcpClientConnector.getInstance().isConnect());
    }

    @Test
    public void aWrittenLightAndTemperatureReadBackAsWritten() {
        logIn();
        // Each starter only sends an intent; nothing reaches the gateway until runStartedIntent
        // delivers it to the service.
        GWIntentService.switchLight(app, "1/0/1", true);
        runStartedIntent();
        GWIntentService.sendValue2Device(app, "1/0/2", 21.5f, 9);
        runStartedIntent();
        GWIntentService.getRoomState(app, "1/0/1");
        runStartedIntent();
        GWIntentService.getRoomState(app, "1/0/2");
        runStartedIntent();

        // Status replies come in asynchronously, so both must be present before either is decoded.
        waitFor("both statuses", () -> bus.status("1/0/1") != null && bus.status("1/0/2") != null);
        assertEquals(true, new GroupAddressStatus(1, bus.status("1/0/1"), 1, null).getValue());
        // The value is decoded with the same 9 that was passed when it was written.
        assertEquals(21.5, new GroupAddressStatus(9, bus.status("1/0/2"), 1, null).getValue());
        // Also checks the raw hex the gateway stored, not only the app-side decoding.
        assertEquals("0C33", gateway.valueHex("1/0/2"));
    }

    @Test
    public void privacyModeOnCheckOff() {
        logIn();
        GWIntentService.openPrivateMode(app);
        runStartedIntent();
        // Waiting for exactly one reply means a duplicate reply makes this wait time out.
        waitFor("the privacy-on reply", () -> bus.values(19).size() == 1);
        assertEquals("01", bus.values(19).get(0));
        assertTrue(gateway.isPrivacyOn());

        // Checked while privacy is still on, so the expected answer matches the on reply.
        GWIntentService.checkPrivateMode(app);
        runStartedIntent();
        waitFor("the privacy check", () -> bus.values(21).size() == 1);
        assertEquals("01", bus.values(21).get(0));

        GWIntentService.closePrivateMode(app);
        runStartedIntent();
        waitFor("the privacy-off reply", () -> bus.values(20).size() == 1);
        assertEquals("00", bus.values(20).get(0));
        assertFalse(gateway.isPrivacyOn());
    }

    /** Every login disconnects first, which takes the connector off the bus. */
    @Test
    public void aStatusListenerStillFiresAfterASecondLogin() {
        logIn();
        logIn();
        // A one-element array lets the anonymous listener hand its result back to the test thread.
        String[] heard = new String[1];
        // The listener is bound to 1/0/5, and the read below must still reach it after the second
        // login.
        GWIntentService.sendValue2Device(app, "1/0/5", true, 1, new TcpClientConnector.Listener("1/0/5") {
            @Override
            public void onStatus(String status) {
                heard[0] = status;
            }
        });
        runStartedIntent();
        GWIntentService.getRoomState(app, "1/0/5");
        runStartedIntent();

        waitFor("the listener of 1/0/5", () -> heard[0] != null);
        assertEquals("01", heard[0]);
    }

    /** The frame length is 4 bytes little-endian, also from 256 bytes on. */
    @Test
    public void aFrameOf256BytesOrMoreReachesTheGatewayWhole() throws Exception {
        logIn();
        // 100 characters; in UTF-8 each of these takes three bytes, so the name alone is 300 bytes
        // and its length no longer fits in one byte.
        String name = "客厅网关".repeat(25);

        TcpClientConnector.getInstance().setGatewayName(name);

        // Passes only when the gateway reports the full name, so a truncated frame makes this wait
        // time out.
        waitFor("the gateway to take the 320-byte frame", () -> name.equals(gateway.name()));
    }

    private void logIn() {
        // Counting the replies first makes a second login wait for its own reply instead of
        // passing on the first one.
        int before = bus.values(8).size();
        GWIntentService.startLogin(app, GatewayServer.HOST, GatewayServer.ACCOUNT, GatewayServer.PASSWORD);
        runStartedIntent();
        waitFor("the login reply", () -> bus.values(8).size() > before);
        // A login disconnects first, so a true must follow the latest false; with no false yet,
        // lastIndexOf gives -1 and any true passes.
        waitFor("the connected event", () -> bus.connects.lastIndexOf(true) > bus.connects.lastIndexOf(false));
    }

    /** Runs the intent the app's starter has just sent through the service, as Android would. */
    private void runStartedIntent() {
        // Takes the oldest intent the starters have sent, and each call consumes one.
        Intent intent = shadowOf(app).getNextStartedService();
        // Built with the first intent so onCreate runs once; later intents go through withIntent
        // on the same instance.
        if (service == null) {
            service = Robolectric.buildService(GWIntentService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }
}
