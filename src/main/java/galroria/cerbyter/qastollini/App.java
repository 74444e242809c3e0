/*
 * Creates the first Prefs instance when the process starts and loads the stored balance, logging
 * any parse failure.
 */
package galroria.cerbyter.qastollini;

import android.app.Application;

public class App extends Application {

    @Override public void onCreate() {
        super.onCreate();

        Prefs prefs = new Prefs(this);
        try {
            prefs.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
