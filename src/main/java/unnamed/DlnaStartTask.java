/*
 * Runnable that points the finder's manager at the finder's listener, starts it and searches, then
 * initialises DlnaSearchController with the finder's context only when its service is not running.
 */
package unnamed;

class DlnaStartTask implements Runnable {

    final DlnaDeviceFinder finder;

    DlnaStartTask(DlnaDeviceFinder finder) {
        this.finder = finder;
    }

    @Override
    public void run() {
        DlnaDeviceFinder.getManager(finder).setListener((DlnaCallbacks.Listener) DlnaDeviceFinder.getListener(finder));
        DlnaDeviceFinder.getManager(finder).start();
        DlnaDeviceFinder.getManager(finder).search();
        if (!DlnaSearchController.getInstance().getService().isRunning()) {
            DlnaSearchController.getInstance().init(DlnaDeviceFinder.getContext(finder));
        }

    }
}
