/*
 * The reply for account records, adding a list of Note to DnAck; notes stays null until it is set.
 */
package com.raltaro.tools;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * keepAccount.do 的应答：服务器上的记账记录。
 */
public class DnNoteProtocol extends DnAck {

    private ArrayList<Note> notes;

    public ArrayList<Note> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<Note> notes) {
        this.notes = notes;
    }
}
