// Stand-in for in.workarounds.bundler.parceler.ParcelerSerializer (bundler-parceler, not served by
// any registry). Stores a @Parcel object in a Bundle through Parceler's generated wrapper and reads
// it back the same way.
package in.workarounds.bundler.parceler;

import android.os.Bundle;

import org.parceler.Parcels;

public class ParcelerSerializer {

    public void put(String key, Object value, Bundle bundle) {
        bundle.putParcelable(key, Parcels.wrap(value));
    }

    /**
     * Returns null when the key is absent.
     */
    public <T> T get(String key, Bundle bundle) {
        return Parcels.unwrap(bundle.getParcelable(key));
    }
}
