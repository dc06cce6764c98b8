/*
 * Gives the rest of the app one injected entry point to the consent module. Each method looks up
 * the module named "OneTrust" from the factory when first needed and forwards to it through
 * OneTrustExtension. When the factory yields no module, or one without that interface, the void
 * methods do nothing and the boolean ones return false.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class OneTrustHelper {

    @Inject
    private ApplicationModuleFactory applicationModuleFactory;
    /**
     * Cached after the first non-null lookup; while it is null, every call asks the factory again.
     */
    private ApplicationModule module;

    public void loadPreferenceCenter(AppCompatActivity context) {
        if (module == null) {
            module = applicationModuleFactory.getModule("OneTrust");
        }

        if(module instanceof OneTrustHelper.OneTrustExtension){
            ((OneTrustExtension) module).loadPreferenceCenter(context);
        }

    }

    public boolean wasInitialized() {
        if(module == null){
            module = applicationModuleFactory.getModule("OneTrust");
        }

        if(module instanceof OneTrustHelper.OneTrustExtension){
            return ((OneTrustExtension)module).wasInitialized();
        }

        return false;
    }

    public void showBanner(AppCompatActivity context) {

        if(module == null){
            module = applicationModuleFactory.getModule("OneTrust");
        }

        if(module instanceof OneTrustHelper.OneTrustExtension){
            ((OneTrustExtension)module).showBanner(context);
        }
    }


    public boolean isBannerShowed(Context context) {
        if(module == null){
            module = applicationModuleFactory.getModule("OneTrust");
        }

        if(module instanceof OneTrustHelper.OneTrustExtension){
            return ((OneTrustExtension)module).isBannerShowed(context);
        }
        return false;
    }

    /**
     * Contract the consent module implements, so the helper can call it without knowing its
     * concrete type.
     */
    public interface OneTrustExtension{
        void loadPreferenceCenter(AppCompatActivity context);
        boolean wasInitialized();
        void showBanner(AppCompatActivity context);
        boolean isBannerShowed(Context context);
    }

}
