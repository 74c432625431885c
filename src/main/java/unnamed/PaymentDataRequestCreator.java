/*
 * Rebuilds a PaymentDataRequest from a safe-parcel Parcel. It finds where the object ends, reads
 * field ids 1 through 11 into typed locals, skips any other id, and checks that reading stopped
 * exactly at the end. Nested objects are built with their own CREATORs, and all values go to the
 * constructor in id order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.ShippingAddressRequirements;
import com.google.android.gms.wallet.TransactionInfo;

import java.util.ArrayList;

public final class PaymentDataRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean booleanField1 = false;
        boolean booleanField2 = false;
        boolean booleanField4 = false;
        // Field 9 defaults to true while the other booleans default to false, so a parcel without
        // id 9 produces true.
        boolean booleanField9 = true;
        CardRequirements cardRequirements = null;
        ShippingAddressRequirements shippingAddressRequirements = null;
        ArrayList listField6 = null;
        PaymentMethodTokenizationParameters tokenizationParameters = null;
        TransactionInfo transactionInfo = null;
        String stringField10 = null;
        Bundle bundleField11 = null;

        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    booleanField1 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 2:
                    booleanField2 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 3:
                    // Reads a nested object of the given type from its length-prefixed field.
                    cardRequirements = SafeParcelReader.createParcelable(parcel, header, CardRequirements.CREATOR);
                    continue;
                case 4:
                    booleanField4 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 5:
                    shippingAddressRequirements = SafeParcelReader.createParcelable(parcel, header, ShippingAddressRequirements.CREATOR);
                    continue;
                case 6:
                    // Field 6 is read as a list of Integers.
                    listField6 = SafeParcelReader.createIntegerList(parcel, header);
                    continue;
                case 7:
                    tokenizationParameters = SafeParcelReader.createParcelable(parcel, header, PaymentMethodTokenizationParameters.CREATOR);
                    continue;
                case 8:
                    transactionInfo = SafeParcelReader.createParcelable(parcel, header, TransactionInfo.CREATOR);
                    continue;
                case 9:
                    booleanField9 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 10:
                    stringField10 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 11:
                    // Field 11 is read as a Bundle; it stays null when absent.
                    bundleField11 = SafeParcelReader.createBundle(parcel, header);
                    continue;
                default:
                    // Unknown ids are skipped by their encoded size. As the last case, this needs
                    // no continue.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws if reading did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order, 1 through 11.
        return new PaymentDataRequest(booleanField1, booleanField2, cardRequirements, booleanField4,
                shippingAddressRequirements, listField6, tokenizationParameters, transactionInfo, booleanField9,
                stringField10, bundleField11);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PaymentDataRequest[size];
    }
}
