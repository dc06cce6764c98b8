package com.mirabex.tunekast3.modules;

/**
 * The module handed out for a module that is not turned on or could not be loaded: it does nothing.
 */
public class EmptyModule extends ApplicationModule {

    @Override
    public String getName() {
        return MODULE_EMPTY;
    }
}
