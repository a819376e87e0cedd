/*
 * Keeps shopActivity.billingService in step with the billing service binding: on connect it stores
 * the result of com.a.a.a.b.a(iBinder), and on disconnect it resets the field to null.
 */
package pl.tallelin.planet_evo.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ShopServiceConnection implements ServiceConnection {
    final ShopActivity shopActivity;

    ShopServiceConnection(ShopActivity shopActivity) {
        this.shopActivity = shopActivity;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        shopActivity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        shopActivity.billingService = com.a.a.a.b.a(iBinder);
    }
}
