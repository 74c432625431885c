// Stand-in for the TapPay Direct SDK's input checks (the SDK is not a served package): set-up
// values present, card number of 13 to 19 digits passing the Luhn check, expiry as a month and a
// two-digit year not in the past, CCV of 3 or 4 digits.
package unnamed;

import java.util.Calendar;

public final class ParamValidator {
    private ParamValidator() {
    }

    public static boolean isValidAppId(int appId) {
        return appId > 0;
    }

    public static boolean isValidAppKey(String appKey) {
        return appKey != null && appKey.length() > 0;
    }

    public static boolean isValidPackageName(String packageName) {
        return packageName != null && packageName.length() > 0;
    }

    public static boolean isValidDeviceId(String deviceId) {
        return deviceId != null && deviceId.length() > 0;
    }

    public static boolean isValidCardNumber(StringBuffer number) {
        if (number.length() < 13 || number.length() > 19 || !isDigits(number)) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static boolean isValidExpiry(StringBuffer year, StringBuffer month) {
        if (year.length() != 2 || month.length() < 1 || month.length() > 2 || !isDigits(year) || !isDigits(month)) {
            return false;
        }
        int y = 2000 + Integer.parseInt(year.toString());
        int m = Integer.parseInt(month.toString());
        if (m < 1 || m > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return y > thisYear || (y == thisYear && m >= now.get(Calendar.MONTH) + 1);
    }

    public static boolean isValidCcv(StringBuffer ccv) {
        return (ccv.length() == 3 || ccv.length() == 4) && isDigits(ccv);
    }

    private static boolean isDigits(StringBuffer value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }
        return true;
    }
}
