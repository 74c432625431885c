package unnamed;

import android.app.Activity;

/**
 * Opens and closes the chat's MQTT link (MqttConnection) as chat screens come and go; the screen
 * given to connect receives the link's events.
 */
public class MqttManager {
    public static MqttManager instance;

    public static MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    public void connect(Activity activity) {
        MqttConnection connection = MqttConnection.getInstance();
        connection.setActivity(activity);
        if (!connection.isConnected()) {
            connection.connectToServer();
        }
    }

    public void disconnect() {
        MqttConnection connection = MqttConnection.getInstance();
        if (connection.isConnected()) {
            try {
                connection.mqttClient.disconnect();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
