// Stand-in for the Nimbus SDK (adsbynimbus): a rendered ad and its listeners.
package com.adsbynimbus.render;

import com.adsbynimbus.NimbusError;

import java.util.ArrayList;
import java.util.List;

public abstract class AdController {
    public interface Listener {
        void onAdEvent(AdEvent adEvent);

        void onError(NimbusError error);
    }

    public final List<Listener> listeners = new ArrayList<Listener>();
}
