package jp.sybenex.traincrasherq;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads the APK expansion files; setApkExtension starts it when the main file is missing.
 * The base asks for nothing more.
 */
public class ExpansionFileDownloaderService extends DownloaderService {
}
