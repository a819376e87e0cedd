package pl.tallelin.planet_evo.activities;

import com.google.android.gms.ads.a_2;

/**
 * Logs load success or the failure code to standard output after the base handling; nothing is
 * retried here.
 */
class AdLoadListener extends a_2 {

    final MainActivity activity;

    AdLoadListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        System.out.println( "add failed to load " + errorCode );
    }

    @Override
    public void a() {
        super.a();
        System.out.println( "add loaded" );
    }
}
