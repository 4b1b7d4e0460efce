package com.pridelor.adlibrary.callback;

/**
 * Ad lifecycle events, reported by QNetAdListenerImplement.
 */
public interface QNetAdListener {

    void loadAdFailure();

    void loadAdSuccess();

    void showAdSuccess();

    void onClickAdContent();

    void onClickAdSkip();

    void onPageDestroy();
}
