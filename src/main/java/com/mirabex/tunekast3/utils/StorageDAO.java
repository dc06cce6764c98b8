/*
 * Maps each store name to a private app directory through Context.getDir and each key to a file
 * inside it, so a key must be a plain file name. JSON models go through write and read,
 * serializable objects through writeObject and readObject. All four are synchronized on the
 * singleton, so their file accesses never overlap within this class. Reading a JSON model always
 * ends in the model's parser, even when the file is missing or unreadable.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;

import com.mirabex.tunekast3.parsers.Parser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.ParserWithParams;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps models between runs, one file per key: the JSON text of a JsonStorable (read back by its parser)
 * or a serialized object. "temp" is the short-lived store (keyed by class unless a key is given),
 * "files" the one that survives updates, "persistence" the one for downloads and screen state.
 * A model with nothing stored restores as what its parser makes of no data.
 */
@Singleton
public class StorageDAO {
	private static final String TEMP = "temp";
	private static final String FILES = "files";
	private static final String PERSISTENCE = "persistence";

	private final Context context;
	/**
	 * Guice injects fields after the constructor returns, so read must not be reached from the
	 * constructor.
	 */
	@Inject
	private ParserFactory parserFactory;

	@Inject
	public StorageDAO(Context context) {
		this.context = context.getApplicationContext();
	}

	// ---- temp, keyed by class

	public <T extends JsonStorable> void backupData(Class<T> model, T data) {
		// Keyed by simple class name, so two model classes with the same simple name in different
		// packages share one file.
		write(TEMP, model.getSimpleName(), data);
	}

	public <T> T restoreData(Class<T> model) {
		return read(TEMP, model.getSimpleName(), model, null);
	}

	public <T> T restoreDataWithParam(Class<T> model, Object param) {
		return read(TEMP, model.getSimpleName(), model, param);
	}

	public void removeData(Class<?> model) {
		file(TEMP, model.getSimpleName()).delete();
	}

	public boolean hasEmptyRestore(Class<?> model) {
		// True when nothing is stored for the model, in which case restoreData hands the parser
		// null.
		return !hasInTemp(model.getSimpleName());
	}

	// ---- temp, by key

	public boolean hasInTemp(String key) {
		return file(TEMP, key).exists();
	}

	public <T> T restoreDataFromTemp(Class<T> model, String key) {
		return read(TEMP, key, model, null);
	}

	public <T> T restoreDataFromTempWithParam(Class<T> model, String key, Object param) {
		return read(TEMP, key, model, param);
	}

	public Serializable restoreSerialazableFromTemp(String key) {
		return readObject(TEMP, key);
	}

	/**
	 * The regex must match the whole file name, as String.matches requires; mode is passed to
	 * getDir, which uses it when it has to create the directory.
	 */
	public ArrayList<String> getKeysInTemp(String regex, int mode) {
		return keys(TEMP, regex, mode);
	}

	public void removeKeyInTemp(String key) {
		file(TEMP, key).delete();
	}

	// ---- files

	public boolean hasInFiles(String key) {
		return file(FILES, key).exists();
	}

	public void backupDataToFiles(String key, JsonStorable data) {
		write(FILES, key, data);
	}

	public <T> T restoreDataFromFilesWithParam(Class<T> model, String key, Object param) {
		return read(FILES, key, model, param);
	}

	public void backupSerializableToFiles(String key, Serializable data) {
		writeObject(FILES, key, data);
	}

	public ArrayList<String> getKeysInFiles(String regex, int mode) {
		return keys(FILES, regex, mode);
	}

	public void removeKeyInFiles(String key) {
		file(FILES, key).delete();
	}

	// ---- persistence

	public void backupDataToPersistence(JsonStorable data) {
		// The key is the runtime class of data, so a subclass instance is stored under its own
		// name and must be restored with that same class.
		write(PERSISTENCE, data.getClass().getSimpleName(), data);
	}

	public <T> T restoreDataFromPersistence(Class<T> model) {
		return read(PERSISTENCE, model.getSimpleName(), model, null);
	}

	public void backupSerializableToPersistence(Serializable data) {
		writeObject(PERSISTENCE, data.getClass().getSimpleName(), data);
	}

	public void backupSerializableToPersistence(String key, Serializable data) {
		writeObject(PERSISTENCE, key, data);
	}

	@SuppressWarnings("unchecked")
	public <T extends Serializable> T restoreSerialazableFromPersistence(Class<T> model) {
		// Unchecked cast: a stored object of another type fails only where the caller uses the
		// result.
		return (T) readObject(PERSISTENCE, model.getSimpleName());
	}

	public Serializable restoreSerialazableFromPersistence(String key) {
		return readObject(PERSISTENCE, key);
	}

	// ----

	private File file(String store, String key) {
		// getDir creates the store directory if it is missing, so none of the callers need to
		// create it.
		return new File(context.getDir(store, Context.MODE_PRIVATE), key);
	}

	private ArrayList<String> keys(String store, String regex, int mode) {
		ArrayList<String> keys = new ArrayList<String>();
		String[] names = context.getDir(store, mode).list();
		if (names != null) {
			for (String name : names) {
				if (name.matches(regex)) {
					keys.add(name);
				}
			}
		}
		return keys;
	}

	private synchronized void write(String store, String key, JsonStorable data) {
		File file = file(store, key);
		// A null model or null JSON deletes the stored file instead of writing it, so a later read
		// hands the parser null.
		String json = data != null ? data.getJsonData(context) : null;
		if (json == null) {
			file.delete();
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogFactory.get().e(StorageDAO.class, "fail to save " + key, e);
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized <T> T read(String store, String key, Class<T> model, Object param) {
		String data = null;
		File file = file(store, key);
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[8192];
					int read;
					// FileInputStream returns 0 only for a zero-length buffer, so this loop reads
					// the whole file and stops at end of stream.
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				// An I/O error skips this assignment and leaves data null, so the parser sees an
				// unreadable file the same way as a missing one.
				data = out.toString("UTF-8");
			} catch (IOException e) {
				LogFactory.get().e(StorageDAO.class, "fail to read " + key, e);
			}
		}
		Parser<T> parser = parserFactory.getParser(model);
		// The parameter is used only when it is non-null and the parser is a ParserWithParams;
		// otherwise it is dropped and plain parse runs.
		if (param != null && parser instanceof ParserWithParams) {
			return ((ParserWithParams<T>) parser).parseWithParams(data, param);
		}
		return parser.parse(data);
	}

	private synchronized void writeObject(String store, String key, Serializable data) {
		try {
			// Unlike write, a null value is serialized as a null object instead of deleting the
			// file, and readObject later returns it as null.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(store, key)));
			try {
				out.writeObject(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogFactory.get().e(StorageDAO.class, "fail to save " + key, e);
		}
	}

	private synchronized Serializable readObject(String store, String key) {
		File file = file(store, key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (Serializable) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogFactory.get().e(StorageDAO.class, "fail to read " + key, e);
			return null;
		}
	}
}
