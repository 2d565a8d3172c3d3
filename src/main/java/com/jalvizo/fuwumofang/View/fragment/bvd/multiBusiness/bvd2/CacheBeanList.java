/*
 * Serializable holder for a list of Bvd2CacheBean entries, starting empty.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheBeanList implements Serializable {
    public List<Bvd2CacheBean> mBvd2CacheBeanList = new ArrayList<>();
}
