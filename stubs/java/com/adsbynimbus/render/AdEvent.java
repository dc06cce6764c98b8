// Stand-in for the Nimbus SDK (adsbynimbus): events of a rendered ad.
package com.adsbynimbus.render;

public enum AdEvent {
    LOADED
}
