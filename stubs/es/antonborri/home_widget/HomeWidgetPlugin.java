// Stand-in for the home_widget Flutter plugin: the data Dart saves for widgets lives in the
// SharedPreferences file "HomeWidgetPreferences".
package es.antonborri.home_widget;

import android.content.Context;
import android.content.SharedPreferences;

public final class HomeWidgetPlugin {
    public static final String PREFERENCES = "HomeWidgetPreferences";

    private HomeWidgetPlugin() {}

    public static SharedPreferences getData(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
