/*
 * Holds a mutable list of items, each with a byte type, a text label and an optional byte payload.
 * getItems returns the live list, so changes made through it show here.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public class RecordList {
    public static class Item {
        public byte type;
        public String label;
        public byte[] payload;

        public Item() {
            type = 0;
            label = "";
            payload = null;
        }
    }

    public ArrayList<Item> items;

    public RecordList() {
        items = new ArrayList<>();
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    public void removeItem(Item item) {
        items.remove(item);
    }
}
