// Stand-in for the game's JavaScript engine (a host program): keeps and logs each script, in order.
package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JsEngine {
    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        Log.d("JsEngine", script);
        scripts.add(script);
    }
}
