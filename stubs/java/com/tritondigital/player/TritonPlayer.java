// Stand-in for the Triton Digital player SDK (see MediaPlayer.java).
package com.tritondigital.player;

import android.content.Context;
import android.os.Bundle;

public class TritonPlayer extends MediaPlayer {
    public TritonPlayer(Context context, Bundle settings) {
    }
}
