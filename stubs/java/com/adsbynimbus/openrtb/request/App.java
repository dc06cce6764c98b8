// Stand-in for the Nimbus SDK (adsbynimbus): the OpenRTB app object.
package com.adsbynimbus.openrtb.request;

public class App {
    public final String name;
    public final String bundle;
    public final String domain;
    public final String storeurl;
    public final Publisher publisher;

    /**
     * Unlike the SDK's App, this drops ver, keywords, categories, privacypolicy and paid.
     */
    public App(String name, String bundle, String domain, String storeurl, String ver, String keywords,
               String[] cat, String[] sectioncat, String[] pagecat, Byte privacypolicy, Byte paid, Publisher publisher) {
        this.name = name;
        this.bundle = bundle;
        this.domain = domain;
        this.storeurl = storeurl;
        this.publisher = publisher;
    }
}
