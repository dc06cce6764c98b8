/*
 * Wraps an optional measurement module that ApplicationModuleFactory looks up by key and that is
 * cached once it implements NielsenExtention; without it, every public method only logs or returns
 * false or null. initializeSdk assembles JSON setup data from the station call sign, app version
 * name, a debug-dependent sfcode and the module's app id, then hands it to the module.
 * initializeSdk also saves its context, so that play and stop called with null can still read
 * preferences. play and stop reach the module only while the preference opt_out is 0.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONObject;

public class NielsenHelper
{

	public interface NielsenEventListener
	{
		public void onEvent(long pInt, int eventType, String eventApiId);
	}

	public interface NielsenExtention
	{
		public boolean isValid();

		public void initializeSdk(Context context, JSONObject data,
				NielsenEventListener eventListener);

		public void play();

		public void stop();

		public String getAppId();

		public boolean isDebug();

		public void setOutOut(String optOutPlayer);

		public String getOupOutUrl();
	}

	/**
	 * Cached only once a matching module is found, so the lookup repeats while the factory returns
	 * none or an incompatible module.
	 */
	private NielsenExtention moduleExtention = null;

	@Inject
	private ApplicationModuleFactory applicationModuleFactory;

	@Inject
	private Config config;

	@Inject
	private TestingHelper testingHelper;

	public NielsenExtention getExtention()
	{
		if (moduleExtention == null)
		{
			ApplicationModule module = this.applicationModuleFactory
					.getModule("Nielsen");
			if (module instanceof NielsenExtention)
				moduleExtention = (NielsenExtention) module;
		}

		return moduleExtention;
	}
	
	public boolean isValid()
	{
		if (getExtention() != null)
		{
			// getExtention() has just filled moduleExtention, which is why the field can be used
			// directly.
			return moduleExtention.isValid();
		}
		return false;
	}

	public void initializeSdk(Context context,
			NielsenEventListener eventListener)
	{
		// Saved for play and stop, which fall back to it when passed a null context.
		savedContext = context;
		if (getExtention() != null)
		{
			if(cachedIsMultistation == null)
			{
				// Read from config once and reused; true only when the property is exactly "1".
				cachedIsMultistation = "1".equals(config
					.getProperty("multistation"));
			}
				

			String stationName;

			// Multistation builds prefer the multistation call sign and fall back to the plain
			// call sign when it is empty.
			if (cachedIsMultistation)
			{
				stationName = StationLoaderHelper
						.getMultistationCallSign(context);

				if (TextUtils.isEmpty(stationName))
					stationName = StationLoaderHelper.getCallSign(context);
			}
			else
			{
				stationName = StationLoaderHelper.getCallSign(context);
			}

			String appId = moduleExtention.getAppId();
			boolean isDebug = moduleExtention.isDebug();

			PackageInfo pInfo;

			String version = "";

			PackageManager manager = context.getPackageManager();
			try
			{
				pInfo = manager.getPackageInfo(context.getPackageName(), 0);
				version = pInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// If the package info cannot be read, an empty version string is sent.
				version = "";
			}

			String sfCode = "drm";

			// Debug modules get the uat-cert sfcode, all others drm.
			if (isDebug)
				sfCode = "uat-cert";

			JSONObject data = new JSONObject();
			try
			{
				data.put("appName", stationName);
				data.put("appVersion", version);
				data.put("sfcode", sfCode);
				data.put("appId", appId);
			}
			catch (Exception e)
			{
				// JSON errors are only logged, so the module still receives whatever keys were
				// added before the failure.
				Log.e("NielsenHelper", "can't make json", e);
			}

			LogFactory.get().i(NielsenHelper.class,
					"Try to Initizalize Nielsen sdk with : " + data.toString());

			moduleExtention.initializeSdk(context, data, eventListener);

			// Validity is rechecked after setup to log whether initialization took effect.
			if (moduleExtention.isValid())
				LogFactory.get().i(NielsenHelper.class, "Nielsen Initialized");
			else
				LogFactory.get().i(NielsenHelper.class,
						"Fail to initialize Nielsen");
		}
		else
		{
			LogFactory.get().i(NielsenHelper.class,
					"initialize : Nielsen not supported");
		}
	}

	private Boolean cachedIsMultistation = null;
	private Context savedContext;

	public void play(Context context)
	{
		if (context == null)
		{
			context = savedContext;

			if (context == null)
				return;
		}

		if (getExtention() != null)
		{
			// opt_out defaults to 0 when unset; any non-zero stored value suppresses the play
			// call.
			if (PreferenceManager.getDefaultSharedPreferences(context).getInt(
					"opt_out", 0) == 0)
			{
				moduleExtention.play();
				LogFactory.get().i(NielsenHelper.class, "Call Nielsen Play");
			}
			else
			{
				LogFactory.get().i(NielsenHelper.class,
						"Play: Nielsen not supported");
			}
		}
		else
		{
			LogFactory.get().i(NielsenHelper.class,
					"Play: Nielsen not supported");
		}
	}

	public void stop(Context context)
	{
		if (context == null)
		{
			context = savedContext;

			if (context == null)
				return;
		}

		if (getExtention() != null)
		{

			// The same opt_out check as in play keeps stop calls symmetric with play calls.
			if (PreferenceManager.getDefaultSharedPreferences(context).getInt(
					"opt_out", 0) == 0)
			{
				moduleExtention.stop();
				LogFactory.get().i(NielsenHelper.class, "Call Nielsen Stop");
			}
			else
			{
				LogFactory.get().i(NielsenHelper.class,
						"Stop: Nielsen not supported");
			}
		}
		else
		{
			LogFactory.get().i(NielsenHelper.class,
					"Stop: Nielsen not supported");
		}
	}

	public String getOupOutUrl()
	{
		if (getExtention() != null)
		{
			String url = moduleExtention.getOupOutUrl();

			if (TextUtils.isEmpty(url))
				LogFactory.get().i(NielsenHelper.class,
						"Call Nielsen OptOutUrl, url is empty!");
			else
				LogFactory.get().i(NielsenHelper.class,
						"Call Nielsen OptOutUrl, url = " + url);

			// May return an empty string from the module; null is returned only when no module
			// exists.
			return url;
		}
		else
		{
			LogFactory.get().i(NielsenHelper.class,
					"Get OptOut Url: Nielsen not supported");
		}

		return null;
	}

	public void setOutOut(String optOutPlayer)
	{
		if (getExtention() != null)
		{
			LogFactory.get().i(NielsenHelper.class,
					"Nielsen set optOut = " + optOutPlayer);

			moduleExtention.setOutOut(optOutPlayer);
		}
		else
		{
			LogFactory.get().i(NielsenHelper.class,
					"Set OptOut Url: Nielsen not supported");
		}
	}
}
