package com.google.android.gms.wearable;

/**
 * Stand-in for the Wearable DataMapItem: a copy of the map that a DataItem holds.
 */
public class DataMapItem {

    private final DataMap dataMap = new DataMap();

    private DataMapItem(DataItem dataItem) {
        dataMap.putAll(dataItem.dataMap);
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem);
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
