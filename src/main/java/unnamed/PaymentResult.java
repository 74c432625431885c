/*
 * Pairs a numeric result code with a message, built either directly or from a TPDResponseStatus.
 */
package unnamed;

import tech.velreto.tpdirect.constant.TPDResponseStatus;

public class PaymentResult {

    public String message;
    public Integer code;

    public PaymentResult(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public static PaymentResult fromStatus(TPDResponseStatus status) {
        return new PaymentResult(status.m(), status.k());
    }

    public String getMessage() {
        return message;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Success means a code of exactly 0. Any other value, such as -1 or 88, counts as failure.
     */
    public Boolean isSuccess() {
        return code == 0;
    }

}
