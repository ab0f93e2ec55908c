/* Stand-in for the unserved library android-pickers (package cn.addapp.pickers.entity): only the members this app calls. */
package cn.addapp.pickers.entity;

/**
 * A county or district, the lowest level of the address data.
 */
public class County extends Area {
}
