/*
 * A full-screen panel that fetches the learning database with a given id, shows progress and a
 * reload button, and then initialises the application's learning manager with it. downloadDatabase
 * stores the id and application, and doDownloadDatabase resets the UI and starts
 * loadDatabase(int). When online, the asset download yields a database name, which
 * loadDatabase(String) saves to preferences and passes to initLearningManager; success notifies
 * the listener. A failed download or being offline falls back to the previously saved name, or
 * else shows an error with reload. Every subscription is kept so dispose can cancel pending work.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.BaseApplication;
import com.garrino.examen.R;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.NetworkUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DatabaseLoadingView extends LinearLayout {

    private static final String TAG = DatabaseLoadingView.class.getSimpleName();

    /**
     * clear disposes the subscriptions but leaves the container usable, so a later reload can add
     * new ones.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private BaseApplication application;
    private int databaseId;

    private TextView textView;
    private Button reload;
    private ProgressBar progressBar;

    private OnDatabaseLoadedListener onDatabaseLoadedListener;

    public DatabaseLoadingView(Context context) {
        this(context, null);
    }

    public DatabaseLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DatabaseLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        bindView();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_database_loading, this, true);
        // The panel fills its parent.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    private void bindView() {
        ImageView imageView = findViewById(R.id.big_icon);
        Picasso.get().load(R.drawable.ic_illu_splash).fit().centerInside().into(imageView);

        progressBar = findViewById(R.id.loading_progress);
        textView = findViewById(R.id.text);
        reload = findViewById(R.id.reload);

        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Delete saved database if it exists
                String dataBase = SharedPrefUtils.getDataBase(getContext());
                if(!TextUtils.isEmpty(dataBase)) {
                    getContext().getDatabasePath(dataBase).delete();
                    SharedPrefUtils.setDataBase(getContext().getApplicationContext(), "");
                }
                doDownloadDatabase();
            }
        });
        reload.setVisibility(View.GONE);
    }

    public void setOnDatabaseLoadedListener(OnDatabaseLoadedListener onDatabaseLoadedListener) {
        this.onDatabaseLoadedListener = onDatabaseLoadedListener;
    }

    /**
     * Must be called before the reload button can work, because doDownloadDatabase uses the stored
     * application. The reload button shown here is hidden again at once unless the id is -1, in
     * which case nothing downloads and reload stays visible.
     */
    public void downloadDatabase(int databaseId, BaseApplication baseApplication) {
        this.databaseId = databaseId;
        this.application = baseApplication;
        reload.setVisibility(View.VISIBLE);
        doDownloadDatabase();
    }

    private void doDownloadDatabase() {
        // The value -1 marks that there is no database to fetch.
        if (databaseId != -1) {
            progressBar.setProgress(0);
            progressBar.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            reload.setVisibility(GONE);
            loadDatabase(databaseId);
        }
    }

    public void dispose() {
        compositeDisposable.clear();
    }

    private void loadDatabase(int databaseId) {
        if(NetworkUtils.isOnline(getContext())) {
            // The progress bar is passed to the download, and the observer callbacks run on the
            // main thread because they touch views.
            AssetManager.downloadDatabase(databaseId, application.getDataBaseState(), progressBar)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(@NonNull String databaseName) {
                            // The name resolves to the String overload, which saves it and
                            // initialises the learning manager.
                            loadDatabase(databaseName);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            LogUtils.log(TAG, e);
                            // A failed download still tries the saved database before showing this
                            // message.
                            checkLoadDatabase(getContext().getString(R.string.error_loading));
                        }
                    });
        } else {
            checkLoadDatabase(getContext().getString(R.string.error_network));
        }
    }

    private void checkLoadDatabase(String message) {
        //Load saved database if exist
        String databaseName = SharedPrefUtils.getDataBase(getContext());
        // An empty saved name means there is nothing to fall back on, so the error and reload
        // button are shown.
        if(TextUtils.isEmpty(databaseName)) {
            displayError(message);
        } else {
            LogUtils.setKey("checkLoadDatabase", message);
            loadDatabase(databaseName);
        }
    }

    private void displayError(String message){
        textView.setText(message);
        textView.setVisibility(VISIBLE);
        reload.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    private void loadDatabase(String databaseName) {
        //Save database name
        SharedPrefUtils.setDataBase(getContext().getApplicationContext(), databaseName);

        application.initLearningManager(databaseName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull Boolean result) {
                        onDatabaseLoaded();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtils.log(TAG, e);
                        // A failed initialisation shows reload; pressing it deletes the saved file
                        // and downloads again.
                        displayError(getContext().getString(R.string.error_loading));
                    }
                });
    }

    private void onDatabaseLoaded() {
        // The listener is optional; without one, success has no visible effect here.
        if(onDatabaseLoadedListener != null) {
            onDatabaseLoadedListener.onDatabaseLoaded();
        }
    }
}
