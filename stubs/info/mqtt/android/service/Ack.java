// Stand-in for the Ack type of the info.mqtt.android.service library (not served): how received
// messages are acknowledged.
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK,
    MANUAL_ACK
}
