/*
 * Stand-in for the address picker task of the unserved library android-pickers (its sample app,
 * package cn.addapp.androidpickers): only the members this app calls.
 */
package cn.addapp.androidpickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * Loads the address data (province, city, county) from the asset {@value #ASSET_NAME} in the
 * background, then asks for the province, the city and the county in turn, one list dialog each,
 * and reports the choice to the callback. A hidden province level uses the starting province
 * (or the first one); a hidden county level, or a city without counties, reports a null county.
 * The execute arguments are the starting province, city and county names; an area matches when
 * its name starts with the given one ("贵州" matches "贵州省"). If the asset is missing or
 * unreadable, onAddressInitFailed is called instead. "取消" in a dialog ends without a report.
 *
 * The asset is a JSON array of {"areaName", "cities": [{"areaName", "counties": [{"areaName"}]}]}.
 */
public class AddressPickTask extends AsyncTask<String, Void, List<Province>> {
    public static final String ASSET_NAME = "city.json";
    private static final String TAG = "AddressPickTask";

    private final Activity activity;
    private boolean hideProvince;
    private boolean hideCounty;
    private Callback callback;
    private String startProvince = "";
    private String startCity = "";
    private String startCounty = "";

    public interface Callback {

        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private interface OnChosen {

        void chosen(int index);
    }

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Province> doInBackground(String... names) {
        if (names != null) {
            startProvince = names.length > 0 && names[0] != null ? names[0] : "";
            startCity = names.length > 1 && names[1] != null ? names[1] : "";
            startCounty = names.length > 2 && names[2] != null ? names[2] : "";
        }
        try (Reader reader = new InputStreamReader(activity.getAssets().open(ASSET_NAME), StandardCharsets.UTF_8)) {
            Province[] all = new Gson().fromJson(reader, Province[].class);
            List<Province> provinces = new ArrayList<>();
            if (all != null) {
                for (Province province : all) {
                    // A province needs a name and at least one city to be offered.
                    if (province != null && province.getAreaName() != null && !province.getCities().isEmpty()) {
                        provinces.add(province);
                    }
                }
            }
            return provinces;
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, "cannot read the address data " + ASSET_NAME, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Province> provinces) {
        if (callback == null || activity.isFinishing()) {
            return;
        }
        if (provinces == null || provinces.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        if (hideProvince) {
            pickCity(provinces.get(indexOf(provinces, startProvince)));
        } else {
            choose("选择省份", provinces, startProvince, index -> pickCity(provinces.get(index)));
        }
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        choose("选择城市", cities, startCity, index -> pickCounty(province, cities.get(index)));
    }

    private void pickCounty(final Province province, final City city) {
        final List<County> counties = city.getCounties();
        if (hideCounty || counties.isEmpty()) {
            callback.onAddressPicked(province, city, null);
            return;
        }
        choose("选择区县", counties, startCounty,
                index -> callback.onAddressPicked(province, city, counties.get(index)));
    }

    /** One list dialog; the starting area is checked, a tap chooses and closes it. */
    private void choose(String title, List<? extends Area> areas, String startName, final OnChosen onChosen) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(names, indexOf(areas, startName), (dialog, which) -> {
                    dialog.dismiss();
                    onChosen.chosen(which);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (name != null && !name.isEmpty()) {
            for (int i = 0; i < areas.size(); i++) {
                String areaName = areas.get(i).getAreaName();
                if (areaName != null && areaName.startsWith(name)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
