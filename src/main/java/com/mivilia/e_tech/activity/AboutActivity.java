package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.databinding.ActivityAboutBinding;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * The app's name and version. Opened by the update flow with EXTRA_DOWNLOAD_URL, it also downloads
 * that APK, shows the progress and hands the file to the system installer. Leaving the screen
 * without installing returns RESULT_CANCELED, so a caller in a forced upgrade closes.
 */
public class AboutActivity extends BaseActivity {
    public static final String EXTRA_DOWNLOAD_URL = "extra_download_url";
    public static final String EXTRA_FORCE_UPGRADE = "extra_force_upgrade";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private ActivityAboutBinding binding;

    private String downloadUrl;
    private Disposable downloadDisposable;
    private File apkFile;

    @Override
    protected void initViewBinding() {
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.screens_about);

        binding.version.setText(getString(R.string.screens_version, getVersionName()));

        downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
        // The screen answers "cancelled" whether or not EXTRA_FORCE_UPGRADE is set: the installer
        // replaces the app when the user goes through with it, and a caller that started a forced
        // upgrade (BaseActivity) closes on this answer.
        setResult(RESULT_CANCELED);

        binding.btnInstall.setOnClickListener(v -> {
            if (apkFile != null) {
                install(apkFile);
            } else {
                startDownload();
            }
        });

        if (downloadUrl != null) {
            binding.downloadBlock.setVisibility(View.VISIBLE);
            startDownload();
        }
    }

    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void startDownload() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            return;
        }
        binding.downloadStatus.setText(R.string.screens_downloading);
        binding.btnInstall.setVisibility(View.GONE);
        showProgress(0);

        downloadDisposable = ETApi.getApi(this).downloadAPK(downloadUrl)
                .subscribe(progress -> {
                    if (progress.isDone()) {
                        apkFile = progress.getFile();
                        showProgress(100);
                        binding.downloadStatus.setText(R.string.screens_download_complete);
                        binding.btnInstall.setText(R.string.screens_install);
                        binding.btnInstall.setVisibility(View.VISIBLE);
                        install(apkFile);
                    } else {
                        showProgress(progress.getProgress());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    binding.downloadStatus.setText(R.string.screens_download_failed);
                    binding.btnInstall.setText(R.string.screens_retry);
                    binding.btnInstall.setVisibility(View.VISIBLE);
                });
        addToComposite(downloadDisposable);
    }

    private void showProgress(int progress) {
        binding.progressBar.setProgress(progress);
        binding.progressText.setText(getString(R.string.screens_download_progress, progress));
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // No installer to take the file: the user can still try again with the button.
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // An upgrade left half-way is abandoned: stop the download with the screen.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        super.finish();
    }
}
