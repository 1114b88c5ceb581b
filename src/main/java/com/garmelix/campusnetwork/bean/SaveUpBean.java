/*
 * Holds an int Flag and a String Message. AddTalkActivity closes on Flag 1 and shows Message
 * either way.
 */
package com.garmelix.campusnetwork.bean;

public class SaveUpBean {

    private int Flag;
    private String Message;

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int Flag) {
        this.Flag = Flag;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
