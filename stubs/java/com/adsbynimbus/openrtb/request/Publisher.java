// Stand-in for the Nimbus SDK (adsbynimbus): the OpenRTB publisher object.
package com.adsbynimbus.openrtb.request;

public class Publisher {
    public final String name;
    public final String domain;

    public Publisher(String name, String domain, String[] cat) {
        this.name = name;
        this.domain = domain;
    }
}
