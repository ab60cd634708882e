// Stand-in for Airbridge's SDK (not served by any registry); see README "Stand-ins".
package co.ab180.airbridge;

import android.net.Uri;

/**
 * Stand-in (see Airbridge): receives the deep link that Airbridge.getDeeplink finds.
 */
public interface DeeplinkCallback {
    void onSuccess(Uri uri);
}
