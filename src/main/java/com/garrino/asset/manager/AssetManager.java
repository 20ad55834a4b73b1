package com.garrino.asset.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garrino.asset.manager.internal.model.AssetMedia;
import com.garrino.asset.manager.internal.model.DownloadInfo;
import com.garrino.asset.manager.internal.model.DownloadStatus;
import com.garrino.examen.utils.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads from the content server: the content database of a level, written where the learning
 * core opens it (context.getDatabasePath(name)), and the media of a quiz, kept under the app's
 * files folder so a downloaded quiz works offline. init(Context) must be called once, from the
 * Application, before the media methods are used.
 */
public class AssetManager {

    private static final String BASE_URL = "https://assets.example/";
    private static final String DATABASE_NAME = "content-%d.db";
    private static final String MEDIA_FOLDER = "medias";
    private static final String PREFERENCES = "asset_manager";
    // Keys: in the database state, the ETag of the database file on the device; in PREFERENCES,
    // the media file names of each downloaded quiz.
    private static final String KEY_DATABASE_ETAG = "database_etag_";
    private static final String KEY_QUIZ_FILES = "quiz_files_";
    private static final String NOTIFICATION_TAG = "asset_manager";

    private static final OkHttpClient client = new OkHttpClient();
    // Quiz downloads run one after the other.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Running and failed quiz downloads of this process; a finished one is in PREFERENCES.
    private static final Map<Integer, DownloadInfo> downloads = new ConcurrentHashMap<>();
    private static final Map<Integer, DownloadCallback> callbacks = new ConcurrentHashMap<>();

    private static Context context;

    private AssetManager() {
        throw new IllegalStateException("Utility class");
    }

    public static void init(Context context) {
        AssetManager.context = context.getApplicationContext();
        downloads.clear();
        callbacks.clear();
    }

