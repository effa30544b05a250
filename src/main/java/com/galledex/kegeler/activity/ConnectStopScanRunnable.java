/*
 * Ends an LE scan. It clears scanning, stops the callback, and shows the search-failed view if no
 * device was added.
 */
package com.galledex.kegeler.activity;

class ConnectStopScanRunnable implements Runnable {

    final ConnectDiloagActivity activity;

    ConnectStopScanRunnable(final ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // scanning is cleared at the same time the scan stops, as in the click listener, so a
        // later tap does not try to stop the scan again.
        activity.scanning = false;
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
        if (activity.deviceAdapter.getCount() == 0) {
            // 搜索失败
            activity.showSearchFailed();
        }
    }

}
