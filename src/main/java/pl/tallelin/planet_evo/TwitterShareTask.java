package pl.tallelin.planet_evo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import twitter4j.StatusUpdate;

/**
 * Posts the message, with the image when the file exists. With no message, it only refreshes the
 * UI.
 */
class TwitterShareTask implements Runnable {
    final BaseActivity activity;
    final File imageFile;
    final String message;
    final Integer resultCode;

    TwitterShareTask(BaseActivity activity, File file, String message, Integer resultCode) {
        this.activity = activity;
        this.imageFile = file;
        this.message = message;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (imageFile != null && imageFile.exists() && message != null) {

            try (InputStream existingImage = new FileInputStream(imageFile)) {
                // Reads the whole image into memory and uploads it from a byte stream.
                byte[] buff = new byte[existingImage.available()];
                existingImage.read(buff);
                InputStream inputStream = new ByteArrayInputStream(buff);

                StatusUpdate status = new StatusUpdate(message);
                // "PlanetEVO.jpg" is the file name sent with the upload.
                status.setMedia("PlanetEVO.jpg", inputStream);
                activity.twitter.updateStatus(status);

                activity.showAchievement(resultCode);

            } catch (Exception e) {
                e.printStackTrace();
                activity.notifyUiUpdate();
            }

        } else if (message != null) {

            try {
                activity.twitter.updateStatus(message);
                activity.showAchievement(resultCode);
            } catch (Exception e) {
                // In the text-only branch, the achievement is shown whether or not the post
                // succeeded.
                e.printStackTrace();
                activity.showAchievement(resultCode);
            }

        } else {
            activity.notifyUiUpdate();
        }
    }
}
