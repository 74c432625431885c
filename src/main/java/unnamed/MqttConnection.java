/*
 * Keeps one shared MQTT client for chat. The client is built from the connection settings that
 * ChatRingManager holds, and its events go to whichever activity was passed to setActivity.
 * getInstance builds a new instance when none exists or the static settings are null. The
 * constructor picks a plain tcp URI or an ssl URI by mode and fills the connect options. It then
 * either connects directly or first builds a TLS socket factory in the background and connects
 * afterwards. Incoming messages go to ChatRingManager by topic prefix, and delivery confirmations
 * update ChatRoomStore and the chat screen. publishChat serializes a chat item or a client item to
 * JSON and publishes it at QoS 2.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.chatting.item.ChatClientItem;
import com.obtetec.GetTaxi.chatting.item.ChatItem;
import com.obtetec.GetTaxi.chatting.item.MqttInfoItem;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttConnection {
    /**
     * This screen receives connection and delivery updates, but only a ChatActivity is acted on.
     * It stays null until setActivity is called, and the callbacks then do nothing.
     */
    public Activity activity;
    public MqttAndroidClient mqttClient;
    public MqttConnectOptions connectOptions;
    /**
     * Shared by all instances and overwritten on every initialize. getInstance keeps building new
     * instances while it is null.
     */
    public static MqttInfoItem mqttInfo;
    /**
     * Returned by getInstance. It is replaced whenever mqttInfo is null, so each call builds a new
     * client and tries to connect again until settings exist.
     */
    public static MqttConnection instance;
    public TaxiApp app;

    public MqttConnection() {
        initialize();
    }

    /**
     * Returns the shared instance. It builds a fresh one, which connects as part of construction,
     * when there is none or when the static settings are still null.
     */
    public static MqttConnection getInstance() {
        if (instance == null || mqttInfo == null)
            instance = new MqttConnection();
        return instance;
    }

    /**
     * Reads the settings, builds the client and its options, starts connecting, and only then
     * installs the callback. When the settings or their client id are missing, no client is built
     * and no callback is set, so isConnected stays false and the publish and subscribe calls do
     * nothing.
     */
    public final void initialize() {
        String serverUri;
        app = (TaxiApp) TaxiApp.getAppContext();
        mqttInfo = ChatRingManager.getInstance().getMqttInfo();
        if (mqttInfo != null && mqttInfo.getClientId() != null) {
            String serverHost = String.format(Locale.TAIWAN, "tcp://%s:%d", mqttInfo.getHost(), mqttInfo.getPort());
            String sslServerHost = String.format(Locale.TAIWAN, "ssl://%s:%d", mqttInfo.getSslHost(), mqttInfo.getSslPort());
            if (mqttInfo.getMode() == 0)
                serverUri = serverHost;
            else
                serverUri = sslServerHost;

            // Messages are acknowledged automatically by the service (AUTO_ACK).
            mqttClient = new MqttAndroidClient(app, serverUri, mqttInfo.getClientId(), Ack.AUTO_ACK);
            connectOptions = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions across connections. With
            // automatic reconnect off, a new connection only happens when connectToServer runs
            // again.
            connectOptions.setCleanSession(true);
            connectOptions.setAutomaticReconnect(false);
            connectOptions.setUserName(app.getGroup());
            // The password is the last four characters of the group string; for example, a group
            // of ABC12345 gives 2345. A group shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException.
            connectOptions.setPassword(app.getGroup().substring(app.getGroup().length() - 4).toCharArray());

            // Any non-zero mode waits for the TLS socket factory before connecting, while mode 0
            // connects right away.
            if (mqttInfo.getMode() != 0) {
                initSslConnection();
            } else {
                connectToServer();
            }
        }

        if (mqttClient != null) {
            // Each callback forwards events only when the current activity is a ChatActivity.
            // Other activities and null are ignored.
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectionLost(Throwable cause) {
                    if (getActivity(MqttConnection.this) instanceof ChatActivity) {
                        ((ChatActivity) getActivity(MqttConnection.this)).onConnectionChanged(false);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage msg) throws JSONException {
                    String jsonMsg = new String(msg.getPayload());

                    // Topics starting with cmd/ carry commands and any other topic carries chat,
                    // while a null topic is dropped. The raw payload bytes are wrapped in a
                    // ByteHolder for ChatRingManager.
                    if (topic != null) {
                        if (topic.startsWith("cmd/"))
                            ChatRingManager.getInstance().parseCmdMessage(topic, new ByteHolder(msg.getPayload()));
                        else
                            ChatRingManager.getInstance().parseChatMessage(topic, new ByteHolder(msg.getPayload()));
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    // Rebuilds a ChatItem from the payload that was just delivered, which is the
                    // JSON built by publishChat. Own items are marked msg_deliver and others
                    // msg_read. The status is stored against the chat id and agent flag held in
                    // ChatActivity's static fields.
                    try {
                        String payload = new String(token.getMessage().getPayload());
                        JSONObject chatObj = new JSONObject(payload);
                        ChatItem chatItem = new ChatItem(chatObj);
                        chatItem.setCmd(chatItem.isMine() ? "msg_deliver" : "msg_read");
                        ChatRoomStore.updateChatItemStatus(ChatActivity.chatId, ChatActivity.isAgent, chatItem.getMsgId(), chatItem.getCmd());
                        // Only own items with chat content refresh the screen. Non-empty text
                        // becomes a text message, and otherwise the file is shown; either way the
                        // status is msg_deliver.
                        if (chatItem.getChat() != null && chatItem.isMine()) {
                            ChatUiMessage chatMessage;
                            if (chatItem.getChat().getText() != null && chatItem.getChat().getText().length() > 0) {
                                chatMessage = ChatMessageFactory.createText(chatItem.getMsgId(), chatItem.getChatText(),
                                        ChatUtils.toDisplayTime(chatItem.getTimeStamp()), chatItem.isMine(), "", "", "", "msg_deliver");
                            } else {
                                chatMessage = ChatMessageFactory.createFile(chatItem.getMsgId(), chatItem.getChat().getFile(),
                                        ChatUtils.toDisplayTime(chatItem.getTimeStamp()), chatItem.isMine(), "", "", "", "msg_deliver");
                            }
                            if (getActivity(MqttConnection.this) instanceof ChatActivity)
                                ((ChatActivity) getActivity(MqttConnection.this)).updateMessage(chatMessage.getId(), chatMessage);
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void connectComplete(boolean reconnect, String serverUri) {
                    // Only reconnections are reported here, and the reported state also requires
                    // the shared instance to be connected. A first connection is reported by the
                    // onSuccess in connectToServer instead.
                    if (getActivity(MqttConnection.this) instanceof ChatActivity && reconnect) {
                        ((ChatActivity) getActivity(MqttConnection.this)).onConnectionChanged(reconnect && getInstance().isConnected());
                    }
                }
            });

        }
    }

    /**
     * Connects on a new thread each time it is called. On Android O and later it returns silently
     * unless the app's process is in the foreground. The connect result arrives asynchronously:
     * success sets up buffering and tells a ChatActivity it is connected, while failure is only
     * logged.
     */
    public void connectToServer() {
        if (mqttClient != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!checkProcessForeground(app, app.getPackageName())) {
                                return;
                            }
                        }

                        mqttClient.connect(connectOptions, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                // While disconnected, up to 100 outgoing messages are held in
                                // memory only, without being persisted. Once the buffer is full,
                                // new messages are refused rather than the oldest being dropped.
                                DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
                                bufferOptions.setBufferEnabled(true);
                                bufferOptions.setBufferSize(100);
                                bufferOptions.setDeleteOldestMessages(false);
                                bufferOptions.setPersistBuffer(false);
                                mqttClient.setBufferOpts(bufferOptions);
                                // Expired chat rooms are cleaned up only once a connection
                                // succeeds.
                                ChatRoomStore.cleanupExpiredRooms();
                                if (getActivity(MqttConnection.this) instanceof ChatActivity) {
                                    ((ChatActivity) getActivity(MqttConnection.this)).onConnectionChanged(true);
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                exception.printStackTrace();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Builds a TLS 1.2 socket factory on a background AsyncTask that trusts the one downloaded CA
     * certificate. It then puts the factory into the connect options and connects from
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public final void initSslConnection() {
        AsyncTask<Void, Void, SSLSocketFactory> connectTask = new AsyncTask<Void, Void, SSLSocketFactory>() {
            @Override
            public SSLSocketFactory doInBackground(Void... params) {
                SSLSocketFactory socketFactory = null;
                try {

                    // The certificate is downloaded over SFTP with the given settings, and the
                    // file is then read from app-private storage.
                    String filename = SftpDownloader.downloadSftpFile(app, getMqttInfo().getSftpHost(), getMqttInfo().getSftpPort(), getMqttInfo().getSftpUser(), getMqttInfo().getSftpPassword(), getMqttInfo().getSftpPath());
                    FileInputStream caInput = new FileInputStream(new File(app.getFilesDir(), filename));
                    // The file is parsed as one X.509 certificate and stored under the alias ca in
                    // a keystore of the default type. That keystore is left empty by load(null,
                    // null).
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    Certificate ca = cf.generateCertificate(caInput);

                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore ksTrust = KeyStore.getInstance(keyStoreType);
                    ksTrust.load(null, null);
                    ksTrust.setCertificateEntry("ca", ca);

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(ksTrust);

                    SSLContext context = SSLContext.getInstance("TLSv1.2");
                    context.init(null, tmf.getTrustManagers(), new SecureRandom());

                    socketFactory = context.getSocketFactory();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return socketFactory;
            }

            @Override
            public void onPostExecute(SSLSocketFactory socketFactory) {
                connectOptions.setSocketFactory(socketFactory);
                connectToServer();
            }
        };
        connectTask.execute();
    }

    /**
     * True only if a process named exactly packageName has foreground importance; a null process
     * list counts as background.
     */
    public final boolean checkProcessForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when no client was built, which happens when the settings or their client id
     * were missing.
     */
    public boolean isConnected() {
        if (mqttClient != null)
            return mqttClient.isConnected();
        else
            return false;
    }

    /**
     * Builds the payload from chatItem when it is given, and otherwise from chatClientItem. A null
     * topic or a missing client makes the call do nothing at all.
     */
    public void publishChat(final String topic, ChatItem chatItem, ChatClientItem chatClientItem) {
        MqttMessage message = new MqttMessage();
        if (topic != null && mqttClient != null) {
            if (chatItem != null) {
                String fixTopic = ChatUtils.normalizeTopic(topic);
                String mqttMsg;
                // Records the normalized topic as the current one in ChatRingManager, while the
                // publish below still uses the topic as given.
                ChatRingManager.getInstance().setCurrentTopic(fixTopic);
                JSONObject chatObject = new JSONObject();
                JSONObject chatJSONObject = new JSONObject();
                try {
                    // This JSON shape comes back as the delivered payload in deliveryComplete,
                    // which parses it into a ChatItem. The shape has chat with text and file, then
                    // cmd, mine, msg_id and time_stamp.
                    chatJSONObject.put("text", chatItem.getChat().getText());
                    chatJSONObject.put("file", chatItem.getChat().getFile());
                    chatObject.put("chat", chatJSONObject);
                    chatObject.put("cmd", chatItem.getCmd());
                    chatObject.put("mine", chatItem.isMine());
                    chatObject.put("msg_id", chatItem.getMsgId());
                    chatObject.put("time_stamp", chatItem.getTimeStamp());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                mqttMsg = chatObject.toString();
                // The message id only labels the message locally (Paho ignores it on publish), and
                // both payload kinds are sent at QoS 2.
                message.setId(chatItem.getMsgId().hashCode());
                message.setPayload(mqttMsg.getBytes());
                message.setQos(2);
            } else if (chatClientItem != null) {
                JSONObject chatObject = new JSONObject();
                try {
                    chatObject.put("client_id", chatClientItem.getClientId());
                    chatObject.put("cmd", chatClientItem.getCmd());
                    chatObject.put("from_client_id", chatClientItem.getFromClientId());
                    chatObject.put("mine", chatClientItem.isMine());
                    chatObject.put("msg_id", chatClientItem.getMsgId());
                    chatObject.put("time_stamp", chatClientItem.getTimeStamp());
                    chatObject.put("topic", chatClientItem.getTopic());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                message.setId(chatClientItem.getMsgId().hashCode());
                message.setPayload(chatObject.toString().getBytes());
                message.setQos(2);
            }
            try {
                // The exact topic cmd/ is never published to. That topic, or a null payload, shows
                // a short failure toast on the activity that was set instead.
                if (mqttClient != null && !topic.equals("cmd/") && message.getPayload() != null) {
                    mqttClient.publish(topic, message);
                } else {
                    Toast.makeText(activity, "Failure: \u4f3a\u670d\u5668\u9023\u7d50\u5931\u6557", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Subscribes at QoS 2, and null or empty topics are ignored. Both listener outcomes are
     * ignored, and an exception thrown by subscribe is only logged.
     */
    public void subscribeTopic(final String topic) {
        if (mqttClient != null && topic != null && topic.length() > 0) {
            try {
                mqttClient.subscribe(topic, 2, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    }
                });
            } catch (Exception e) {
                System.err.println("Exception whilst subscribing");
                e.printStackTrace();
            }
        }
    }

    public void unsubscribeTopic(final String topic) {
        // Unsubscribes only when a client exists and its server URI is not empty; any error is
        // logged.
        if (mqttClient != null && mqttClient.getServerURI().length() > 0) {
            try {
                mqttClient.unsubscribe(topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These static accessors expose an instance's fields and its foreground check to other code.
     */
    public static TaxiApp getApp(MqttConnection connection) {
        return connection.app;
    }

    public static Activity getActivity(MqttConnection connection) {
        return connection.activity;
    }

    public static MqttInfoItem getMqttInfo() {
        return mqttInfo;
    }

    public static MqttConnectOptions getConnectOptions(MqttConnection connection) {
        return connection.connectOptions;
    }

    public static boolean checkProcessForeground(MqttConnection connection, Context context, String packageName) {
        return connection.checkProcessForeground(context, packageName);
    }
}
