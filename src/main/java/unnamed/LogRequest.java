/*
 * Describes one upload request of log events: client info, the event list, a source given as a
 * number or a name, a QoS tier, and wall-clock and uptime request times. builder() returns a
 * LogRequestBuilderImpl, and build produces the request from the values passed to its setters.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.QosTier;

import java.util.List;

import unnamed.LogRequestImpl.LogRequestBuilderImpl;

public abstract class LogRequest {
    public abstract ClientInfo getClientInfo();

    public abstract List<LogEvent2> getLogEvents();

    /**
     * Boxed Integer, so unlike the other numeric fields it can be null.
     */
    public abstract Integer getSourceNumber();

    public abstract String getLogSource();

    public abstract QosTier getQosTier();

    public abstract long getRequestTimeMs();

    public abstract long getRequestUptimeMs();

    public static Builder builder() {
        return new LogRequestBuilderImpl();
    }


    public abstract static class Builder {
        public abstract LogRequest build();

        public abstract LogRequest.Builder setClientInfo(ClientInfo clientInfo);

        public abstract LogRequest.Builder setLogEvents(List<LogEvent2> logEvents);

        public abstract Builder setSourceNumberObject(Integer sourceNumber);

        /**
         * Boxes the int and delegates, so both setters end in the same abstract method;
         * setLogSourceName below does the same for setLogSource.
         */
        public Builder setSourceNumber(int sourceNumber) {
            return setSourceNumberObject(sourceNumber);
        }

        public abstract Builder setLogSource(String logSource);

        public Builder setLogSourceName(String logSourceName) {
            return setLogSource(logSourceName);
        }

        public abstract Builder setQosTier(QosTier qosTier);

        public abstract Builder setRequestTimeMs(long requestTimeMs);

        public abstract Builder setRequestUptimeMs(long requestUptimeMs);
    }

}
