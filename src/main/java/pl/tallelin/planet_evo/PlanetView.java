/*
 * Custom Android view that draws a planet game scene and turns touches into game actions. Each
 * draw fits a play area no wider than 1.6:1 into the clip bounds and stores its size and vertical
 * offset in static fields. It then paints a cover-scaled background, sprites and ships, the
 * rotated terrain, a water or frost gauge, a progress arc, a half-resolution splash layer and four
 * counters with icons. Touch handling subtracts the same offset and rebuilds the drawing matrices,
 * inverting them to hit-test UFOs, ships and clouds before the item lists, the planet centre and
 * the drag ring get the event. Drag moves queue trail segments that the next draw cuts out of the
 * splash layer, and hit tests reuse the scale left by the last draw.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import pl.tallelin.planet_evo.render.PlanetRenderer;
import pl.tallelin.planet_evo.sound.SoundManager;

public class PlanetView extends View {
	/**
	 * Play-area size and its vertical offset inside the clip bounds, recomputed on every
	 * drawPlanet call and read by touch handling; being static they are shared by all instances,
	 * and they stay 0 until the first draw.
	 */
	private static float viewHeight;
	private static float viewWidth;
	private static float offsetY;
	/**
	 * Pending drag segments as float[4] {x1, y1, x2, y2} in play-area coordinates; addTrailLine
	 * appends them during moves and eraseTrail drains them, oldest first, on the next draw.
	 */
	Vector trailLines = new Vector();

	/**
	 * Sprite bitmaps decoded in loadResources, except greenSplashBitmap, which addSplash decodes
	 * on first use.
	 */
	private Bitmap greenSplashBitmap;
	private Bitmap raindropBitmap;
	private Bitmap raindropStopBitmap;
	private Bitmap waveBitmap;
	private Bitmap waveRedBitmap;
	private Bitmap waveGreenBitmap;
	private Bitmap snowflakeBitmap;
	/**
	 * Half-resolution splash layer: splashes are painted into it, drag trails clear strokes out of
	 * it, and drawPlanet draws it over the scene at twice its size.
	 */
	private Bitmap eraseBitmap;
	/**
	 * Set by setBackground; while null, drawPlanet fills the clip with a flat colour instead.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap explosionBitmap;
	private Bitmap starSmallBitmap;
	private Bitmap plusBitmap;
	private Bitmap timeBitmap;
	private Bitmap gemBitmap;
	
	/**
	 * Static, so shared by all instances, and released by recycleBitmaps.
	 */
	static Bitmap starBitmap;

	private Paint dashedPaint = new Paint();
	private Paint arcPaint = new Paint();
	private Paint outlinePaint = new Paint();
	private Paint fillPaint = new Paint();
	/**
	 * Terrain-to-view factor from the last draw; sprites, hit tests, the erase stroke width and
	 * the wave bitmaps all multiply by it, so touches before the first draw use 1.0.
	 */
	private float scale = 1.0f;
	/**
	 * Last touch point in play-area coordinates, used as the start of the next trail segment.
	 */
	float touchX, touchY;
	static Random random = new Random();

	public PlanetView(Context context) {
		super(context);
		loadResources(context);
	}

	public PlanetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources(context);
	}

	public PlanetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources(context);
	}

	/**
	 * Shared constructor setup: decodes the fixed sprites and configures the paints for the water
	 * bound lines, the progress arc and the health bars.
	 */
	private void loadResources(Context context) {
		setFocusable(true); // Ensure we can handle the key event
		starSmallBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.star_small);
		plusBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.plus);
		timeBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.time);
		gemBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.gem);
		waveBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wave);
		waveRedBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wave_red);
		waveGreenBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wave_green);
		raindropBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.raindrop);
		raindropStopBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.raindrop_stop);
		snowflakeBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.snowflake);
		explosionBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.asteroid_explosion);

		dashedPaint.setColor(context.getResources().getColor(
				R.color.white));
		dashedPaint.setStrokeWidth(7.0F);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setColor(0xFFFFFFFF);
		// Dash pattern of 10 pixels drawn, 20 skipped, used for the high and low water bound
		// lines.
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		// Orange stroke for the progress arc around the planet.
		arcPaint.setStrokeWidth(7.0F);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(0xFFFF7800);
		arcPaint.setAntiAlias(true);
		
		// Black outline and red fill for the health bars drawn by drawShip and drawCursedUfo.
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(5.0f);
		fillPaint.setColor(0xFFFF0000);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Game state being drawn; drawPlanet returns early while it is null, but onTouchEvent reads it
	 * directly, so setPlanet has to run before touches arrive.
	 */
	private Planet planet;

	public void setPlanet(Planet planet) {
		this.planet = planet;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPlanet(canvas);
	}

	// The splash layer is kept at half the resolution of the view
	private void ensureEraseBitmap() {
		// Recreates the layer whenever the play area changes size, dropping any splashes already
		// painted; a 1600x1000 play area gives an 800x500 layer.
		if (eraseBitmap == null || eraseBitmap.getWidth() != (int) viewWidth / 2
				|| eraseBitmap.getHeight() != (int) viewHeight / 2) {
			if (eraseBitmap != null) {
				eraseBitmap.recycle();
				eraseBitmap = null;
			}
			eraseBitmap = Bitmap.createBitmap((int) viewWidth / 2,
					(int) viewHeight / 2, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Needs a completed draw first: before that viewWidth is 0, and nextInt(0) throws, and
	 * eraseBitmap does not exist yet. A game resumed at once updates before its first draw, so
	 * until then no splash is added.
	 */
	public void addRandomSplash() {
		if (eraseBitmap == null) return;
		// Picks a point in play-area coordinates; addSplash halves it into layer coordinates.
		addSplash(random.nextInt((int) viewWidth),
				random.nextInt((int) viewHeight));
	}
	
	
	/**
	 * Stamps the green splash into the half-size layer at a randomly rotated and scaled pose and
	 * plays sound 3; it draws into eraseBitmap, so a draw must have created the layer first.
	 */
	public void addSplash(float x, float y) {
		if (greenSplashBitmap == null)
			greenSplashBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.green_splash);
		Canvas splashCanvas = new Canvas(eraseBitmap);
			// nextFloat is in [0, 1), so the factor lies in [1.0, 1.5) before the view scale; with
			// scale 0.8 it spans [0.8, 1.2).
			float splashScale = random.nextFloat() * 0.5f + 1.0f;

			Matrix opts = new Matrix();
			splashScale *= scale;
			Bitmap bmp = greenSplashBitmap;
			opts.reset();
			// Rotation and scale pivot on the bitmap centre, which stays at (w/2, h/2), so after
			// the translate that centre sits at (x/2 + w/2, y/2 + h/2).
			opts.postRotate(random.nextInt(360), bmp.getWidth() / 2, bmp.getHeight() / 2);
			opts.postScale(splashScale, splashScale, bmp.getWidth() / 2, bmp.getHeight() / 2);
			opts.postTranslate(x / 2.0f, y / 2.0f);
			splashCanvas.drawBitmap(greenSplashBitmap, opts, getStandardPaint());
			SoundManager.play(3, getContext());
	}

	Paint erasePaint;
	Paint erasePaintFill;
	
	/**
	 * Stroke paint that clears pixels: DST_IN keeps the destination times the source alpha, and
	 * alpha 0 makes that zero. Its width is fixed at 80 times the scale when first built, so a
	 * later change of scale does not resize it.
	 */
	private synchronized Paint getErasePaint() {
		if (erasePaint == null) {
			erasePaint = new Paint();
			erasePaint.setStrokeWidth(80f * scale);
			erasePaint.setStrokeCap(Paint.Cap.ROUND);
			erasePaint.setStrokeJoin(Paint.Join.ROUND);
			erasePaint.setStyle(Paint.Style.STROKE);
			erasePaint.setAlpha(0);
			erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			erasePaint.setAntiAlias(true);
		}
		return erasePaint;
	}
	
	/**
	 * Fill variant of the clearing paint, without anti-aliasing so a covered rectangle is cleared
	 * completely; used to wipe the water buffer and the mask.
	 */
	private synchronized Paint getErasePaintFill() {
		if (erasePaintFill == null) {
			erasePaintFill = new Paint();
			erasePaintFill.setStyle(Paint.Style.FILL);
			erasePaintFill.setAlpha(0);
			erasePaintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			erasePaintFill.setAntiAlias(false);
		}
		return erasePaintFill;
	}
	
	/**
	 * Cuts each queued segment out of the splash layer at half coordinates. The count is read once
	 * and each pass removes index 0, so segments are applied in the order they were added.
	 */
	public void eraseTrail() {
		int size = trailLines.size();
		if (size > 0) {
			Canvas eraseCanvas = new Canvas(eraseBitmap);
			for (int i = 0; i < size; ++i) {
				float[] line = (float []) trailLines.remove(0);
				eraseCanvas.drawLine(line[0] / 2f, line[1] / 2f, line[2] / 2f, line[3] / 2f, getErasePaint());
			}
		}
	}
	
	/**
	 * Shared paint with bitmap filtering; drawPlanet changes its style, colour and alpha during a
	 * draw, so each user sets what it needs before drawing.
	 */
	synchronized Paint getStandardPaint() {
		if (standardPaint == null) {
			standardPaint = new Paint();
			standardPaint.setAntiAlias(true);
			standardPaint.setFilterBitmap(true);
			standardPaint.setDither(false);
		}
		return standardPaint;
	}
	
	Paint standardPaint;

	/**
	 * Paints one frame in a fixed order, since later layers cover earlier ones; nothing is drawn
	 * while there is no planet or the planet has no bitmap.
	 */
	protected void drawPlanet(Canvas canvas) {
		
		if (planet == null)
			return;

		Paint paint = getStandardPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF73C9DA);

		Rect rect = canvas.getClipBounds();
		
		int canvasWidth = rect.width();
		int canvasHeight = rect.height();
		// Keeps the play area at most 1.6:1 wide to tall: a 1600x1200 clip gives 1600x1000 with
		// offsetY 100, while a 2400x1000 clip keeps 2400x1000 with offsetY 0.
		int fittedHeight = (int) (canvasWidth / 1.6f);
		if (fittedHeight < canvasHeight) {
			viewHeight = fittedHeight;
			viewWidth = canvasWidth;
		} else {
			viewHeight = canvasHeight;
			viewWidth = canvasWidth;
		}
		// Centres the play area vertically; touch handlers subtract the same offset to reach
		// play-area coordinates.
		offsetY = (rect.height() - viewHeight) / 2;
		
		// Runs after the sizes are known so the splash layer matches this frame's play area.
		ensureEraseBitmap();
		float angle = planet.getPhase();
		Bitmap bitmap = planet.getBitmap(); // Currently displayed bitmap

		if (bitmap != null) {
			float bitmapAspect = (float) bitmap.getWidth() / bitmap.getHeight();
			float viewAspect = viewWidth / viewHeight;
			
			float shake = 0;
			// Shake grows with the rotation: the sine of rotation times 2520 degrees, times 7% of
			// the height, times |rotation|. With height 1000, rotation 0.25 gives sin(630°) = -1
			// and a shake of -17.5; rotation 0.5 gives sin(1260°) = 0 and no shake.
			if (planet.isRotating()) {
				shake = (float) (Math.sin(Math.toRadians(planet.getRotation() * 7 * 360)) * (viewHeight * 0.07f * Math.abs(planet.getRotation())));
			}
	
			// Cover fit: the background is scaled to fill the whole clip, matching the height when
			// the image is relatively wider and the width otherwise, and the overflow is centred.
			// A 2000x1000 image in a 1600x1200 clip gets 1.2 and is shifted 400 left.
			if (backgroundBitmap != null) {
				canvas.save();
				float bw = backgroundBitmap.getWidth();
				float bh = backgroundBitmap.getHeight();
				
				if (bw / bh > (float)rect.width() / rect.height()) {
					float coverScale = (float)rect.height() / bh;
					canvas.translate((rect.width() - bw * coverScale) / 2, 0);
					canvas.scale(coverScale, coverScale);
				} else {
					float coverScale = (float)rect.width() / bw;
					canvas.translate(0, (rect.height() - bh * coverScale) / 2);
					canvas.scale(coverScale, coverScale);
				}
				canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
				canvas.restore();
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF73C9DA);
				canvas.drawRect(rect, paint);
			}
			
			
			// Contain fit of the terrain into the play area; a 1000x1000 terrain in a 1600x1000
			// area is limited by height and gets scale 1.0.
			if (bitmapAspect < viewAspect) {
				scale = viewHeight / bitmap.getHeight();
			} else {
				scale = viewWidth / bitmap.getWidth();
			}
			
			// From here on the canvas origin is the play-area top-left, matching touch
			// coordinates.
			canvas.translate(0, offsetY);
			// Beyond a rotation magnitude of 0.6 the explosion is drawn, centred vertically and
			// pushed sideways, against the rotation's sign, by half the scaled width difference
			// between terrain and explosion.
			if (Math.abs(planet.getRotation()) > 0.6f) {
				canvas.save();
				canvas.translate((viewWidth - explosionBitmap.getWidth() * scale) / 2f + (scale * (bitmap.getWidth() - explosionBitmap.getWidth())) / 2 * Math.signum(-planet.getRotation()), (viewHeight - explosionBitmap.getHeight() * scale) / 2f);
				canvas.scale(scale, scale);
				canvas.drawBitmap(explosionBitmap, 0, 0, paint);
				canvas.restore();
			}
			

			// One matrix is reused by every draw helper, and each helper resets it first.
			Matrix opts = new Matrix();
			// Meteors, the generator and modifier lists, flights, effects and translucent ships
			// are painted before the terrain, so the terrain covers them.
			for (Star star: planet.meteors) {
				drawSprite(star, scale, 0.0f, opts, canvas, paint);
			}
			
			GameEngine.getInstance().generatorViewList.drawItems(getContext(), canvas, viewWidth / 2.0f, viewHeight / 2.0f, scale, viewHeight, viewHeight);
			GameEngine.getInstance().modifierViewList.drawItems(getContext(), canvas, viewWidth / 2.0f, viewHeight / 2.0f, scale, viewHeight, viewHeight);
			
			for (UfoFlight flight: planet.flights) {
				drawFlight(flight, scale, 0.0f, opts, canvas, paint);
			}
			
			for (Meteor meteor: planet.effects) {
				drawSprite(meteor, scale, 0.0f, opts, canvas, paint);
			}
			
			// Ships that are not fully opaque are drawn behind the terrain
			for (UfoAttack ship: planet.ships) {
				if (ship.getDepth() < 1.0f)
					drawShip(ship, scale,
							0.0f, opts, canvas, paint);
			}
			
			canvas.save();
			
			canvas.translate(shake, 0.0f);
			// Only the terrain pass turns with the planet phase, about the play-area centre.
			canvas.rotate(angle, viewWidth / 2, viewHeight / 2);
			
			// Tilt wobble with the same formula as the shake, moving right and up by equal amounts
			// so it runs along a diagonal.
			canvas.translate((float)(Math.sin(Math.toRadians(planet.getTilt() * 7 * 360)) * (viewHeight * 0.07f * Math.abs(planet.getTilt()))), 
					-(float)(Math.sin(Math.toRadians(planet.getTilt() * 7 * 360)) * (viewHeight * 0.07f * Math.abs(planet.getTilt()))));
			
			// Repeats the contain fit and centres the terrain along the free axis; a 1000x1000
			// terrain in a 1600x1000 area is shifted 300 pixels right.
			if (bitmapAspect < viewAspect) {
				scale = viewHeight / bitmap.getHeight();
				float terrainWidth = bitmapAspect * viewHeight;
				canvas.translate((viewWidth - terrainWidth) / 2.0f, 0.0f);
				canvas.scale(scale, scale);
			} else {
				scale = viewWidth / bitmap.getWidth();
				float terrainHeight = scale * bitmap.getHeight();
				canvas.translate(0.0f, (viewHeight - terrainHeight) / 2.0f);
				canvas.scale(scale, scale);
			}

			paint.setAlpha(255);
			if (bitmap != null)
				canvas.drawBitmap(bitmap, -1.0f, 0.0f, paint); // Draw terrain
			canvas.restore();
			// Second pass applies the shake and tilt again but not the rotation, so the gauges and
			// the arc stay upright while still shaking.
			canvas.save();

			canvas.translate(shake, 0.0f);
			
			canvas.translate((float)(Math.sin(Math.toRadians(planet.getTilt() * 7 * 360)) * (viewHeight * 0.07f * Math.abs(planet.getTilt()))), 
					-(float)(Math.sin(Math.toRadians(planet.getTilt() * 7 * 360)) * (viewHeight * 0.07f * Math.abs(planet.getTilt()))));
			
			// Only one of the two gauges appears per frame: drawWaves draws only when it is not
			// planet day, and drawFreezeOverlay draws only when it is.
			drawWaves(canvas, null);
			drawFreezeOverlay(canvas, null);
			drawProgressArc(canvas);
			canvas.restore();
			
			
			for (SmokeCloud smoke: planet.eruptions) {
				drawSprite(smoke, scale, 0.0f, opts, canvas, paint);
			}
			
			// Clouds are drawn with the planet phase as their angle offset, so they turn with the
			// terrain; the cloud hit test uses the same phase.
			for (int i = 0; i < planet.slots.length; ++i) {
				drawSprite(planet.slots[i], scale,
						angle, opts, canvas, paint);
			}
			
			// Opaque ships are drawn here over the terrain, and each ship's shadow is tried,
			// though drawShipShadow draws only while the ship is warning.
			for (UfoAttack ship: planet.ships) {
				if (ship.getDepth() == 1.0f)
					drawShip(ship, scale,
							0.0f, opts, canvas, paint);
				drawShipShadow(ship, scale, 0.0f, opts, canvas, paint); 
			}
			
			for (CursedUfo ufo: planet.greenUfos) {
				drawCursedUfo(ufo, scale, 0.0f, opts, canvas, paint);
				drawCursedUfoShadow(ufo, scale, 0.0f, opts, canvas, paint);
			}
			
			opts.reset();
			for (AimIndicator aim: planet.aimIndicators) {
				 aim.draw(canvas, opts, scale);
			}
			
			opts.reset();
			
			// Queued trail strokes are applied just before the layer is composited, so a drag
			// shows in the same frame.
			eraseTrail();
			
			// The half-size splash layer is scaled back up to the view size
			opts.postScale(2, 2, eraseBitmap.getWidth() / 2, eraseBitmap.getHeight() / 2);
			// Scaling by 2 about the layer centre puts its top-left at (-w/2, -h/2), and this
			// translate of (w/2, h/2) brings it back to the origin, so an 800x500 layer covers 0
			// to 1600 by 0 to 1000.
			opts.postTranslate(eraseBitmap.getWidth() / 2, eraseBitmap.getHeight() / 2);
			paint.setAlpha(255);
			canvas.drawBitmap(eraseBitmap, opts, paint);
			
			opts.reset();
			
			Paint textPaint = PlanetRenderer.getCachedPaint(getContext(), 2.1f, viewHeight);
			String str = GameEngine.formatAmount(GameEngine.getInstance().getEnergy());
			// margin is the font's ascent above the baseline (top is negative); it sizes each icon
			// and spaces the rows, so with margin 40 the icon centres fall at y 24, 72, 116 and
			// 160.
			int margin = -(int) textPaint.getFontMetrics().top;
			float iconX = margin * 0.6f;
			float iconY = margin * 0.6f;
			// Each string is drawn twice, first in a dark colour shifted right and down by 0.4% of
			// the height, then in the bright colour, giving a drop shadow.
			float shadowOffset = viewHeight * 0.004f;
			
			// Factor margin / icon height makes the drawn icon margin pixels tall.
			drawIcon(canvas, opts, (float) margin / starSmallBitmap.getHeight(), starSmallBitmap, paint, iconX, iconY);
			textPaint.setColor(getContext().getResources().getColor(R.color.dark_yellow));
			canvas.drawText(str, margin / 2 + iconX + shadowOffset, margin / 2 + iconY + shadowOffset, textPaint);
			textPaint.setColor(getContext().getResources().getColor(R.color.yellow));
			canvas.drawText(str, margin / 2 + iconX, margin / 2 + iconY, textPaint);
			
			iconY = 2.3f * margin - margin / 2;
			drawIcon(canvas, opts, (float) margin / plusBitmap.getHeight(), plusBitmap, paint, iconX, iconY);
			str = GameEngine.formatAmount(GameEngine.getInstance().getEffectiveRate());
			textPaint.setColor(getContext().getResources().getColor(R.color.dark_wine_red));
			canvas.drawText(str, margin / 2 + iconX + shadowOffset, margin / 2 + iconY + shadowOffset, textPaint);
			textPaint.setColor(getContext().getResources().getColor(R.color.wine_red));
			canvas.drawText(str, margin / 2 + iconX, margin / 2 + iconY, textPaint);
			
			iconY = 3.4f * margin - margin / 2;
			drawIcon(canvas, opts, (float) margin / timeBitmap.getHeight(), timeBitmap, paint, iconX, iconY);
			str = GameEngine.formatDuration(GameEngine.getInstance().getElapsedTime());
			textPaint.setColor(getContext().getResources().getColor(R.color.gray));
			canvas.drawText(str, margin / 2 + iconX + shadowOffset, margin / 2 + iconY + shadowOffset, textPaint);
			textPaint.setColor(getContext().getResources().getColor(R.color.white));
			canvas.drawText(str, margin / 2 + iconX, margin / 2 + iconY, textPaint);
			
			iconY = 4.5f * margin - margin / 2;
			drawIcon(canvas, opts, (float) margin / gemBitmap.getHeight(), gemBitmap, paint, iconX, iconY);
			// Total energy is printed as a raw number rather than through formatAmount.
			str = ""+GameEngine.getInstance().getTotalEnergy();
			textPaint.setColor(getContext().getResources().getColor(R.color.dark_green_dark));
			canvas.drawText(str, margin / 2 + iconX + shadowOffset, margin / 2 + iconY + shadowOffset, textPaint);
			textPaint.setColor(getContext().getResources().getColor(R.color.green_dark));
			canvas.drawText(str, margin / 2 + iconX, margin / 2 + iconY, textPaint);
			
		}
	}

	public void clearTrails() {
	}

	/**
	 * Scales the icon about its centre, then moves that centre to (offsetX, offsetY), so the point
	 * passed in is the icon's centre, not its corner.
	 */
	private void drawIcon(Canvas canvas, Matrix opts, float scale, Bitmap icon, Paint paint, float offsetX, float offsetY) {
		opts.reset();
		float height = icon.getHeight();
		float width = icon.getWidth();
		
		opts.postScale(scale, scale, width / 2f, height / 2f);
		opts.postTranslate(offsetX - width / 2f, offsetY - height / 2f);
		canvas.drawBitmap(icon, opts, paint);
	}

	Bitmap maskBitmap;
	Paint maskPaint;

	// Masks the given canvas down to a semi-transparent circle
	synchronized void drawMask(int maskWidth, int maskHeight, Canvas canvas) {
		// The mask is built on the first call and rebuilt when the requested size differs from the
		// cached bitmap; otherwise the cached bitmap is drawn as is.
		if (maskPaint == null || (maskBitmap != null && 
				(maskWidth != maskBitmap.getWidth() || maskHeight != maskBitmap.getHeight()))) {
			
			if (maskBitmap != null) {
				maskBitmap.recycle();
				maskBitmap = null;
			}
			
			maskPaint = new Paint();
			maskPaint.setAntiAlias(true);
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			
			maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(maskBitmap);
			// Clears the mask to fully transparent, then draws a circle with alpha 0x99 (153 of
			// 255). Drawn with DST_IN, it leaves the target transparent outside the circle and at
			// 60% of its alpha inside.
			maskCanvas.drawRect(0, 0, maskWidth, maskHeight, getErasePaintFill());
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99999999);
			paint.setAntiAlias(true);
			maskCanvas.drawCircle(maskWidth / 2, maskHeight / 2, maskWidth / 2, paint);
		}
		
		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
	}

	private void drawProgressArc(Canvas canvas) {
		// Orange arc on a circle of radius a quarter of the play height, starting at the planet
		// phase; its sweep is 1 degree plus 360 times the normalised rate, so a normalised 0.5
		// gives 181 degrees.
		float r = (viewHeight * 0.5f) * 0.5f;
		
		canvas.drawArc(new RectF(viewWidth / 2 - r, viewHeight / 2 - r, viewWidth / 2 + r, viewHeight / 2 + r), planet.getPhase(),
				1.0f + (float) (360.0 * GameEngine.getInstance().normalize(GameEngine.getInstance().getRate().getValue())), false, arcPaint);
		
	}

	Bitmap waterBitmap;
	Canvas waterCanvas;
	
	/**
	 * Night water gauge drawn into an offscreen square of side 0.51 times the height, masked to a
	 * circle and placed on the play-area centre; a height of 1000 gives a 510-pixel square.
	 */
	private void drawWaves(Canvas canvas, Paint paint) {
		if (!planet.isPlanetDay()) {
			float r = (viewHeight * 0.51f) * 0.5f;
			// The buffer is reallocated only when the computed side changes, which happens when
			// the play height changes.
			if (waterBitmap == null || waterBitmap.getWidth() != (int) (r * 2.0f)) {
				if (waterBitmap != null) {
					waterBitmap.recycle();
					waterBitmap = null;
				}
				
				waterBitmap = Bitmap.createBitmap((int)(r * 2.0f), (int)(r * 2.0f), Bitmap.Config.ARGB_8888);
				waterCanvas = new Canvas(waterBitmap);
			}
			
			// Wiped every frame because the waves move and leave no trace otherwise.
			waterCanvas.drawRect(0, 0, waterBitmap.getWidth(), 
					waterBitmap.getHeight(), getErasePaintFill());
			
			// lvl is the water surface's distance from the top of the square: no water gives 2r
			// (the bottom) and maxWater gives 0 (the top). In a 510 square with water at a quarter
			// of the maximum, lvl is 382.5. high and low map the mode's rain bounds the same way.
			float lvl = (float) (2.0f * r * (1 - planet.getWater().getValue() / GameEngine.maxWater.getValue()));
			float high = (float) (2.0f * r * (1 - GameEngine.highRainBounds[GameEngine.getInstance().getModeIndex()].getValue() / GameEngine.maxWater.getValue()));
			float low = (float) (2.0f * r * (1 - GameEngine.lowRainBounds[GameEngine.getInstance().getModeIndex()].getValue() / GameEngine.maxWater.getValue()));
			Matrix opts = new Matrix();
			opts.postScale(scale, scale);
			// Two wave copies sway with time on sine and cosine of the clock, a quarter turn
			// apart, with an amplitude of 1.25% of r; the first is also shifted left by 10% of r.
			float offset = (float) (0.0125f * r * Math.cos(System.currentTimeMillis() * 0.005));
			opts.postTranslate((float) (0.0125f * r * Math.sin(System.currentTimeMillis() * 0.005)) - r * 0.1f, lvl + offset);
			
			// Colour choice: red at or above the high bound, green below the low bound, blue in
			// between.
			boolean isOverrun = planet.getWater().isAtLeast(GameEngine.highRainBounds[GameEngine.getInstance().getModeIndex()]);
			boolean isLow = !planet.getWater().isAtLeast(GameEngine.lowRainBounds[GameEngine.getInstance().getModeIndex()]);
			
			waterCanvas.drawBitmap(isOverrun ? waveRedBitmap : isLow ? waveGreenBitmap : waveBitmap, opts, null);
			opts.reset();
			opts.postScale(scale, scale);
			opts.postTranslate((float) (0.0125f * r * Math.cos(System.currentTimeMillis() * 0.005)), lvl + (float) (0.0125f * r * Math.sin(System.currentTimeMillis() * 0.005)));
			
			waterCanvas.drawBitmap(isOverrun ? waveRedBitmap : isLow ? waveGreenBitmap : waveBitmap, opts, null);
			Paint waterPaint = new Paint();
			waterPaint.setStyle(Paint.Style.FILL);
			waterPaint.setColor(isOverrun ? 0xFFD23226 : isLow ? 0xFFB1C038 : 0xFF387EBF);
			// The solid body starts 4 pixels above the bottom edge of the first wave, so wave and
			// body overlap with no gap.
			waterCanvas.drawRect(0, waveBitmap.getHeight() * scale + (lvl + offset) - 4, waterBitmap.getWidth(),
					waterBitmap.getHeight(), waterPaint);
			// Dashed lines mark the high and low bounds at their mapped heights.
			waterCanvas.drawLine(0, high, waterBitmap.getWidth(), high, dashedPaint);
			waterCanvas.drawLine(0, low, waterBitmap.getWidth(), low, dashedPaint);
			
			drawMask(waterBitmap.getWidth(), waterBitmap.getHeight(), waterCanvas);
			
			canvas.drawBitmap(waterBitmap, viewWidth / 2 - r, viewHeight / 2 - r, paint);
			 
			if (!planet.isActive() && !GameEngine.getInstance().isInIdealRange()) {
				// Integer seconds modulo 2 show the raindrop hint in even seconds and hide it in
				// odd ones, making it blink; the stop variant is used at or above the high bound.
				if (System.currentTimeMillis() / 1000 % 2 != 1) {
					opts.reset();
					opts.postScale(scale, scale);
					opts.postTranslate(viewWidth / 2, viewHeight / 2f - r / 2f);
					canvas.drawBitmap(planet.getWater().isAtLeast(GameEngine.highRainBounds[GameEngine.getInstance().getModeIndex()]) ? raindropStopBitmap : raindropBitmap, opts, paint);
				}
			}
		}
	}
	
	protected static Paint frostPaint;
	
	/**
	 * Day frost wedge from 12 o'clock, clockwise, sweeping 360 times (1 - temperature /
	 * iceThreshold) plus 1 degree; a temperature at half the threshold gives 181 degrees, and at
	 * exactly the threshold the sweep is 0 and nothing is drawn.
	 */
	private void drawFreezeOverlay(Canvas canvas, Paint paint) {
		if (planet.isPlanetDay()) {
			if (frostPaint == null) {
				frostPaint = new Paint();
				frostPaint.setStyle(Paint.Style.FILL);
				frostPaint.setColor(0xFFBBFFFD);
				frostPaint.setAlpha(100);
				frostPaint.setAntiAlias(true);
			}
			float sweep = (float) (360 * 
					(1 - planet.getTemperature().getValue()  / GameEngine.iceThreshold.getValue()));
			if (sweep != 0) {
				float r = (viewHeight * 0.53f) * 0.5f;
				canvas.drawArc(new RectF(viewWidth / 2 - r, viewHeight / 2 - r, viewWidth / 2 + r, viewHeight / 2 + r), 
						270.0f, 1.0f + sweep, true, frostPaint);
				// Same blinking rule as the raindrop hint: the snowflake shows only in even
				// seconds.
				if (System.currentTimeMillis() / 1000 % 2 != 1) {
					Matrix opts = new Matrix();
					opts.postScale(scale, scale);
					opts.postTranslate(viewWidth / 2, viewHeight / 2f - r / 2f);
					canvas.drawBitmap(snowflakeBitmap, opts, paint);
				}
			}
		}
	}

	/**
	 * Places a sprite in polar form: scales it about its top-centre, lifts it by getY times the
	 * view height, rotates it by getX + delta degrees about that top-centre, then moves the pivot
	 * onto the play-area centre. hitsSprite builds the identical matrix for touches.
	 */
	private void drawSprite(Sprite object, float scale, float delta, Matrix opts, Canvas canvas, Paint paint) {
		scale *= object.getScale();
		
		Bitmap bmp = object.loadBitmap(getContext());
		opts.reset();
		 opts.postScale(scale, scale, bmp.getWidth() / 2, 0);
		opts.postTranslate(0, -object.getY() * viewHeight);
		opts.postRotate(object.getX() + delta, bmp.getWidth() / 2, 0);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - 0);
		// Depth maps to alpha, so depth 0.5 draws at 127 of 255.
		paint.setAlpha((int)(object.getDepth() * 255));
				canvas.drawBitmap(bmp, opts, paint);
	}
	
	/**
	 * Same polar placement as drawSprite, without the object's own scale and always fully opaque.
	 */
	private void drawFlight(UfoFlight object, float scale, float delta, Matrix opts, Canvas canvas, Paint paint) {
		Bitmap bmp = object.loadBitmap(getContext());
		opts.reset();
		 opts.postScale(scale, scale, bmp.getWidth() / 2, 0);
		opts.postTranslate(0, -object.getY() * viewHeight);
		opts.postRotate(object.getX() + delta, bmp.getWidth() / 2, 0);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - 0);
		paint.setAlpha(255);
				canvas.drawBitmap(bmp, opts, paint);
	}

	
	private void drawShip(UfoAttack object, float scale, float delta, Matrix opts, Canvas canvas, Paint paint) {
		// Size is sin²(progress × 180°) times the scale: a ship grows from nothing at progress 0
		// to full scale at 0.5 and shrinks back at 1; at 0.25 it is half scale.
		float size = (float) Math.sin(Math.toRadians(object.getProgress() / ((
				1.0f) * 2) * 360));
		size = size * size;
		
		size = size * scale;
		
		Bitmap bmp = object.loadBitmap(getContext());
		opts.reset();
		int height = bmp.getHeight();
		opts.postRotate(object.getX() + delta, bmp.getWidth() / 2, height / 2);

		opts.postScale(size, size, bmp.getWidth() / 2, height / 2);
		float pathY, pathX;
				
				// pathY goes from 0 at progress 0 to -2H/5 (up) at 0.5 for clockwise, non-special
				// ships and to +2H/5 (down) for the rest, while pathX swings out by up to H/1.3,
				// mirrored when flipped; the ship is back at the centre at progress 1.
				if (object.isClockwise() && !object.isSpecial()) {
					pathY = - viewHeight / 5f
							+ (float) (Math.cos(Math.toRadians((object.getProgress()) * 360)) * (viewHeight / 5));
				} else {
					pathY = viewHeight / 5f
							- (float) (Math.cos(Math.toRadians((object.getProgress()) * 360)) * (viewHeight / 5));
				} 
				
				pathX = (float) (Math.sin(Math.toRadians((object.getProgress()) * 360)) * (viewHeight / 1.3f)) * (object.isFlipped() ? -1 : 1);
				
				opts.postTranslate(pathX, pathY);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - height / 2);
		paint.setAlpha((int)(object.getDepth() * 255));
		
		canvas.drawBitmap(bmp, opts, paint);
		
		// Health bar above the ship
		if (object.getRemaining() > 0) {
			// Converts the path offset to view coordinates at the ship's top edge at full scale.
			// Each remaining point is 10 pixels of red fill ending at the bar's right end, and the
			// black outline spans the total.
			pathX += (viewWidth / 2);
			pathY += (viewHeight / 2) - height * scale / 2;
			canvas.drawRect(pathX + object.getTotal() / 2 * 10 - object.getRemaining()* 10, pathY - 5, pathX + object.getTotal() / 2 * 10, pathY + 5, fillPaint);
			canvas.drawRect(pathX - ((object.getTotal()+1)) / 2 * 10, pathY - 5, pathX + object.getTotal() / 2 * 10, pathY + 5, outlinePaint);
		}
		
		// When the bar was drawn these hold the ship centre in view coordinates; otherwise they
		// hold the path offset plus half the scaled bitmap height.
		object.setWidth(pathX);
		object.setHeight(pathY + height * scale / 2);
		
	}
	
	/**
	 * While the ship is warning, draws its other bitmap at full scale along the ship's path, using
	 * the downward pathY branch, with the bitmap's bottom-right corner as the anchor point.
	 */
	private void drawShipShadow(UfoAttack object, float scale, float delta, Matrix opts, Canvas canvas, Paint paint) {
		if (object.isWarning()) {
			Bitmap shadow = object.getBitmap(getContext());
			opts.reset();
			float height = shadow.getHeight();
			opts.postScale(scale, scale, 
					shadow.getWidth(), height);
			
			float pathX = (float) (Math.sin(Math.toRadians((object.getProgress()) * 360)) * (viewHeight / 1.3f)) * (object.isFlipped() ? -1 : 1);
			float pathY = viewHeight / 5f - (float) (Math.cos(Math.toRadians((object.getProgress()) * 360)) * (viewHeight / 5));
			
			opts.postTranslate(pathX, pathY);
			opts.postTranslate(viewWidth / 2 - shadow.getWidth(), 
					viewHeight / 2 - height);
			paint.setAlpha(255);
			canvas.drawBitmap(shadow, opts, paint);
		}
	}
	
	/**
	 * Cursed UFOs move on a vertical line H/5 right of centre, or left when flipped. pathY runs
	 * from -0.8H to +0.8H over stage progress 0 to 1 when clockwise, and the reverse otherwise; at
	 * progress 0.25 a clockwise UFO is 0.4H above centre.
	 */
	private void drawCursedUfo(CursedUfo object, float scale, float delta, Matrix opts, Canvas canvas, Paint paint) {
		Bitmap bmp = object.loadBitmap(getContext());
		opts.reset();
		int height = bmp.getHeight();
		opts.postRotate(object.getX() + delta, bmp.getWidth() / 2, height / 2);
		
		opts.postScale(scale, scale, bmp.getWidth() / 2, height / 2);
		float pathY;
		if (object.isClockwise()) {
			pathY = -viewHeight * 0.8f + viewHeight * 1.6f * object.getStageProgress();
		} else {
			pathY = viewHeight * 0.8f - viewHeight * 1.6f * object.getStageProgress();
		}
		
		float pathX;
		if (object.isFlipped()) {
			pathX = -viewHeight / 5f;
		} else {
			pathX = viewHeight / 5f;
		}
		opts.postTranslate(pathX, pathY);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - height / 2);
		paint.setAlpha((int)(object.getDepth() * 255));
		canvas.drawBitmap(bmp, opts, paint);
		
		// Health bar above the UFO
		if (object.getRemaining() > 0) {
			pathX += viewWidth / 2;
			pathY += (viewHeight / 2) - height * scale / 2;
			canvas.drawRect(pathX + object.getTotal() / 2 * 10 - object.getRemaining()* 10, pathY - 5, pathX + object.getTotal() / 2 * 10, pathY + 5, fillPaint);
			canvas.drawRect(pathX - ((object.getTotal()+1)) / 2 * 10, pathY - 5, pathX + object.getTotal() / 2 * 10, pathY + 5, outlinePaint);
		}
		
		// As in drawShip, these hold the centre in view coordinates only when the health bar
		// branch ran.
		object.setWidth(pathX);
		object.setHeight(pathY + height * scale / 2);
	}
	
	/**
	 * While blinking, draws the shadow bitmap on the UFO's line, anchored by its bottom-right
	 * corner like drawShipShadow.
	 */
	private void drawCursedUfoShadow(CursedUfo object, float scale, float delta, Matrix opts, Canvas canvas, Paint paint) {
		if (object.isBlinking()) {
			Bitmap shadow = object.getBitmap(getContext());
			opts.reset();
			float height = shadow.getHeight();
			opts.postScale(scale, scale, shadow.getWidth(), height);
			float pathY;
			
			if (object.isClockwise()) {
				pathY = -viewHeight * 0.8f + viewHeight * 1.6f * object.getStageProgress();
			} else {
				pathY = viewHeight * 0.8f - viewHeight * 1.6f * object.getStageProgress();
			}
			
			float pathX;
			if (object.isFlipped()) {
				pathX = -viewHeight / 5f;
			} else {
				pathX = viewHeight / 5f;
			}
			opts.postTranslate(pathX, pathY);
			opts.postTranslate(viewWidth / 2 - shadow.getWidth(), viewHeight / 2 - height);
			paint.setAlpha(255);
			canvas.drawBitmap(shadow, opts, paint);
		}
	}

	/**
	 * Rebuilds drawShip's matrix with delta as the rotation offset, inverts it and maps the touch
	 * into bitmap pixels; anywhere inside the bitmap rectangle counts as a hit, transparent pixels
	 * included. At progress 0 the size is 0, the matrix cannot be inverted and no hit is reported.
	 */
	private boolean hitsShip(UfoAttack ship, float scale,
			float delta, Matrix opts, float x, float y) {
		float size = (float) Math.sin(Math.toRadians(ship.getProgress() / ((
				1.0f) * 2) * 360));
		size = size * size;
		
		scale = size * scale;
		
		Bitmap bmp = ship.loadBitmap(getContext());
		opts.reset();
		int height = bmp.getHeight();
		opts.postRotate(ship.getX() + delta, bmp.getWidth() / 2, height / 2);
		opts.postScale(scale, scale, bmp.getWidth() / 2,
				height / 2);
		float pathX, pathY;
		if (ship.isClockwise() && !ship.isSpecial()) {
			pathY = - viewHeight / 5f
					+ (float) (Math.cos(Math.toRadians((ship.getProgress()) * 360)) * (viewHeight / 5));
		} else {
			pathY = viewHeight / 5f
					- (float) (Math.cos(Math.toRadians((ship.getProgress()) * 360)) * (viewHeight / 5));
		} 
		
		pathX = (float) (Math.sin(Math.toRadians((ship.getProgress()) * 360)) * (viewHeight / 1.3f)) * (ship.isFlipped() ? -1 : 1);
				
				opts.postTranslate(pathX, pathY);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - height / 2);
		Matrix inverse = new Matrix();
		if (opts.invert(inverse)) {
			float[] point = {  x, y };

	        inverse.mapPoints(point);
	        int bitmapX = (int)(point[0]);
	       int bitmapY = (int)(point[1]); 
	        return bitmapX >= 0 && bitmapY >= 0 && bitmapX < bmp.getWidth() && bitmapY < bmp.getHeight();
		}
		return false;
	}
	
	/**
	 * Same inverse-matrix test for a cursed UFO, using drawCursedUfo's straight-line path at the
	 * plain scale.
	 */
	private boolean hitsCursedUfo(CursedUfo ufo, float scale,
			float delta, Matrix opts, float x, float y) {
		Bitmap bmp = ufo.loadBitmap(getContext());
		opts.reset();
		int height = bmp.getHeight();
		opts.postRotate(ufo.getX() + delta, bmp.getWidth() / 2, height / 2);
		
		opts.postScale(scale, scale, bmp.getWidth() / 2, height / 2);
		float pathY;
		if (ufo.isClockwise()) {
			pathY = -viewHeight * 0.8f + viewHeight * 1.6f * ufo.getStageProgress();
		} else {
			pathY = viewHeight * 0.8f - viewHeight * 1.6f * ufo.getStageProgress();
		}
		
		float pathX;
		if (ufo.isFlipped()) {
			pathX = -viewHeight / 5f;
		} else {
			pathX = viewHeight / 5f;
		}
		opts.postTranslate(pathX, pathY);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - height / 2);
		Matrix inverse = new Matrix();
		if (opts.invert(inverse)) {
			float[] point = {  x, y };

	        inverse.mapPoints(point);
	        int bitmapX = (int)(point[0]);
	       int bitmapY = (int)(point[1]); 
	        return bitmapX >= 0 && bitmapY >= 0 && bitmapX < bmp.getWidth() && bitmapY < bmp.getHeight();
		}
		return false;
	}
	
	/**
	 * Inverse of drawSprite's placement: a touch hits when it maps inside the sprite's bitmap
	 * rectangle.
	 */
	private boolean hitsSprite(Sprite object, float scale,
			float delta, Matrix opts, float x, float y) {
		scale *= object.getScale();
		
		Bitmap bmp = object.loadBitmap(getContext());
		opts.reset();
		 opts.postScale(scale, scale, bmp.getWidth() / 2, 0);
		opts.postTranslate(0, -object.getY() * viewHeight);
		opts.postRotate(object.getX() + delta, bmp.getWidth() / 2, 0);
		opts.postTranslate(viewWidth / 2 - bmp.getWidth() / 2, viewHeight / 2 - 0);
		Matrix inverse = new Matrix();
		if (opts.invert(inverse)) {
			float[] point = {  x, y };

	        inverse.mapPoints(point);
	        int bitmapX = (int)(point[0]);
	       int bitmapY = (int)(point[1]); 
	        return bitmapX >= 0 && bitmapY >= 0 && bitmapX < bmp.getWidth() && bitmapY < bmp.getHeight();
		}
		return false;
	}
	
	/**
	 * True when the touch lies within getRadius() times the height of the centre of the given
	 * area; with a play height of 1000 that is a 500-pixel circle.
	 */
	private boolean isInsideCircle(float touchEventX, float touchEventY,
			float width, float height, float scale) {
		float centerX = width / 2;
		float centerY = height / 2;
		float r = getRadius() * height;
		return (float) Math.sqrt((touchEventX - centerX)*(touchEventX - centerX)+
			     (touchEventY - centerY)*(touchEventY - centerY)) < r;
	}
	
	/**
	 * Planet tap zone of radius 0.2 times the play height; it is checked first, so a drag can
	 * start only in the ring between it and the larger circle.
	 */
	private boolean isInsidePlanet(float touchEventX, float touchEventY) {
		return Math.sqrt((viewWidth / 2 - touchEventX)*(viewWidth / 2 - touchEventX)+
			     + (viewHeight / 2 - touchEventY)*(viewHeight / 2 - touchEventY)) < viewHeight * 0.2;
	}

	private float getRadius() {
		return 0.5f;
	}

	/**
	 * Drag state: the previous point feeds the angle step on each move, and dragging is set only
	 * by a touch that starts in the ring.
	 */
	float downX, downY, prevTouchX, prevTouchY;
	boolean dragging;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY() - offsetY;
			touchX = event.getX();
			touchY = event.getY() - offsetY;
			
			// The game speed serves as tap power against UFO and ship health.
			int tapPower = GameEngine.getInstance().getSpeed();
			
			Matrix opts = new Matrix();
			
			boolean ufoDestroyed = false;
			// An intact UFO that survives the hit consumes the event. If it is destroyed,
			// ufoDestroyed skips the clouds, lists, planet and drag checks, but ships are still
			// tested. UFOs that are already destroyed are passed over.
			for (CursedUfo ufo: planet.greenUfos) {
				opts.reset();
				if (hitsCursedUfo(ufo, scale, planet.getPhase(), opts, x, y)) {
					if (!ufo.isSelected()) {
						ufo.canHandle(tapPower);
						SoundManager.play(4, getContext());
						if (!ufo.isSelected())
							return handled;
						ufoDestroyed = true;
						break;
					}
				} 
			}
			
			// The first hit ship that is not selected takes the tap power, plays sound 4 and
			// consumes the event.
			for (UfoAttack ship: planet.ships) {
				opts.reset();
				if (hitsShip(ship, scale, planet.getPhase(), opts, x, y)) {
					if (!ship.isSelected()) {
						ship.canHandle(tapPower);
						SoundManager.play(4, getContext());
						return handled;
					}
				}
			}
			
			if (!ufoDestroyed) {
				// Clouds are tappable only at night, and a cloud that accepts canHandle(0) plays
				// sound 1 and consumes the event.
				if (!planet.isPlanetDay()) {
					for (int i = 0; i < planet.slots.length; ++i) {
						RainCloud cloud = planet.slots[i];
						opts.reset();
						if (hitsSprite(cloud, scale, planet.getPhase(), opts, x, y)) {
							if (cloud.canHandle(0)) {
								SoundManager.play(1, getContext());
								return handled;
							}
						}
					}
				}
	
				boolean handledByGenerators = GameEngine.getInstance().generatorViewList.handleTouch(
						MotionEvent.ACTION_DOWN, x, y, viewWidth, viewHeight, scale);
				
				if (!handledByGenerators) {
					boolean handledByModifiers = GameEngine.getInstance().modifierViewList.handleTouch(
							MotionEvent.ACTION_DOWN, x, y, viewWidth, viewHeight, scale);
					
					if (!handledByModifiers) {
						// A tap on the planet centre queues a pending game event; a tap in the
						// ring starts a drag from that point.
						if (isInsidePlanet(x, y)) {
							GameEngine.getInstance().addPendingEvent();
						} else {
							if (isInsideCircle(x, y, viewWidth, viewHeight,
									scale)) {
								downX = x;
								prevTouchX = x;
								downY = y;
								prevTouchY = y;
								dragging = true;
							}
						}
					}
				}
			}
			return handled;
		case MotionEvent.ACTION_MOVE:
			if (!GameEngine.getInstance().generatorViewList.handleTouch(
					MotionEvent.ACTION_MOVE, event.getX(), event.getY() - offsetY, viewWidth, viewHeight, scale) 
				&& !GameEngine.getInstance().modifierViewList.handleTouch(
						MotionEvent.ACTION_MOVE, event.getX(), event.getY() - offsetY, viewWidth, viewHeight, scale)) {
				// Moves the item lists do not take become trail segments from the last touch
				// point, so consecutive segments join into one path.
				addTrailLine(touchX, touchY, event.getX(), event.getY()
						- offsetY);
				touchX = event.getX();
				touchY = event.getY() - offsetY;

				if (dragging) {
					float fromX = prevTouchX - viewWidth / 2;
					float fromY = prevTouchY - viewHeight / 2;
					
					float toX = touchX - viewWidth / 2;
					float toY = touchY - viewHeight / 2;
					
					// Signed angle between the previous and the current touch point, in degrees
					float rotation = (float) (Math.atan2(fromX * toY - fromY * toX, fromX * toX + fromY * toY) * 180 / Math.PI);
					
					// Only positive steps, clockwise on screen, turn the planet: relative to the
					// centre, moving from (100, 0) to (0, 100) gives +90, while the reverse gives
					// -90 and is ignored.
					if (rotation > 0) {
						planet.setPhase(planet.getPhase() + rotation);
						// The new speed is the mean of this step's angle and the current speed,
						// and it can only raise the speed. With speed 2 and a 6 degree step,
						// meanSpeed is 4 and replaces 2; with a 1 degree step it is 1.5 and nothing
						// changes.
						float meanSpeed = (rotation + planet.getSpeed()) / 2;
						if (meanSpeed > planet.getSpeed())
							planet.setSpeed(meanSpeed);
					}
					
					// The previous point advances only while dragging, so each step measures the
					// angle since the last move.
					prevTouchX = touchX;
					prevTouchY = touchY;
					return handled;
				}
				// Moves that are not drags fall through to the base View handling after recording
				// their trail.
				break;
			}
			return handled;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling always ends a drag, even when an item list then consumes the
			// event.
			dragging = false;
			
			if (!GameEngine.getInstance().generatorViewList.handleTouch(
					MotionEvent.ACTION_UP, event.getX(), event.getY() - offsetY, viewWidth, viewHeight, scale)
				&& !GameEngine.getInstance().modifierViewList.handleTouch(
						MotionEvent.ACTION_UP, event.getX(), event.getY() - offsetY, viewWidth, viewHeight, scale))
				break;
			return handled;
		default:
			break;
		}
		// Events no branch consumed go to the base View handling, whose result is returned.
		handled = super.onTouchEvent(event);
		return handled;
	}

	private void addTrailLine(float x, float y, float x2, float y2) {
		trailLines.add(new float[] { x, y, x2, y2 });
	}
	
	/**
	 * Releases the previous background before loading the next; a null name leaves none, so
	 * drawPlanet uses the flat fill.
	 */
	public void setBackground(Context context, String name) {
		if (backgroundBitmap != null) {
			try {
				backgroundBitmap.recycle();
			} catch (Exception ex) {
				
			}
			backgroundBitmap = null;
		}
		
		if (name != null)
			backgroundBitmap = decodeBackground(name);
	}

	/**
	 * Loads assets/<name>.jpg in two passes, first reading only its bounds, then decoding with a
	 * sample size. The stream is opened twice because the bounds pass consumes the first one. Any
	 * failure is printed and null is returned, which leaves the flat fill.
	 */
	private Bitmap decodeBackground(String name) {
		Bitmap image = null;
		try {
			AssetManager assetManager = getContext().getResources().getAssets();
		    InputStream istr = new BufferedInputStream(assetManager.open(name + ".jpg"));
		    
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    
		    BitmapFactory.decodeStream(istr, null, options);
		    istr.close();
		    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			int width;
			
			// Display.getSize exists from API 13; older systems fall back to Display.getWidth.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			     wm.getDefaultDisplay().getSize(size);
			     width = size.x;
			} else {
				width = display.getWidth();
			}	
		    
		    // Power-of-two sample size so the image is not much wider than the screen
		    int sample = 1;

		    // sample = 2^ceil(log2(longest side / screen width)). A 3000-pixel side on a 1080-wide
		    // screen gives a ratio of 2.78, log2 1.47, ceiling 2, sample 4, and a decoded side of
		    // 750.
		    if (options.outHeight > width || options.outWidth > width) {
		        sample = (int) Math.pow(2d, (int) Math.ceil(Math.log(width / 
		           (double) Math.max(options.outHeight, options.outWidth)) / 
		           Math.log(0.5d)));
		    }
		    
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    opts.inSampleSize = sample;
		    istr = new BufferedInputStream(assetManager.open(name + ".jpg"));
		    image = BitmapFactory.decodeStream(istr, null, opts);
		    istr.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Recycles every bitmap field that is set, including the static starBitmap shared by all
	 * instances; the fields still point at the recycled bitmaps, and Android throws when a
	 * recycled bitmap is drawn, so the view must not draw afterwards.
	 */
	public void recycleBitmaps() {
		Bitmap[] bitmaps = {
			waterBitmap,
			maskBitmap,
			greenSplashBitmap,
			raindropBitmap,
			raindropStopBitmap,
			waveBitmap,
			waveRedBitmap,
			waveGreenBitmap,
			snowflakeBitmap,
			eraseBitmap,
			backgroundBitmap,
			explosionBitmap,
			starBitmap,
			starSmallBitmap,
			plusBitmap,
			timeBitmap,
			gemBitmap				
		};
		
		for (Bitmap bitmap: bitmaps) {
			if (bitmap != null)
				bitmap.recycle();
		}
	}

}
