// Stand-in for the Nimbus SDK (adsbynimbus): a winning bid (never made by an auction without bids).
package com.adsbynimbus.request;

public abstract class NimbusResponse {
}
