package unnamed;

/**
 * One choice offered by the call-case service: a goods category or a payment type, with the code
 * sent back in an order and the name shown to the user.
 */
public class CallCaseOption {
    public String code;
    public String name;

    public CallCaseOption(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
