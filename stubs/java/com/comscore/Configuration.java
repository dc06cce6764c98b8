// Stand-in for the comScore Analytics SDK 6 (see Analytics.java).
package com.comscore;

import java.util.ArrayList;

public class Configuration {
    private final ArrayList<PublisherConfiguration> clients = new ArrayList<PublisherConfiguration>();
    private String applicationName;

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public String toString() {
        return "app=" + applicationName + " publishers=" + clients;
    }
}
