/*
 * FileUploader is a singleton that builds an Uploader for the current uploader type. Callers fill
 * that uploader's integer-keyed parameter map through set(), then call uploadRecordedAudio with a
 * HandlerWrapper and an action code. The S3 path renames the local recording to a random UUID
 * name, writes the serialized UserInfo to a JSON file beside it, and uploads the media and then
 * the JSON through an AmazonS3Helper. The other path hands its parameters to MirabexHttpUtils.
 * Outcomes come back through the ON_SUCCESS Runnable, or through the ON_FAIL RunnableWithParams
 * carrying an error code.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.UserInfoParser;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.RoboGuice;

@Singleton
public class FileUploader {

    public static final String MIRABEX_UPLOADER = "Mirabex";
    public static final String AMAZON_S3_UPLOADER = "AmazonS3";
    public static final String DEFAULT_UPLOADER_NAME = "Mirabex";

    /**
     * Copies until read returns -1; bufferSize must be positive. Neither stream is closed here, so
     * the caller keeps ownership of both.
     */
    public static void streamCopy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buf = new byte[bufferSize];
        int len;
        while ((len = in.read(buf)) >= 0) {
            out.write(buf, 0, len);
        }
    }

    //-----------------------------------------------------------------------------
    //        P A R A M E T E R S    T Y P E S
    //-----------------------------------------------------------------------------

    public static class UploadParameters {
        /**
         * Values for the action argument of uploadRecordedAudio. MirabexFileUploader acts only on
         * TYPE_RECORDED_AUDIO, and AmazonS3FileUploader ignores the action entirely.
         */
        public static final int TYPE_RECORDED_AUDIO = 10;
        public static final int TYPE_RECORDED_VIDEO = 11;
        public static final int TYPE_TAKE_PICTURE = 12;
        public static final int TYPE_SELECT_IMAGE = 13;

        //-------------------------------------------------------------------
        //        U P L O A D     A C T I O N     P A R A M E T E R S
        //-------------------------------------------------------------------

        // type = String
        public static final int PATH_TO_FILE = 100;
        /**
         * PATH_TO_ENCODE_64_FILE is read only by MirabexFileUploader. STATION_ID is read only by
         * the S3 uploader, which falls back to the config "stationId" when it is null or empty.
         */
        public static final int PATH_TO_ENCODE_64_FILE = 101;
        public static final int FILE_EXTENSION = 102;
        public static final int FILE_DIRECTORY = 103;
        public static final int STATION_ID = 104;


        // type = UserInfo
        public static final int DATA_USER_INFO = 50;

        //-------------------------------------------------------------------
        //        A M A Z O N    U P L O A D     A C T I O N     P A R A M E T E R S
        //-------------------------------------------------------------------

        public static final int UPLOAD_URL = 150;
        /**
         * REMOTE_FOLDER is appended directly after the station id, and the UUID follows it. For
         * example, group "g", station "7" and folder "/audio/" give "public/g/7/audio/<uuid>.m4a".
         * UPLOAD_URL is read only by MirabexFileUploader.
         */
        public static final int REMOTE_FOLDER = 151;


        // listeners
        public static final int ON_SUCCESS = 200;
        // type = RunnableWithParams<Object>
        public static final int ON_FAIL = 201;

        // error codes passed to ON_FAIL
        public static final int ERROR_NETWORK = 500;
        /**
         * Set as the param of the ON_FAIL runnable before it is posted. The S3 uploader sets
         * ERROR_ENCODER only when the JSON file cannot be written; for S3 transfer failures it
         * hands onFail to the helper without setting a param here.
         */
        public static final int ERROR_ENCODER = 501;

    }

    /**
     * Resolved from the application module registered as MODULE_AMAZON_S3. The S3 uploader chains
     * two calls, starting the second only from the first call's success callback.
     */
    public interface AmazonS3Helper {
        void uploadWithTransferUtility(File file, String keyUrl, HandlerWrapper handler, Runnable onSuccess, Runnable onFail);
    }

    //-----------------------------------------------------------------------------
    //        F I L E     U P L O A D E R
    //-----------------------------------------------------------------------------

    public static abstract class Uploader {

        /**
         * Each Uploader owns its own map. Callbacks that call parameter() at run time see whatever
         * value is stored when they run.
         */
        protected HashMap<Integer, Object> parameters = new HashMap<Integer, Object>();

        public abstract String getName();

        public abstract void uploadRecordedAudio(final HandlerWrapper ac, int action);

        public Object parameter(int key) {
            return parameters.get(key);
        }

        /**
         * A null value removes the key, so parameter() then returns null. Returning this lets
         * calls be chained.
         */
        public Uploader set(int key, Object value) {
            if (value != null) {
                parameters.put(key, value);
            } else {
                parameters.remove(key);
            }
            return this;
        }
    }

    /**
     * This is an inner class: it reads config and parserFactory from the enclosing FileUploader,
     * so it is built through createUploader after that instance has been injected.
     */
    public class AmazonS3FileUploader extends Uploader {

        @Inject
        private ApplicationModuleFactory applicationModuleFactory;

        private AmazonS3Helper s3helper;

        public AmazonS3FileUploader(Context context) {
            // Fills applicationModuleFactory before the module lookup below. If the module is not
            // an AmazonS3Helper, s3helper stays null and uploads do nothing, not even calling a
            // callback.
            RoboGuice.injectMembers(context, this);
            ApplicationModule appModule = applicationModuleFactory.getModule(ApplicationModule.MODULE_AMAZON_S3);
            if (appModule instanceof AmazonS3Helper) {
                s3helper = (AmazonS3Helper) appModule;
            }
        }

        /**
         * Replaces any existing file, writing the string's bytes in the platform default charset.
         * An IOException is logged and reported as false.
         */
        private boolean saveStringToFile(String data, File file) {
            try {
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fOut = new FileOutputStream(file);
                fOut.write(data.getBytes());
                fOut.close();
                return true;
            } catch (IOException e) {
                LogFactory.get().e(FileUploader.class, "fail to save user data to : " + file.getAbsolutePath(), e);
                return false;
            }
        }

        @Override
        public void uploadRecordedAudio(final HandlerWrapper handler, int action) {
            if (s3helper != null) {
                String stationIdTmp = (String) parameter(UploadParameters.STATION_ID);
                // The station id segment of the remote path comes from the parameter, or from
                // config when the parameter is absent or empty.
                String stationId = (stationIdTmp == null || stationIdTmp.isEmpty()) ? config.getProperty("stationId") : stationIdTmp;
                String filePath = (String) parameter(UploadParameters.PATH_TO_FILE);
                String fileDirectory = (String) parameter(UploadParameters.FILE_DIRECTORY);
                // One random UUID names both the media file and its JSON companion, so the two
                // objects pair up by key in the same remote folder.
                String UUID = java.util.UUID.randomUUID().toString();// Example
                // "fd5638eb-5f2f-4d5b-a0bb-316974a4c2d7";
                String fileExt = (String) parameter(UploadParameters.FILE_EXTENSION);
                String remoteFolder = "public/" + config.getProperty("stationGroupId") + "/" + stationId + (String) parameter(UploadParameters.REMOTE_FOLDER);
                UserInfo userInfo = (UserInfo) parameter(UploadParameters.DATA_USER_INFO);

                final File fileFrom = new File(filePath);
                // FILE_EXTENSION is concatenated without a separator, so it must include the dot,
                // e.g. ".mp4".
                final File fileTo = new File(fileDirectory + "/" + UUID + fileExt);
                if (fileTo.exists()) fileTo.delete();
                // Moves the recording into FILE_DIRECTORY under the UUID name. After this, the
                // file no longer sits at PATH_TO_FILE.
                fileFrom.renameTo(fileTo);
                final String keyUrl = remoteFolder + UUID + fileExt;
                final Runnable onSuccess = (Runnable) parameter(UploadParameters.ON_SUCCESS);
                final RunnableWithParams onFail = (RunnableWithParams) parameter(UploadParameters.ON_FAIL);
                UserInfoParser userInfoParser = (UserInfoParser) parserFactory.getParser(UserInfo.class);
                final JSONObject json = userInfoParser.serialize(userInfo, null);
                final File jsonFile = new File(fileDirectory + "/" + UUID + ".json");
                final String jsonUrl = remoteFolder + UUID + ".json";

                // If the JSON cannot be written, ERROR_ENCODER is posted through the handler and
                // neither upload is started.
                if (!saveStringToFile(json.toString(), jsonFile)) {
                    onFail.setParam(UploadParameters.ERROR_ENCODER);
                    handler.post(onFail);
                } else {
                    // upload the file first, then its user info json
                    s3helper.uploadWithTransferUtility(fileTo, keyUrl, handler, new Runnable() {
                        @Override
                        public void run() {
                            // Runs only after the media upload succeeds. onSuccess therefore fires
                            // only once both objects are uploaded, and the same onFail serves both
                            // stages.
                            s3helper.uploadWithTransferUtility(jsonFile, jsonUrl, handler, onSuccess, onFail);
                        }
                    }, onFail);
                }
            }
        }

        @Override
        public String getName() {
            return AMAZON_S3_UPLOADER;
        }
    }


    public static class MirabexFileUploader extends Uploader {

        private RunnableWithParams<Object> onError;
        private Runnable onSuccess;
        private String audioMessageUrl;
        private MirabexHttpUtils mirabexHttpUtils;

        public MirabexFileUploader(MirabexHttpUtils mirabexHttpUtils) {
            this.mirabexHttpUtils = mirabexHttpUtils;
        }

        @Override
        public void uploadRecordedAudio(final HandlerWrapper handler, int action) {
            // Any action other than TYPE_RECORDED_AUDIO returns without uploading or calling any
            // callback.
            switch (action) {
                case UploadParameters.TYPE_RECORDED_AUDIO:
                    // ON_SUCCESS is passed through unchanged. The two runnables that follow wrap
                    // ON_FAIL: the first reports ERROR_ENCODER and the second reports
                    // ERROR_NETWORK.
                    mirabexHttpUtils.uploadRecordedAudio(handler,
                            (UserInfo) parameter(UploadParameters.DATA_USER_INFO),
                            (String) parameter(UploadParameters.UPLOAD_URL),
                            (String) parameter(UploadParameters.PATH_TO_FILE),
                            (String) parameter(UploadParameters.PATH_TO_ENCODE_64_FILE),
                            (Runnable) parameter(UploadParameters.ON_SUCCESS),
                            new Runnable() {
                                @Override
                                public void run() {
                                    // ON_FAIL is looked up when the callback runs rather than when
                                    // the upload starts. A value set after this call is therefore
                                    // the one that gets posted.
                                    RunnableWithParams r = (RunnableWithParams) parameter(UploadParameters.ON_FAIL);
                                    r.setParam(UploadParameters.ERROR_ENCODER);
                                    handler.post(r);
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    RunnableWithParams r = (RunnableWithParams) parameter(UploadParameters.ON_FAIL);
                                    r.setParam(UploadParameters.ERROR_NETWORK);
                                    handler.post(r);
                                }
                            });
                    break;
                default:
                    break;
            }
        }

        @Override
        public String getName() {
            return MIRABEX_UPLOADER;
        }
    }

    @Inject
    private Context context;

    /**
     * Left null until setUploaderType is called, in which case createUploader falls back to
     * DEFAULT_UPLOADER_NAME.
     */
    private String uploaderType;

    public void setUploaderType(String uploaderType) {
        this.uploaderType = uploaderType;
    }

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    @Inject
    private ParserFactory parserFactory;

    @Inject
    private Config config;


    @Inject
    public FileUploader(Context context) {
        this.context = context;
    }

    public Uploader createUploader() {
        // The null check is needed because switching on a null String throws. Unknown names fall
        // through to the MirabexFileUploader.
        switch (uploaderType == null ? DEFAULT_UPLOADER_NAME : uploaderType) {
            case AMAZON_S3_UPLOADER:
                // Each call returns a new uploader with an empty parameter map, so parameters
                // never carry over between uploads.
                return new AmazonS3FileUploader(context);
            case MIRABEX_UPLOADER:
            default:
                return new MirabexFileUploader(mirabexHttpUtils);
        }
    }
}
