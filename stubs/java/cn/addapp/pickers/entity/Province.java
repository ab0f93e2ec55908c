/* Stand-in for the unserved library android-pickers (package cn.addapp.pickers.entity): only the members this app calls. */
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities (filled from the address data by Gson).
 */
public class Province extends Area {
    private List<City> cities;

    public List<City> getCities() {
        return cities == null ? new ArrayList<City>() : cities;
    }
}
