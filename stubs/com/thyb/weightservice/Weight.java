// Stand-in for the built-in scale service's com.thyb.weightservice.Weight (device AIDL parcelable):
// one weight reading.
package com.thyb.weightservice;

public class Weight {
    private int netWeight;
    private int tareWeight;
    private int pointnumber;
    private int overLoadMark;
    private int openZeroHighMark;
    private int openZeroLowMark;

    public int getNetWeight() {
        return netWeight;
    }

    public int getTareWeight() {
        return tareWeight;
    }

    public int getPointnumber() {
        return pointnumber;
    }

    public int getOverLoadMark() {
        return overLoadMark;
    }

    public int getOpenZeroHighMark() {
        return openZeroHighMark;
    }

    public int getOpenZeroLowMark() {
        return openZeroLowMark;
    }
}
