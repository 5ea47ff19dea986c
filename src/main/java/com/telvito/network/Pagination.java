package com.telvito.network;

import com.telvito.entity.Status;

import java.util.ArrayList;

/**
 * One page of statuses; last is true when no page follows it.
 */
public class Pagination {

    private ArrayList<Status> collection;
    private boolean last;

    public Pagination(ArrayList<Status> collection, boolean last) {
        this.collection = collection;
        this.last = last;
    }

    public ArrayList<Status> getCollection() {
        return this.collection;
    }

    public boolean isLast() {
        return this.last;
    }
}
