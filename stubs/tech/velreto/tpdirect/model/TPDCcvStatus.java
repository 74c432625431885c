// Stand-in for the TapPay Direct SDK's CCV field status (the SDK is not a served package).
package tech.velreto.tpdirect.model;

public class TPDCcvStatus {
    public enum Status { EMPTY, TYPING, OK, ERROR }

    private Status status = Status.EMPTY;

    public static TPDCcvStatus newInstance() {
        return new TPDCcvStatus();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
