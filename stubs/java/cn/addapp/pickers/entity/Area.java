/* Stand-in for the unserved library android-pickers (package cn.addapp.pickers.entity): only the members this app calls. */
package cn.addapp.pickers.entity;

/**
 * A named area: the common part of Province, City and County.
 */
public abstract class Area {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
