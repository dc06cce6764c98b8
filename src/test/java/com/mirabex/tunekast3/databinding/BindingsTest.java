/*
 * Inflates the layout of every generated view binding class found next to AlarmBinding on the test
 * classpath and checks the result. Each class is inflated through its static inflate method,
 * themed with AppTheme. Every public final View or nested binding field must then be non-null, and
 * so must the root.
 */
package com.mirabex.tunekast3.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.mirabex.tunekast3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Inflates every compiled binding's layout and checks that each view it binds is there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsTest {

    @Test
    public void everyBindingInflates() throws Exception {
        // Layouts that use theme attributes resolve them only through a themed context, so the
        // inflater is built from AppTheme rather than the bare application.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The generated binding classes share this test's package, so the test's own package name
        // doubles as theirs.
        String pkg = BindingsTest.class.getPackage().getName();
        // Finds the compiled classes' folder by locating one known binding as a resource.
        // File(URI) accepts only file: URIs, so this works only while the classes sit in a
        // directory, not inside a jar.
        File dir = new File(BindingsTest.class.getClassLoader().getResource(pkg.replace('.', '/') + "/AlarmBinding.class").toURI()).getParentFile();
        int count = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) {
                continue;
            }
            // Cuts the six characters of ".class", so "AlarmBinding.class" becomes the class name
            // "AlarmBinding".
            Class<?> cls = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
            Object binding;
            try {
                Method inflate = cls.getMethod("inflate", LayoutInflater.class);
                // inflate is static, so it is invoked with a null receiver.
                binding = inflate.invoke(null, inflater);
            } catch (NoSuchMethodException e) {
                // layouts with a <merge> root inflate into a parent
                binding = cls.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class)
                        .invoke(null, inflater, new FrameLayout(context));
            }
            // getFields returns only public fields. The final ones of a View type or of a nested
            // binding type (an included layout) are the bound views, and the failure message names
            // class and field.
            for (Field field : cls.getFields()) {
                if (Modifier.isFinal(field.getModifiers()) && (View.class.isAssignableFrom(field.getType())
                        || ViewBinding.class.isAssignableFrom(field.getType()))) {
                    assertNotNull(cls.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
            // Assumes every class ending in Binding implements ViewBinding; one that does not
            // fails the test here with a ClassCastException.
            assertNotNull(((ViewBinding) binding).getRoot());
            count++;
        }
        // Without this, an empty or wrong folder would let the loop run zero times and pass.
        assertTrue("no bindings found", count > 0);
    }
}
