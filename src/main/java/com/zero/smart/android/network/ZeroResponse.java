/*
 * Server response envelope: code and summary drive ZeroNetworkCallback's dispatch, and data holds
 * the payload. ListData adds a list with a hasNext paging flag.
 */
package com.zero.smart.android.network;

import com.zero.network.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZeroResponse<T> extends BaseEntity {
    public String code;
    public String summary;
    public T data;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    public static class Data implements Serializable {
        public String msg;
    }

    public static class ListData<T> extends Data {
        public boolean hasNext;
        public ArrayList<T> list;
    }
}
