package com.mirabex.tunekast3.test;

import android.app.Activity;
import android.view.View;

/**
 * A test scenario the testing module runs at the app's test points (TestingHelper.test / prepareTestData);
 * named by the testerClass config key.
 */
public interface Tester {
    String getName();

    String getDescription();

    <T> T prepareTestData(int pointId, T model, Object... parameters);

    void executeTest(int pointId, Object... parameters);

    /** A view to edit the configuration, or null to edit it as text; onDone closes the editor. */
    View createConfigurationView(Activity activity, Runnable onDone);

    Object getConfiguration();

    void setConfiguration(String configuration);
}