    /**
     * Emits the database name once the file of that level is in place. The state keeps the ETag of
     * the file on the device, so an unchanged file is not downloaded again. Download progress is
     * shown on the progress bar.
     */
    public static Single<String> downloadDatabase(final int databaseId, final SharedPreferences dataBaseState, final ProgressBar progressBar) {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                final String databaseName = String.format(Locale.ROOT, DATABASE_NAME, databaseId);
                final File databaseFile = progressBar.getContext().getApplicationContext().getDatabasePath(databaseName);
                final String etagKey = KEY_DATABASE_ETAG + databaseId;

                final Request.Builder request = new Request.Builder().url(ServerUrl.of(BASE_URL) + "databases/" + databaseId);
                final String etag = dataBaseState.getString(etagKey, null);
                if (etag != null && databaseFile.exists()) {
                    request.header("If-None-Match", etag);
                }

                try (Response response = client.newCall(request.build()).execute()) {
                    if (response.code() == 304) {
                        setProgress(progressBar, 1, 1);
                        return databaseName;
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("Database " + databaseId + ": HTTP " + response.code());
                    }
                    final File tempFile = new File(databaseFile.getPath() + ".download");
                    writeBody(response.body(), tempFile, progressBar);
                    // The old file and its journal go first, so SQLite never pairs the new file
                    // with an old journal.
                    SQLiteDatabase.deleteDatabase(databaseFile);
                    if (!tempFile.renameTo(databaseFile)) {
                        throw new IOException("Cannot write " + databaseFile);
                    }
                    dataBaseState.edit().putString(etagKey, response.header("ETag")).apply();
                    return databaseName;
                }
            }
        });
    }

    /**
     * Starts downloading the quiz's media in the background and returns at once; a quiz already
     * downloading is left as it is. Progress goes to getDownloadInfo, to the bound callback and to
     * a notification on the given channel.
     */
    public static synchronized void downloadMedias(Context context, final int quizId, final String notificationChannelId, final String title, final List<AssetMedia> assetMediaList) {
        final DownloadInfo current = downloads.get(quizId);
        if (current != null && current.getStatus() == DownloadStatus.RUNNING) {
            return;
        }
        downloads.put(quizId, new DownloadInfo(quizId, DownloadStatus.RUNNING, 0));
        final Context applicationContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadQuizMedias(applicationContext, quizId, notificationChannelId, title, assetMediaList);
            }
        });
    }

    private static void downloadQuizMedias(Context context, final int quizId, String notificationChannelId, String title, List<AssetMedia> assetMediaList) {
        postToCallback(quizId, DownloadStatus.START, 0);
        showNotification(context, notificationChannelId, title, quizId, 0);
        final Set<String> fileNames = new HashSet<>();
        try {
            for (int i = 0; i < assetMediaList.size(); i++) {
                final AssetMedia assetMedia = assetMediaList.get(i);
                final File file = getFile(assetMedia);
                if (!file.exists()) {
                    downloadFile(getUrl(assetMedia), file);
                }
                fileNames.add(file.getName());

                final int progress = (i + 1) * 100 / assetMediaList.size();
                downloads.put(quizId, new DownloadInfo(quizId, DownloadStatus.RUNNING, progress));
                postToCallback(quizId, DownloadStatus.RUNNING, progress);
                showNotification(context, notificationChannelId, title, quizId, progress);
            }
            getPreferences().edit().putStringSet(KEY_QUIZ_FILES + quizId, fileNames).apply();
            downloads.remove(quizId);
            postToCallback(quizId, DownloadStatus.SUCCESS, 100);
        } catch (IOException e) {
            downloads.put(quizId, new DownloadInfo(quizId, DownloadStatus.FAILED, 0));
            postToCallback(quizId, DownloadStatus.FAILED, 0);
        } finally {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_TAG, quizId);
        }
    }

    /**
     * RUNNING or FAILED while this process downloads or has failed; SUCCESS when every file of
     * the last finished download is still on the device; START otherwise.
     */
    public static Single<DownloadInfo> getDownloadInfo(final int quizId) {
        return Single.fromCallable(new Callable<DownloadInfo>() {
            @Override
            public DownloadInfo call() {
                final DownloadInfo current = downloads.get(quizId);
                if (current != null && current.getStatus() == DownloadStatus.RUNNING) {
                    return current;
                }
                final Set<String> fileNames = getPreferences().getStringSet(KEY_QUIZ_FILES + quizId, null);
                if (fileNames != null && allExist(fileNames)) {
                    return new DownloadInfo(quizId, DownloadStatus.SUCCESS, 100);
                }
                if (current != null) {
                    return current;
                }
                return new DownloadInfo(quizId, DownloadStatus.START, 0);
            }
        });
    }

    /**
     * One callback per quiz; binding again replaces it.
     */
    public static void bindDownload(int quizId, DownloadCallback downloadCallback) {
        callbacks.put(quizId, downloadCallback);
    }

    public static void unbindDownload(int quizId) {
        callbacks.remove(quizId);
    }

    /**
     * The file of that media and size on the device; it may not exist.
     */
    public static File getFile(AssetMedia assetMedia) {
        return new File(getMediaFolder(), encode(assetMedia.getId()) + "_" + assetMedia.getWidth() + "x" + assetMedia.getHeight());
    }

    /**
     * The server URL of that media, asking for the size bounds that are set.
     */
    public static String getUrl(AssetMedia assetMedia) {
        final StringBuilder url = new StringBuilder(ServerUrl.of(BASE_URL)).append("medias/").append(encode(assetMedia.getId()));
        String separator = "?";
        if (assetMedia.getWidth() > 0) {
            url.append(separator).append("width=").append(assetMedia.getWidth());
            separator = "&";
        }
        if (assetMedia.getHeight() > 0) {
            url.append(separator).append("height=").append(assetMedia.getHeight());
        }
        return url.toString();
    }

    /**
     * Bytes used by the downloaded media.
     */
    public static Single<Long> sizeMedias() {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                long size = 0;
                final File[] files = getMediaFolder().listFiles();
                if (files != null) {
                    for (File file : files) {
                        size += file.length();
                    }
                }
                return size;
            }
        });
    }

    /**
     * Deletes every downloaded media; the quizzes' downloads go back to START. Emits whether every
     * file could be deleted.
     */
    public static Single<Boolean> deleteMedias() {
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean deleted = true;
                final File[] files = getMediaFolder().listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleted &= file.delete();
                    }
                }
                getPreferences().edit().clear().apply();
                return deleted;
            }
        });
    }

    /**
     * E.g. 999 gives "999 B", 1500 gives "1.5 kB" (decimal separator of the default locale).
     */
    public static String humanReadableByteCount(long bytes) {
        final int unit = 1000;
        if (bytes < unit) {
            return bytes + " B";
        }
        final int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), "kMGTPE".charAt(exp - 1));
    }

    private static void downloadFile(String url, File file) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(url + ": HTTP " + response.code());
            }
            // Written aside then renamed, so a partial file is never taken for a downloaded one.
            final File tempFile = new File(file.getPath() + ".download");
            writeBody(response.body(), tempFile, null);
            if (!tempFile.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }

    private static void writeBody(ResponseBody body, File file, ProgressBar progressBar) throws IOException {
        file.getParentFile().mkdirs();
        final long total = body.contentLength();
        boolean written = false;
        try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            long read = 0;
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
                read += length;
                if (progressBar != null && total > 0) {
                    setProgress(progressBar, read, total);
                }
            }
            written = true;
        } finally {
            if (!written) {
                file.delete();
            }
        }
    }

    private static void setProgress(final ProgressBar progressBar, long read, long total) {
        final int progress = (int) (read * progressBar.getMax() / total);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * The callback bound when the event reaches the main thread gets it, so an unbound one never
     * does.
     */
    private static void postToCallback(final int quizId, final DownloadStatus status, final int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final DownloadCallback downloadCallback = callbacks.get(quizId);
                if (downloadCallback == null) {
                    return;
                }
                switch (status) {
                    case START:
                        downloadCallback.onStart();
                        break;
                    case RUNNING:
                        downloadCallback.onProgress(progress);
                        break;
                    case SUCCESS:
                        downloadCallback.onSuccess();
                        break;
                    case FAILED:
                        downloadCallback.onStop();
                        break;
                }
            }
        });
    }

    private static void showNotification(Context context, String channelId, String title, int quizId, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_TAG, quizId, builder.build());
    }

    private static boolean allExist(Set<String> fileNames) {
        final File mediaFolder = getMediaFolder();
        for (String fileName : fileNames) {
            if (!new File(mediaFolder, fileName).exists()) {
                return false;
            }
        }
        return true;
    }

    private static File getMediaFolder() {
        return new File(context.getFilesDir(), MEDIA_FOLDER);
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String encode(String id) {
        try {
            return URLEncoder.encode(id, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
