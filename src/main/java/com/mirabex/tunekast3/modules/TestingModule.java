/*
 * Keeps the set of enabled tester feature ids. initialize seeds it from a list of names, and
 * switchFeature and hasFeature change and query it at run time under the instance lock. The
 * model-preparing hooks pass data through unchanged.
 */
package com.mirabex.tunekast3.modules;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * The testers' switches; parameters: context, the features turned on (testingProperties: their names,
 * separated by commas, spaces or semicolons).
 */
public class TestingModule extends ApplicationModule implements TestingHelper.TestingExtention {

    private final HashSet<Integer> features = new HashSet<Integer>();

    @Override
    public void initialize(Object... params) {
        String properties = (String) params[1];
        if (!TextUtils.isEmpty(properties)) {
            // Separators may repeat or mix, e.g. "a, b;c" splits into a, b and c. Names that
            // getFeatureByName doesn't know are dropped.
            for (String name : properties.split("[\\s,;]+")) {
                int feature = TestingHelper.getFeatureByName(name.trim());
                if (feature != TestingHelper.FEATURE_NOT_EXIST) {
                    features.add(feature);
                }
            }
        }
    }

    @Override
    public <T> T prepareModelData(T model, Object... parameters) {
        return model;
    }

    @Override
    public <T> T prepareModelDataByName(String type, T model, Object... parameters) {
        return model;
    }

    @Override
    public synchronized void switchFeature(int feature, boolean on) {
        if (on) {
            features.add(feature);
        } else {
            features.remove(feature);
        }
    }

    @Override
    public synchronized boolean hasFeature(int feature) {
        return features.contains(feature);
    }

    @Override
    public String getName() {
        return MODULE_TESTING;
    }
}
