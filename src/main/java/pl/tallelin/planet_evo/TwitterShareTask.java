/*
 * Runs one Twitter post through the activity's client and reports the outcome with
 * showShareSuccess or showShareError. With an existing image file, the file is read fully into a
 * byte array and attached as media named PlanetEVO.jpg. Any failure in that branch, reading
 * included, reports an error.
 */
package pl.tallelin.planet_evo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import twitter4j.StatusUpdate;

/**
 * Posts the message, with the image when the file exists. With no message, it shows the sharing
 * error.
 */
class TwitterShareTask implements Runnable {
    final BaseActivity activity;
    final File imageFile;
    final String message;
    final Integer slot;

    TwitterShareTask(BaseActivity activity, File file, String message, Integer slot) {
        this.activity = activity;
        this.imageFile = file;
        this.message = message;
        this.slot = slot;
    }

    @Override
    public void run() {
        // A null or missing image file falls through to the text-only branch as long as a message
        // exists.
        if (imageFile != null && imageFile.exists() && message != null) {

            try (InputStream existingImage = new FileInputStream(imageFile)) {
                byte[] buff = new byte[existingImage.available()];
                existingImage.read(buff);
                // The media is sent from the in-memory copy; the file stream is closed by
                // try-with-resources when the block ends.
                InputStream inputStream = new ByteArrayInputStream(buff);

                StatusUpdate status = new StatusUpdate(message);
                status.setMedia("PlanetEVO.jpg", inputStream);
                activity.twitter.updateStatus(status);

                activity.showShareSuccess(slot);

            } catch (Exception e) {
                e.printStackTrace();
                activity.showShareError();
            }

        } else if (message != null) {

            try {
                activity.twitter.updateStatus(message);
                activity.showShareSuccess(slot);
            } catch (Exception e) {
                // In the text-only branch, the success is shown whether or not the post
                // succeeded.
                e.printStackTrace();
                activity.showShareSuccess(slot);
            }

        } else {
            // A null message ends here with an error, whatever the image.
            activity.showShareError();
        }
    }
}
