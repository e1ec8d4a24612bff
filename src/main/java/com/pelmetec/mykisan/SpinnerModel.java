/*
 * Holds a spinner entry's name and a checked flag, exposed through plain getters and setters.
 */
package com.pelmetec.mykisan;

public class SpinnerModel {
    String name;
    boolean setCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSetCheck() {
        return setCheck;
    }

    public void setSetCheck(boolean setCheck) {
        this.setCheck = setCheck;
    }
}
