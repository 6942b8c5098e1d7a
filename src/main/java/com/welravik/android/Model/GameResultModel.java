/*
 * Holds one date and its GRModel results for GameResultAdapter; the setter stores and the getter
 * returns the same list object.
 */
package com.welravik.android.Model;

import java.util.ArrayList;

/**
 * The results of one date.
 */
public class GameResultModel {

    private String date;
    private ArrayList<GRModel> arrayList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<GRModel> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<GRModel> arrayList) {
        this.arrayList = arrayList;
    }
}
