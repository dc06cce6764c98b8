package com.mirabex.tunekast3.utils.weather;

/**
 * Hears how a weather or traffic audio report started by AudioServiceController.startWeatherAudio goes.
 */
public interface WeatherAudioListener {
    /** What was playing before the report, to hand back to AudioServiceController.restoreCurrent. */
    void setStoredAudioServiceState(Object audioServiceStoreData);

    void onFailReceiveWeather();

    /** 0: location not allowed, 1: location not found. */
    void onFailReceiveLocation(int errorCode);

    void onAudioStarted();

    void onAudioStopped();

    void onErrorFromService(String error);
}
