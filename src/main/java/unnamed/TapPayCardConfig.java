package unnamed;

/**
 * What the Google Pay sheet asks the payer for: phone number, shipping address and e-mail. All
 * false until set.
 */
public class TapPayCardConfig {
    public boolean phoneNumberRequired = false;
    public boolean shippingAddressRequired = false;
    public boolean emailRequired = false;

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public boolean isPhoneNumberRequired() {
        return phoneNumberRequired;
    }

    public boolean isShippingAddressRequired() {
        return shippingAddressRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        this.emailRequired = emailRequired;
    }

    public void setPhoneNumberRequired(boolean phoneNumberRequired) {
        this.phoneNumberRequired = phoneNumberRequired;
    }

    public void setShippingAddressRequired(boolean shippingAddressRequired) {
        this.shippingAddressRequired = shippingAddressRequired;
    }
}
