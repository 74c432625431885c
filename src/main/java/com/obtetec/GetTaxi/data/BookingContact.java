/*
 * Holds a booking contact's name and phone, set through the public constructor and only read
 * afterwards.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

public class BookingContact implements Serializable {

    private String name, phone;

    private BookingContact() {
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public BookingContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }


}
