// Stand-in for the Udesk chat SDK (cn.udesk), written for this build. The real service is outside
// this build, so this keeps everything on the device: the customers the app registers, their
// fields and the source of their conversation, the messages, and a plain chat screen
// (cn.udesk.activity.UdeskChatActivity) that shows them. receiveAgentMessage stands in for an
// agent: it adds the agent's message to the conversation and hands its notice to the app's
// new-message callback on the main thread.
package cn.udesk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.config.UdeskConfig;
import cn.udesk.model.ChatMessage;
import cn.udesk.model.ConversationSource;
import cn.udesk.model.InitCustomerBean;
import cn.udesk.model.MsgNotice;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Runnable> observers = new ArrayList<>();

    private String domain;
    private IUdeskNewMessage newMessageListener;
    /** the customer who last registered or opened the chat: an agent's message goes to them */
    private String currentToken;

    private UdeskSDKManager() {
    }

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the app to its chat service account. Everything else needs this first.
     */
    public synchronized void initApiKey(Context context, String domain, String appKey, String appId) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("domain, appKey and appId are required");
        }
        this.domain = domain;
    }

    public synchronized boolean isInitialized() {
        return domain != null;
    }

    public synchronized void setNewMessageListener(IUdeskNewMessage listener) {
        this.newMessageListener = listener;
    }

    /**
     * Registers the customer known by sdkToken (an id the app chooses) with basic info such as
     * UdeskConfig.USER_NICKNAME; a known customer gets the info updated.
     */
    public synchronized InitCustomerBean initCustomer(String sdkToken, Map<String, String> userInfo) {
        checkInitialized();
        Conversation conversation = conversation(sdkToken);
        if (userInfo != null) {
            conversation.userInfo.putAll(userInfo);
        }
        currentToken = sdkToken;
        notifyObservers();
        return new InitCustomerBean();
    }

    /**
     * Sets (adds or replaces) the customer's own fields, shown to the agent.
     */
    public synchronized void updateCustomerFields(String sdkToken, Map<String, String> fields) {
        checkInitialized();
        conversation(sdkToken).fields.putAll(fields);
        notifyObservers();
    }

    /**
     * What the next conversation is about; null for a general one.
     */
    public synchronized void setConversationSource(String sdkToken, ConversationSource source) {
        checkInitialized();
        conversation(sdkToken).source = source;
        notifyObservers();
    }

    /**
     * Opens the chat screen for the customer, with the basic info of the config.
     */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        synchronized (this) {
            checkInitialized();
            Conversation conversation = conversation(sdkToken);
            conversation.userInfo.putAll(config.getDefaultUserInfo());
            currentToken = sdkToken;
            notifyObservers();
        }
        Intent intent = new Intent(context, UdeskChatActivity.class);
        intent.putExtra(UdeskChatActivity.EXTRA_SDK_TOKEN, sdkToken);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A message the customer typed in the chat screen.
     */
    public synchronized void sendMessage(String sdkToken, String content) {
        checkInitialized();
        Conversation conversation = conversation(sdkToken);
        String name = conversation.userInfo.get(UdeskConfig.USER_NICKNAME);
        conversation.messages.add(new ChatMessage(false, name, content, System.currentTimeMillis()));
        notifyObservers();
    }

    /**
     * Stands in for an agent of the service: the message joins the current customer's
     * conversation and its notice reaches the app's new-message callback on the main thread.
     *
     * @return false when it cannot be delivered (not connected, or no callback set)
     */
    public boolean receiveAgentMessage(String agentId, String agentName, String content) {
        final IUdeskNewMessage listener;
        final MsgNotice notice;
        synchronized (this) {
            if (!isInitialized() || newMessageListener == null) {
                return false;
            }
            long now = System.currentTimeMillis();
            if (currentToken != null) {
                conversation(currentToken).messages.add(new ChatMessage(true, agentName, content, now));
                notifyObservers();
            }
            listener = newMessageListener;
            notice = new MsgNotice(agentId, agentName, content, now);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onNewMessage(notice);
        } else {
            mainHandler.post(() -> listener.onNewMessage(notice));
        }
        return true;
    }

    /**
     * Ends the session: disconnects, forgets the customers and their conversations and closes an
     * open chat screen. initApiKey connects again.
     */
    public synchronized void logoutUdesk() {
        domain = null;
        newMessageListener = null;
        currentToken = null;
        conversations.clear();
        notifyObservers();
    }

    /**
     * A copy of the customer's conversation, or null when there is none (e.g. after logout).
     */
    public synchronized Conversation getConversation(String sdkToken) {
        Conversation conversation = conversations.get(sdkToken);
        return conversation == null ? null : conversation.copy();
    }

    /**
     * The observer runs on the main thread after every change.
     */
    public synchronized void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        for (Runnable observer : new ArrayList<>(observers)) {
            mainHandler.post(observer);
        }
    }

    private void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("UdeskSDKManager.initApiKey has not been called");
        }
    }

    private Conversation conversation(String sdkToken) {
        if (TextUtils.isEmpty(sdkToken)) {
            throw new IllegalArgumentException("sdkToken is required");
        }
        Conversation conversation = conversations.get(sdkToken);
        if (conversation == null) {
            conversation = new Conversation(sdkToken);
            conversations.put(sdkToken, conversation);
        }
        return conversation;
    }

    public static final class Conversation {

        private final String sdkToken;
        private final Map<String, String> userInfo = new LinkedHashMap<>();
        private final Map<String, String> fields = new LinkedHashMap<>();
        private final List<ChatMessage> messages = new ArrayList<>();
        private ConversationSource source;

        private Conversation(String sdkToken) {
            this.sdkToken = sdkToken;
        }

        private Conversation copy() {
            Conversation copy = new Conversation(sdkToken);
            copy.userInfo.putAll(userInfo);
            copy.fields.putAll(fields);
            copy.messages.addAll(messages);
            copy.source = source;
            return copy;
        }

        public String getSdkToken() {
            return sdkToken;
        }

        public Map<String, String> getUserInfo() {
            return Collections.unmodifiableMap(userInfo);
        }

        public Map<String, String> getFields() {
            return Collections.unmodifiableMap(fields);
        }

        public ConversationSource getSource() {
            return source;
        }

        public List<ChatMessage> getMessages() {
            return Collections.unmodifiableList(messages);
        }
    }
}
