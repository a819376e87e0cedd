/*
 * Sprite for a volcano smoke puff that starts at a given x, then rises, grows and ages a little on
 * each grow call. Its image is picked at random from the first three, six or nine entries of
 * imageRes, depending on colorDepth. getDepth fades it in and then out over its age. save and the
 * stream constructor keep frame, age, y, x and scale in the same order.
 */
package pl.tallelin.planet_evo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class SmokeCloud extends Sprite {

    private static Random random = new Random();
    private static final int[] imageRes = {
            R.drawable.volcano_cloud, R.drawable.coud1, R.drawable.coud1,
            R.drawable.volcano_cloud_dark, R.drawable.coud1_dark, R.drawable.coud1_dark,
            R.drawable.volcano_cloud_darker, R.drawable.coud1_darker, R.drawable.coud1_darker
    };

    private float age = 0;
    private int frame;

    public SmokeCloud(float x, int colorDepth) {
        setX(x);
        setY(0.47f);

        // 9 / 3 × (colorDepth + 1) bounds the pick: colorDepth 0 gives indices 0 to 2, 1 gives 0
        // to 5 and 2 gives 0 to 8; values outside 0 to 2 make nextInt or the later array lookup
        // throw.
        frame = random.nextInt(imageRes.length / 3 * (colorDepth + 1));
    }

    public SmokeCloud(DataInputStream dis) throws IOException {
        frame = dis.readInt();
        age = dis.readFloat();
        setY(dis.readFloat());
        setX(dis.readFloat());
        setScale(dis.readFloat());
    }

    @Override
    public int getBitmapResId() {
        return imageRes[frame];
    }

    @Override
    public void releaseBitmaps() {
    }

    @Override
    public float getDepth() {
        // Rises as age × 9 until age 0.1, then falls as 1 − age: age 0.05 gives 0.45, age 0.5
        // gives 0.5, and past age 1 the value is negative.
        return (age / 1) < 0.1f ? ((age / 1) * 9) : 1 - (age / 1);
    }

    @Override
    public boolean isInteractive() {
        // Each grow adds 0.01, so age passes 1 after about 100 calls.
        return age > 1;
    }

    public void grow() {
        setY(getY() + 0.0008f);
        age += 0.01f;
        setScale(getScale() + 0.002f);
    }

    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(frame);
        dos.writeFloat(age);
        dos.writeFloat(getY());
        dos.writeFloat(getX());
        dos.writeFloat(getScale());
    }
}
