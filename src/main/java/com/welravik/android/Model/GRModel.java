package com.welravik.android.Model;

/**
 * One result of a date: its position, patti (point) and number.
 */
public class GRModel {

    private String count, point, number;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
