/*
 * Resumes playback for an owner. It clears the paused flag and starts the player, and for a
 * non-negative position waits 400 ms before seeking. Any exception is logged with level 'e'.
 */
package unnamed;

class PlayerResumeRunnable implements Runnable {

    final LoadTaskRunnable owner;
    final int seekPosition;

    PlayerResumeRunnable(LoadTaskRunnable owner, int seekPosition) {
        this.owner=owner;
        this.seekPosition = seekPosition;
    }

    public void run(){
        try {
            LoadTaskRunnable.setPaused(owner, false);
            LoadTaskRunnable.getPlayer(this.owner).start();
            // A negative position means start only, with no seek.
            if(seekPosition < 0) {
                return;
            }

            // Blocks whichever thread runs this for 400 ms between start and seekTo.
            Thread.sleep(400);
            LoadTaskRunnable.getPlayer(this.owner).seekTo(seekPosition);
            return;
        } catch (Exception e) {
            LoadTaskRunnable.logMessage(owner,'e', ("resumeAndseek Exception " +e.toString()));
            return;
        } finally {
            // Runs after every return path and after an exception, so the helper always hears the
            // resume finish if it exists.
            if(LoadTaskRunnable.getHelper(this.owner) != null) {
                LoadTaskRunnable.getHelper(this.owner).onResumeComplete();
            }
        }
    }
}
