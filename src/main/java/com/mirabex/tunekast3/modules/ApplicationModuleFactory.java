/*
 * Resolves module names to ApplicationModule instances. addModule only records a known name's
 * fully qualified class name in moduleclasses. getModule creates the instance by reflection on the
 * first request and caches it in modules. A missing name, a missing class or a failed construction
 * yields the shared emptyModule, which is also cached under that name. Because of this cache,
 * addModule must run before the first getModule for a name, and removeModule drops only the class
 * name, not an instance already created.
 */
package com.mirabex.tunekast3.modules;

import android.text.TextUtils;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;

@Singleton
public class ApplicationModuleFactory {

	/**
	 * Cache of created instances by name; an entry here wins over moduleclasses in getModule.
	 */
	private HashMap<String, ApplicationModule> modules = new HashMap<String, ApplicationModule>();
	private HashMap<String, String> moduleclasses = new HashMap<String, String>();
	private ApplicationModule emptyModule = new EmptyModule();

	@Inject
	public ApplicationModuleFactory() {
		modules.put(ApplicationModule.MODULE_EMPTY, emptyModule);
		// The Empty name is always resolved from modules, because emptyModule is stored there just
		// above.
		moduleclasses.put(ApplicationModule.MODULE_EMPTY, ApplicationModule.class.getPackage().getName() + ".EmptyModule");
	}

	public void addModule(String name) {
		String prefix = ApplicationModule.class.getPackage().getName();
		// Empty or null names are ignored without a warning; unknown names are only logged.
		if (!TextUtils.isEmpty(name)) {
			if (ApplicationModule.MODULE_COM_SCORE.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_COM_SCORE, prefix + ".ComScoreModule");
			} else if (ApplicationModule.MODULE_OMNITURE.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_OMNITURE, prefix + ".OmnitureModule");
			} else if (ApplicationModule.MODULE_TESTING.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_TESTING, prefix + ".TestingModule");
			} else if (ApplicationModule.MODULE_NIELSEN.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_NIELSEN, prefix + ".NielsenModule");
			} else if (ApplicationModule.MODULE_ADID_PROVIVER.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_ADID_PROVIVER, prefix + ".AdIdProviderModule");
			} else if (ApplicationModule.MODULE_ONE_SIGNAL.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_ONE_SIGNAL, prefix + ".OneSignalModule");
			} else if (ApplicationModule.MODULE_GIGYA.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_GIGYA, prefix + ".GigyaModule");
			} else if (ApplicationModule.MODULE_AMAZON_S3.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_AMAZON_S3, prefix + ".AmazonS3Module");
			} else if (ApplicationModule.MODULE_ONE_TRUST.equals(name)) {
				moduleclasses.put(ApplicationModule.MODULE_ONE_TRUST, prefix + ".OneTrustModule");
			} else {
				LogFactory.get().w(ApplicationModuleFactory.class, "Can`t add module: " + "Unknown name =" + name);
			}
		}
	}

	public void removeModule(String name) {
		// Instances already cached in modules stay there and are still returned by getModule.
		Object obj = moduleclasses.remove(name);
		if (obj == null) {
			LogFactory.get().w(ApplicationModuleFactory.class, "Can`t remove module: " + name + ", module not found.");
		}
	}

	private Class<? extends ApplicationModule> getModuleClass(String name) {
		Class<? extends ApplicationModule> ret;
		try {
			// The cast is unchecked. Any failure of Class.forName, such as a class that is not on
			// the classpath, falls back to EmptyModule.class.
			ret = (Class<? extends ApplicationModule>) Class.forName(name);
		} catch (Exception e) {
			LogFactory.get().w(ApplicationModuleFactory.class, "can`t find class `" + name + "`, use default - EmptyModule");
			ret = EmptyModule.class;
		}
		return ret;
	}
	
	public ApplicationModule getModule(String name) {

		ApplicationModule ret = modules.get(name);

		if (ret == null) {

            String moduleClass = moduleclasses.get(name);

		    if (TextUtils.isEmpty(moduleClass)) {
		        ret = emptyModule;
            } else {

            Class<? extends ApplicationModule> cl;

            cl = getModuleClass(moduleClass);

            // EmptyModule is not instantiated again; the shared emptyModule is reused instead.
            if (cl == null || EmptyModule.class.equals(cl)) {
                ret = emptyModule;
            } else {
                try {
                    // Needs an accessible no-argument constructor; any Throwable from creation is
                    // logged and replaced by emptyModule.
                    ret = cl.newInstance();
                } catch (Throwable e) {
                    LogFactory.get().e(ApplicationModuleFactory.class, "Problems while create new module. Name=" + name + ", class=" + moduleClass + ", error: " + e.toString());
                    ret = emptyModule;
                }
            }
            }
			if (ret == null)
				ret = emptyModule; 
			// The fallback is cached as well, so a name that failed once is not retried on later
			// calls.
			modules.put(name, ret);
		}
		
		return ret;
	}

	public String listModuleNames() {
		String model = "";
		for (HashMap.Entry<String, ApplicationModule> entry : modules.entrySet()) {
			// Only instances created so far are listed, in HashMap order, each in the form "{Empty
			// : EmptyModule}, " with a trailing separator.
			model += "{" + entry.getKey() + " : " + entry.getValue().getClass().getSimpleName() + "}, ";
		}
		return model;
	}

}
