/*
 * Loads the address tree off the main thread and then lets the user pick a province, city and
 * county on three linked wheels in a dialog. doInBackground stores the starting names and parses
 * the assets JSON into nested Area nodes. onPostExecute either reports failure to the callback or
 * hands the tree to showPicker. That method fills the wheels, changes lower wheels when an upper
 * one moves, and on confirm reads the wheel values back into library address objects. The setters
 * are read only when the dialog is built, so they must be called before execute.
 */
package net.quamebex.teenagers.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the province / city / county data from the assets file {@value #ADDRESS_FILE} in the
 * background, then lets the user pick an address in a dialog of wheels.
 *
 * <p>{@code execute(province, city[, county])} gives the names the wheels start on; a name
 * matches an entry that equals it or that it is the start of ("福建" matches "福建省"). Unknown
 * or missing names start on the first entry.
 *
 * <p>The data file is a JSON array of provinces:
 * {@code [{"name":"福建省","cities":[{"name":"福州市","counties":["鼓楼区"]}]}]}.
 */
public class AddressPickTask extends AsyncTask<String, Void, List<AddressPickTask.Area>> {

    private static final String TAG = "AddressPickTask";
    /** Assets file holding the address data. */
    private static final String ADDRESS_FILE = "address.json";

    /**
     * Used for the assets, for both dialogs and for the isFinishing check; the task holds it until
     * it ends.
     */
    private final Activity activity;
    /**
     * The final true in ProgressDialog.show makes it cancelable by back; no cancel listener is
     * set, so the task still runs and may still show the picker.
     */
    private ProgressDialog dialog;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    /**
     * An empty name means no preference: indexOf returns 0 for it, so the wheel starts on the
     * first entry.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the province wheel: the pick then stays in the province the task starts on.
     */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /**
     * Hides the county wheel: the picked county is then null.
     */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected List<Area> doInBackground(String... params) {
        // Names missing from params keep their "" default.
        if (params != null) {
            if (params.length > 0 && params[0] != null) {
                selectedProvince = params[0];
            }
            if (params.length > 1 && params[1] != null) {
                selectedCity = params[1];
            }
            if (params.length > 2 && params[2] != null) {
                selectedCounty = params[2];
            }
        }
        // Declared outside the try so that finally can close it on every path.
        InputStream in = null;
        try {
            in = activity.getAssets().open(ADDRESS_FILE);
            // The whole file is collected as bytes and decoded once, so a multi-byte UTF-8
            // character split across two 4096-byte reads is still decoded correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return parseProvinces(new JSONArray(out.toString("UTF-8")));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + ADDRESS_FILE, e);
            // A null result makes onPostExecute report onAddressInitFailed.
            return null;
        } catch (JSONException e) {
            Log.e(TAG, "cannot parse " + ADDRESS_FILE, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "close " + ADDRESS_FILE, e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(List<Area> provinces) {
        // The progress dialog is dismissed first, even when the activity is finishing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // No dialog is shown and no callback is made for a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // An empty list also counts as a failure, because showPicker calls provinces.get on the
        // chosen index.
        if (provinces == null || provinces.isEmpty()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        showPicker(provinces);
    }

    /**
     * A missing province or city "name" throws, and the resulting JSONException makes the task
     * return null. Missing "cities" or "counties" arrays just leave children empty.
     */
    private static List<Area> parseProvinces(JSONArray array) throws JSONException {
        List<Area> provinces = new ArrayList<Area>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject province = array.getJSONObject(i);
            Area p = new Area(province.getString("name"));
            JSONArray cities = province.optJSONArray("cities");
            for (int j = 0; cities != null && j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                Area c = new Area(city.getString("name"));
                JSONArray counties = city.optJSONArray("counties");
                for (int k = 0; counties != null && k < counties.length(); k++) {
                    // Counties are plain strings and become leaf nodes with no children.
                    c.children.add(new Area(counties.getString(k)));
                }
                p.children.add(c);
            }
            provinces.add(p);
        }
        return provinces;
    }

    private void showPicker(final List<Area> provinces) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Hidden wheels are still created but not added to the layout, so the listeners and
        // getValue calls below work the same way. A hidden province wheel keeps its starting
        // index.
        final NumberPicker provinceWheel = newWheel(layout, !hideProvince);
        final NumberPicker cityWheel = newWheel(layout, true);
        final NumberPicker countyWheel = newWheel(layout, !hideCounty);

        int p = indexOf(provinces, selectedProvince);
        setItems(provinceWheel, provinces, p);
        // A province with no cities gives an empty list. indexOf then returns 0, and setItems
        // shows a single blank entry.
        List<Area> cities = provinces.get(p).children;
        int c = indexOf(cities, selectedCity);
        setItems(cityWheel, cities, c);
        // The empty check avoids cities.get(0) on a province without cities.
        setItems(countyWheel, cities.isEmpty() ? new ArrayList<Area>() : cities.get(c).children,
                cities.isEmpty() ? 0 : indexOf(cities.get(c).children, selectedCounty));

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Choosing another province resets both the city and county wheels to their first
                // entries.
                List<Area> newCities = provinces.get(newVal).children;
                setItems(cityWheel, newCities, 0);
                setItems(countyWheel, newCities.isEmpty() ? new ArrayList<Area>()
                        : newCities.get(0).children, 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                List<Area> currentCities = provinces.get(provinceWheel.getValue()).children;
                // If the province has no cities, the city wheel shows one blank entry at value 0
                // while currentCities is empty; the check stops get(0) from throwing.
                if (newVal < currentCities.size()) {
                    setItems(countyWheel, currentCities.get(newVal).children, 0);
                }
            }
        });

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback == null) {
                            return;
                        }
                        // The wheel values are read when the user confirms, not tracked while the
                        // wheels move.
                        Area province = provinces.get(provinceWheel.getValue());
                        // With no cities, the blank city entry maps to a null city and also a null
                        // county.
                        Area city = province.children.isEmpty() ? null
                                : province.children.get(cityWheel.getValue());
                        // With the county wheel hidden, the county is null even though that wheel
                        // still holds entries.
                        Area county = hideCounty || city == null || city.children.isEmpty() ? null
                                : city.children.get(countyWheel.getValue());
                        callback.onAddressPicked(toProvince(province), toCity(city), toCounty(county));
                    }
                })
                .show();
    }

    private NumberPicker newWheel(LinearLayout parent, boolean visible) {
        NumberPicker wheel = new NumberPicker(activity);
        // Blocking descendants stops the soft keyboard from opening to edit the wheel's text.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (visible) {
            // A width of 0 with weight 1 makes the added wheels share the row width equally.
            parent.addView(wheel, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return wheel;
    }

    /**
     * Shows {@code items} on the wheel and selects {@code selected}. An empty list shows one
     * blank entry.
     */
    private static void setItems(NumberPicker wheel, List<Area> items, int selected) {
        // At least one slot is kept so that an empty list still has a valid range of 0..0.
        String[] names = new String[Math.max(items.size(), 1)];
        // This blank entry stays only when items is empty; otherwise the loop overwrites it.
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).name;
        }
        // The displayed values must be cleared before the range shrinks below their count.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // For example, three names give the range 0..2.
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // Out-of-range indexes are clamped: 5 with three names selects 2, and -1 selects 0.
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }

    /**
     * Index of the entry named {@code name} (equal, or starting with it), 0 when none.
     */
    private static int indexOf(List<Area> areas, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        // The exact pass runs first, so it wins over an earlier prefix match. For name "AB" in
        // ["ABC", "AB"], the result is 1, while the prefix pass alone would give 0.
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).name.equals(name)) {
                return i;
            }
        }
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).name.startsWith(name)) {
                return i;
            }
        }
        // When nothing matches, the first entry is used instead of reporting a miss.
        return 0;
    }

    /**
     * Null stays null, which is how a missing city or county reaches the callback; only the area
     * name is filled in.
     */
    private static Province toProvince(Area area) {
        if (area == null) {
            return null;
        }
        Province province = new Province();
        province.setAreaName(area.name);
        return province;
    }

    private static City toCity(Area area) {
        if (area == null) {
            return null;
        }
        City city = new City();
        city.setAreaName(area.name);
        return city;
    }

    private static County toCounty(Area area) {
        if (area == null) {
            return null;
        }
        County county = new County();
        county.setAreaName(area.name);
        return county;
    }

    /**
     * One entry of the address data with the entries below it.
     */
    static class Area {
        final String name;
        /**
         * For a province this holds its cities, for a city its counties; county nodes keep this
         * list empty.
         */
        final List<Area> children = new ArrayList<Area>();

        Area(String name) {
            this.name = name;
        }
    }

    /**
     * Told the result of the task.
     */
    public interface Callback {

        /** The address data could not be loaded. */
        void onAddressInitFailed();

        /** The user confirmed a pick; county is null when the county wheel is hidden. */
        void onAddressPicked(Province province, City city, County county);
    }
}
