package com.mirabex.tunekast3.test;

import com.google.inject.Singleton;

/**
 * The groups of the app's test point ids (the ids TestingHelper.test and prepareTestData are called with).
 */
@Singleton
public class TestPointGroups {
}
