/*
 * Wraps a string list passed in; getList returns that same list instance.
 */
package com.raltaro.anew;

import java.util.ArrayList;

public class FirstEvent{

    private ArrayList<String>list=new ArrayList<>();
    public FirstEvent(ArrayList<String>list) {
        this.list=list;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
