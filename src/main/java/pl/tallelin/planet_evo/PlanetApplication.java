/*
 * Starts the push service when the application process is created. Any exception from startService
 * is printed, and startup carries on.
 */
package pl.tallelin.planet_evo;

import android.app.Application;
import android.content.Intent;

public class PlanetApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            startService(new Intent(this, EvreLiaPushIntentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
