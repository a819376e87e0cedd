/*
 * Drives an on-screen aim marker that latches onto a random flight sprite from the Planet. It
 * glides toward that sprite over a cycle of maxFrames updates, and at each cycle end it asks the
 * sprite whether it can handle this marker's power. update runs the cycle and keeps state, frame
 * and target consistent with each other. draw renders the aim bitmap centered on the current
 * position. save and the stream constructor persist the cycle, with the target stored as an index
 * into the planet's flights.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Aim marker of one cannon that picks a random flight and checks it every maxFrames updates.
 * maxFrames must be above 0, or getProgress divides by zero and yields NaN or Infinity.
 */
public class AimIndicator {

    Paint paint = new Paint();
    Sprite target;
    Planet world;
    /**
     * Cycle phase: 1 after a pick, 2 once the first check has passed, 0 after a failed check; the
     * next update moves 0 back to 1 when it picks again.
     */
    int state;
    /**
     * Updates counted in the current cycle, from 0 up to maxFrames; it is reset to 0 when a cycle
     * ends or a target is dropped.
     */
    int frame;
    int maxFrames = 1;
    float posX;
    float posY;
    /**
     * Passed to the target's canHandle at the end of each cycle.
     */
    int power;
    private Bitmap aimBitmap;

    public AimIndicator(Context ctx, Planet world, int power, int maxFrames) {
        this.world = world;
        this.power = power;
        this.maxFrames = maxFrames;
        aimBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.aim);

        // Anti-aliasing and bitmap filtering make the scaled aim bitmap draw smoothly.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public void update() {
        // A pick happens only at the start of a cycle with no target, so without a target a new
        // flight is tried once every maxFrames updates.
        if (target == null && frame == 0) {
            target = world.pickRandomFlight();

            if (target != null) {
                // Flights that the user has selected, or that are interactive, are never kept as
                // targets.
                if (target.isSelected() || target.isInteractive()) {
                    target = null;
                }
            }

            state = 1;
            frame = 0;
        }

        if (frame < maxFrames) {
            ++frame;
        }

//        navigate
        if (target != null) {
            // Blends toward the target point by the cycle's progress; with maxFrames 4 the weights
            // are 0.25, 0.5, 0.75 and 1, so the last step of a cycle lands exactly on that point.
            posX = posX * (1f - getProgress()) + target.getWidth() * getProgress();
            posY = posY * (1f - getProgress()) + target.getHeight() * getProgress();
        }

        // Checks happen only when a cycle completes; the first completed cycle moves state 1 to 2,
        // later ones stay in state 2, and either way checkTarget may drop the target.
        if (frame >= maxFrames) {
            frame = 0;

            if (target != null) {
                switch (state) {
                    case 1:
                        state = 2;
                        checkTarget();
                        break;

                    case 2:
                        checkTarget();
                        break;
                }
            }
        }

//        cancel if target picked by user
        if (target != null) {
            // Runs after the check, so a target the user grabbed mid-cycle is released at once and
            // the next update starts a fresh pick from frame 0.
            if (target.isSelected() || target.isInteractive()) {
                target = null;
                state = 1;
                frame = 0;
            }
        }
    }

    private void checkTarget() {
        // canHandle is called on the sprite itself and may change it; a RainCloud, for one, starts
        // raining when it returns true.
        if (!target.canHandle(power)) {
            state = 0;
            target = null;
        }
    }

    public float getProgress() {
        return (float) frame / maxFrames;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    /**
     * Order is frame, state, maxFrames, power, then target index. The stream constructor reads
     * the same order.
     */
    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(frame);
        dos.writeInt(state);
        dos.writeInt(maxFrames);
        dos.writeInt(power);
        dos.writeInt(world.indexOfFlight(target));
    }

    public AimIndicator(Context ctx, Planet world, DataInputStream dis) throws IOException {
        // Defaults to power 1 and maxFrames 1, then overwrites both from the stream.
        this(ctx, world, 1, 1);

        frame = dis.readInt();
        state = dis.readInt();
        maxFrames = dis.readInt();
        power = dis.readInt();
        target = world.flightAt(dis.readInt());
    }

    public void draw(Canvas canvas, Matrix mat, float scale) {
        Bitmap aim = aimBitmap;

        mat.reset();
        int height = aim.getHeight();
        int width = aim.getWidth();
        // Scales around the bitmap's center, then shifts it so that center sits at (posX, posY);
        // the reset first clears whatever the shared matrix held from earlier draws.
        mat.postScale(scale, scale, width / 2f, height / 2f);
        mat.postTranslate(getX() - width / 2f, getY() - height / 2f);
        canvas.drawBitmap(aim, mat, paint);
    }

    public void recycle() {
        // After the first call aimBitmap is null, so a second call does nothing, but draw would
        // then fail.
        if (aimBitmap != null) {
            aimBitmap.recycle();
            aimBitmap = null;
        }
    }

}
