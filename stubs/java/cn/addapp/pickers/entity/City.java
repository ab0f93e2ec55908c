/* Stand-in for the unserved library android-pickers (package cn.addapp.pickers.entity): only the members this app calls. */
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A city with its counties (filled from the address data by Gson).
 */
public class City extends Area {
    private List<County> counties;

    public List<County> getCounties() {
        return counties == null ? new ArrayList<County>() : counties;
    }
}
