/*
 * Sprite for a drifting cloud that, once triggered through canHandle, rains for 600 updates and
 * feeds GameEngine a fixed amount per update chosen by its variant. Each cloud picks a random
 * variant, which sets both its images and its rain rate, and a small random drift that update adds
 * to x. getRainCost prices a full shower before it starts, and getRainValue prices what is left of
 * a running one. save and the stream constructor persist variant, drift, timer and x, while y is
 * always fixed at 0.46.
 */
package pl.tallelin.planet_evo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class RainCloud extends Sprite {

    private static final int[][] imageRes = {
            {R.drawable.coud1, R.drawable.coud1_rain},
            {R.drawable.cloud2, R.drawable.cloud2_rain},
            {R.drawable.cloud3, R.drawable.cloud3_rain},
    };

    private static final Amount[] rainRates = {
            new Amount(0.01f),
            new Amount(0.02f),
            new Amount(0.03f)
    };

    private static Random random = new Random();

    private int variant = random.nextInt(imageRes.length);
    /**
     * nextDouble gives a value in [0, 1), so drift falls in [-0.02, 0.02) per update.
     */
    private float drift = (float) (random.nextDouble() * 0.2 - 0.1) * 0.2f;
    private int rainTimer;

    public RainCloud() {
        setX(random.nextInt(360));
        setY(0.46f);
    }

    /**
     * Field initializers still run first and draw random values, which the stream values then
     * replace.
     */
    public RainCloud(DataInputStream dis) throws IOException {
        variant = dis.readInt();
        drift = dis.readFloat();
        rainTimer = dis.readInt();
        setX(dis.readFloat());
        setY(0.46f);
    }

    @Override
    public int getBitmapResId() {
        // Column 1 holds the raining image and column 0 the dry one.
        return imageRes[variant][rainTimer > 0 ? 1 : 0];
    }

    @Override
    public void releaseBitmaps() {
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public float getY() {
        return super.getY();
    }

    public boolean isRaining() {
        return rainTimer > 0;
    }

    public void update() {
        setX(getX() + drift);

        // Each step of the timer adds rain, the final step from 1 to 0 included.
        if (rainTimer > 1) {
            --rainTimer;
            GameEngine.getInstance().addRain(rainRates[variant]);
        } else if (rainTimer == 1) {
            rainTimer = 0;
            GameEngine.getInstance().addRain(rainRates[variant]);
        }
    }

    @Override
    public boolean canHandle(int hits) {
        super.canHandle(hits);

        boolean started = false;

        // Only a dry cloud starts raining; a cloud that is already raining returns false and keeps
        // its timer.
        if (rainTimer == 0) {
            started = true;
            rainTimer = 600;
        }

        return started;
    }

    public Amount getRainCost() {
        // A full shower adds rain on 600 updates, so variant 1 costs 600 × 0.02, about 12; once it
        // is raining the cost is 0.
        return rainTimer != 0 ? new Amount(0.0d) :
                    new Amount(600 * rainRates[variant].getValue());
    }

    public Amount getRainValue() {
        // After 100 updates of that shower the timer is 500, giving about 500 × 0.02 = 10 still to
        // come.
        return new Amount(rainTimer * rainRates[variant].getValue());
    }

    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(variant);
        dos.writeFloat(drift);
        dos.writeInt(rainTimer);
        dos.writeFloat(getX());
    }

}
