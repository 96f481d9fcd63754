/*
 * A mutable contact record; the no-arg constructor gives index -1 with empty name and number, and
 * both constructors set status to -1.
 */
package com.evletec.recording;

public class Contact {
    public int index;
    public String name, number;
    public int status;

    public Contact() {
        index = -1;
        name = "";
        number = "";
        status = -1;
    }

    public Contact(int index, String name, String number) {
        this.index = index;
        this.name = name;
        this.number = number;
        this.status = -1;
    }

}
