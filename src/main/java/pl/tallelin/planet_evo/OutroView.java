/*
 * Plays an animated end-credits scene. tick advances a frame counter, draws credits and green
 * splashes into an offscreen bitmap, and queues erase strokes. onDraw calls drawScene, which sizes
 * that bitmap to the view, draws four sprites straight onto the view, erases one queued stroke
 * from the bitmap and lays the bitmap on top. The bitmap, its canvas, the view size, scale and
 * frame are shared by both paths, so drawScene must have run once before tick draws anything.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;
import java.util.Vector;

import pl.tallelin.planet_evo.render.PlanetRenderer;
import pl.tallelin.planet_evo.sound.SoundManager;

public class OutroView extends View {
	/**
	 * These are static, so every instance shares the size last measured in drawScene. The splash
	 * and stroke positions in tick read it.
	 */
	private static float viewWidth;
	private static float viewHeight;
	/**
	 * Each row holds string ids for a heading, a first line and a second line. One row is drawn
	 * per 66-frame cycle, and R.string.empty fills unused slots.
	 */
	static int[][] credits = {
		{R.string.empty, R.string.ov_planet_evo, R.string.empty,},
		{R.string.ov_version, R.string.ov_version_name, R.string.empty},
		{R.string.ov_idea, R.string.ov_marcink, R.string.empty},
		{R.string.ov_android_code, R.string.ov_grzegorzm, R.string.empty},
		{R.string.ov_ioscode, R.string.ov_tomaszm, R.string.empty},
		{R.string.ov_menu_music, R.string.ov_kevin_mac, R.string.ov_incompetech},
		{R.string.ov_shop_music, R.string.ov_kevin_mac, R.string.ov_incompetech},
		{R.string.ov_game_music, R.string.ov_joe_bax, R.string.ov_boss_level},
		{R.string.ov_outro_music, R.string.ov_kevin_mac, R.string.ov_incompetech},
		{R.string.ov_sounds, R.string.ov_soundbible, R.string.empty},
		{R.string.ov_additional_support, R.string.ov_mateuszk, R.string.ov_wojciechc},
		{R.string.ov_for_support, R.string.ov_support_evrelia, R.string.ov_evrelia},
	};
	/**
	 * Queue of float[4] segments {startX, startY, endX, endY}. tick appends to it, and eraseStroke
	 * removes one from the front per drawScene call.
	 */
	Vector strokes;
	/**
	 * Next row of credits to draw. Reaching credits.length stops stroke queueing and lets tick
	 * finish.
	 */
	int creditIndex;
	private Bitmap drawBuffer;
	private Bitmap splashBitmap;
	Canvas canvas;
	private Bitmap planetBitmap;
	private float scale = 1;
	UfoAttack upperSprite;
	UfoAttack lowerSprite;
	CursedUfo flyerLeft;
	CursedUfo flyerRight;
	Paint erasePaint;
	Paint erasePaintFill;
	int frame;
	static Random random = new Random();
	Paint standardPaint;

	public OutroView(Context context) {
		super(context);
		strokes = new Vector();
		init(context);
	}

	public OutroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokes = new Vector();
		init(context);
	}

	public OutroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokes = new Vector();
		init(context);
	}

	/**
	 * Frees every bitmap held by the view and its four sprites. A recycled bitmap cannot be drawn,
	 * so the view must not draw again afterwards.
	 */
	public void recycle(){
		Bitmap[] bitmapArray = {drawBuffer,splashBitmap,planetBitmap};
		for (Bitmap bitmap : bitmapArray) {
			if(bitmap!=null){
				bitmap.recycle();
			}
		}
		Sprite[] spriteArray = {upperSprite, lowerSprite,flyerLeft,flyerRight};
		for(Sprite sprite : spriteArray){
			if(sprite!=null){
				sprite.releaseBitmaps();
			}
		}
	}

	private void init(Context context) {
		// The planet image is read only for its width and height, which drawScene uses to compute
		// scale.
		planetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.level8);
		upperSprite = new UfoAttack(true,1);
		lowerSprite = new UfoAttack(false,1);
		flyerLeft = new CursedUfo(1);
		flyerRight = new CursedUfo(1);
		flyerLeft.setStage(2);
	}

	// Returns true once all credits were shown and the closing splash has filled the background.
    public boolean tick(){
    	// Runs a 66-frame cycle. Frames 16–22 step flyerLeft, frame 23 draws the next credit, and
    	// all other frames reset flyerLeft to its plain image. For example, frame 89 gives 89 % 66 =
    	// 23, so a credit is drawn.
		frame++;
		// Every phase test divides frame by cycleSpeed. A value of 2 would make each phase last
		// two ticks and the whole cycle 132 ticks.
		int cycleSpeed = 1;
		if(frame/cycleSpeed%66>15 && frame/cycleSpeed%66<23){
			// When the countdown fires after the last credit, the ending runs: fill, sound 3, a
			// redraw and true. Otherwise ten splashes land in the middle third of the width and in
			// the band from 3/8 to 5/8 of the height. With a 900 px width, x falls between 300 and
			// 600.
			if(flyerLeft.countdownTick(false)){
				if(creditIndex >= credits.length){
					fillBackground();	
					SoundManager.play(3,getContext());
					postInvalidate();
					return true;
				}
				for(int i = 0; i < 10; i++){
					drawSplash(
						(random.nextFloat()*(viewWidth/3)+viewWidth/3),
						(random.nextFloat()*(viewHeight/4)+viewHeight/2-viewHeight/8));
				}
			}
		}else if(frame/cycleSpeed%66==23){					
			if(creditIndex < credits.length){
				drawCredits(
					getContext().getString(credits[creditIndex][0]),
					getContext().getString(credits[creditIndex][1]),
					getContext().getString(credits[creditIndex][2])
				);
				creditIndex++;
			}
		}else{
			flyerLeft.resetFrame();
		}
		// After the last credit, no new strokes are queued, but drawScene still erases the ones
		// already waiting.
		if(creditIndex >= credits.length){
			postInvalidate();
			return false;
		}

		// At cycle frame 1, ten connected segments are queued, each starting where the previous
		// one ended. Each x can be anywhere across the view, and each y stays inside the middle
		// band.
		if(frame/cycleSpeed%66==1){
			//use same cycle, but only to flood the strokes vector
			float startX = random.nextFloat()*viewWidth;
			float startY = (random.nextFloat()*(viewHeight/4)+viewHeight/2-viewHeight/8);
			float endX = (random.nextFloat()*viewWidth);
			float endY = (random.nextFloat()*(viewHeight/4)+viewHeight/2-viewHeight/8);
			for(int i = 0; i < 10; i++){
				addStroke(startX, startY,endX, endY);
				startX = endX;
				startY = endY;
				endX = (random.nextFloat()*viewWidth);
				endY = (random.nextFloat()*(viewHeight/4)+viewHeight/2-viewHeight/8);
				
			}
		}
		postInvalidate();

		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		drawScene(canvas);
	}
	
	/**
	 * Rebuilds the buffer, and the canvas that draws into it, whenever the view size changes. The
	 * float sizes are cut to int for the new bitmap.
	 */
	private void ensureBuffer(){
		if(drawBuffer == null
			|| drawBuffer.getWidth()!=viewWidth 
			|| drawBuffer.getHeight()!=viewHeight){
				if(drawBuffer!=null) {
					drawBuffer.recycle();
					drawBuffer = null;
				}
				drawBuffer = Bitmap.createBitmap((int)viewWidth, (int)viewHeight, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(drawBuffer);
		}
	}
	
	/**
	 * Draws through this.canvas, which ensureBuffer, drawCredits or drawSplash create.
	 */
	public void fillBackground(){
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(0xff6f993e);
		backgroundPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
	}
	
	/**
	 * fontTop is negative, so the heading sits above the vertical middle and the two lines sit
	 * below it, the second one font height lower. Each text is drawn twice: first a black copy
	 * shifted down and right (by h/200 for the heading, h/100 for the lines), then the coloured
	 * copy on top.
	 */
	public synchronized void drawCredits(String heading,String firstLine,String secondLine) {
		float textScale = 5;
		Paint textPaint = PlanetRenderer.getCachedPaint(getContext(),textScale,canvas.getHeight());
		Paint headingPaint = PlanetRenderer.getCachedPaint(getContext(),textScale/2,canvas.getHeight());
		int fontTop = (int)(textPaint.getFontMetrics().top);
		if(this.canvas ==null){
			this.canvas = new Canvas(drawBuffer);
		}
		float headingWidth = textPaint.measureText(heading);
		headingPaint.setColor(getContext().getResources().getColor(R.color.black));
		this.canvas.drawText(heading,viewWidth/2-headingWidth/2+viewHeight/200,viewHeight/2+fontTop/2+viewHeight/200, headingPaint);
		headingPaint.setColor(getContext().getResources().getColor(R.color.yellow));
		this.canvas.drawText(heading,viewWidth/2-headingWidth/2,viewHeight/2+fontTop/2, headingPaint);
		
		
		textPaint.setColor(getContext().getResources().getColor(R.color.black));
		float lineWidth = textPaint.measureText(firstLine);
		// the third line starts where the second one does
		this.canvas.drawText(firstLine,viewWidth/2-lineWidth/2+viewHeight/100,viewHeight/2-fontTop/2+viewHeight/100, textPaint);
		this.canvas.drawText(secondLine,viewWidth/2-lineWidth/2+viewHeight/100,viewHeight/2-fontTop/2+viewHeight/100-fontTop, textPaint);
		
		textPaint.setColor(getContext().getResources().getColor(R.color.white));
		this.canvas.drawText(firstLine,viewWidth/2-lineWidth/2,viewHeight/2-fontTop/2, textPaint);
		this.canvas.drawText(secondLine,viewWidth/2-lineWidth/2,viewHeight/2-fontTop/2-fontTop, textPaint);
	}
	
	public synchronized void drawSplash(float x,float y) {
		if(splashBitmap==null){
			splashBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.green_splash);
		}
		if(this.canvas==null){
			this.canvas = new Canvas(drawBuffer);
		}
		// Each splash is drawn at 2 to 2.5 times the fit scale, with a random whole-degree
		// rotation about its centre, and is moved so its centre lands on (x, y). Each call plays
		// sound 3, so a batch of ten plays it ten times.
		float splashScale = (2+(random.nextFloat()*.5f))*scale;
		Matrix matrix = new Matrix();
		Bitmap bitmap = splashBitmap;
		matrix.reset();
		int centerX = bitmap.getWidth()/2;
		int centerY = bitmap.getHeight()/2;

		matrix.postRotate(random.nextInt(360), centerX, centerY);
		matrix.postScale(splashScale, splashScale, centerX, centerY);
		matrix.postTranslate(x - centerX, y - centerY);
		this.canvas.drawBitmap(bitmap, matrix, getStandardPaint());
		SoundManager.play(3,getContext());
	}
	
	/**
	 * With alpha 0 and DST_IN, destination pixels are multiplied by a source alpha of zero. Every
	 * pixel under the round 320·scale stroke therefore turns transparent in the buffer. The width
	 * uses the scale in effect at first use.
	 */
	private synchronized Paint getErasePaint() {
		if(erasePaint==null){
			erasePaint = new Paint();
			erasePaint.setStrokeWidth(320*scale);
			erasePaint.setStrokeCap(Paint.Cap.ROUND);
			erasePaint.setStrokeJoin(Paint.Join.ROUND);
			erasePaint.setStyle(Paint.Style.STROKE);
			erasePaint.setAlpha(0);
			
			erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			erasePaint.setAntiAlias(true);
			
		}
		return erasePaint;
	}
	
	private synchronized Paint getErasePaintFill() {
		if(erasePaintFill==null){
			erasePaintFill = new Paint();
			erasePaintFill.setStyle(Paint.Style.FILL);
			erasePaintFill.setAlpha(0);
			erasePaintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			erasePaintFill.setAntiAlias(false);
			
		}
		return erasePaintFill;
	}
	
	/**
	 * Removes the oldest segment and clears the buffer along it. When that removal empties the
	 * queue, the whole buffer is cleared, wiping any credits and splashes left.
	 */
	public void eraseStroke(){
		if(strokes.size()>0){
			Canvas canvas = new Canvas(drawBuffer);
			float stroke[];
			if(strokes.size()>0){
				stroke = (float[])strokes.remove(0);
				canvas.drawLine(stroke[0], stroke[1], stroke[2], stroke[3], getErasePaint());
			}
			if(strokes.size() == 0)canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), getErasePaintFill());
		}
	}
	
	/**
	 * This paint is shared by the sprite, splash and buffer draws. drawFlyer changes its alpha,
	 * and that alpha stays set for the draws that follow.
	 */
	synchronized Paint getStandardPaint(){
		if(standardPaint==null){
			standardPaint = new Paint();
			standardPaint.setAntiAlias(true);
			standardPaint.setFilterBitmap(true);
			standardPaint.setDither(false);
		}
		return standardPaint;
	}
		
	protected void drawScene(Canvas canvas) {
		Paint paint = getStandardPaint();
        Rect clipBounds = canvas.getClipBounds();
        viewHeight = clipBounds.height();
		viewWidth = clipBounds.width();
		
		ensureBuffer();
		
		float planetHeight = planetBitmap.getHeight();
		float planetWidth = planetBitmap.getWidth();

		// Fits the planet image inside the view. For a 1000×1000 image in a 1080×1920 view, 1 <
		// 0.5625 is false, so scale = 1080 / 1000 = 1.08.
		if(planetWidth/planetHeight < viewWidth/viewHeight){
			scale = viewHeight / planetHeight;
		}else{
			scale = viewWidth / planetWidth;
		}
        Matrix matrix = new Matrix();
        
        // The three pulses swing between 0.4 and 0.6 at slightly different rates. phase swings
        // between -1 and 1.
        float pulseMod1 = 0.5f + (float)Math.sin((double)frame*0.01)*0.1f;
        float pulseMod2 = 0.5f + (float)Math.cos((double)frame*0.012+11)*0.1f;
        float pulseMod3 = 0.5f + (float)Math.sin((double)frame*0.012+500.2f)*0.1f;
        float phase = (float)Math.sin((double)frame*0.01);
		drawSprite(upperSprite, scale,0,matrix, canvas,paint,phase);
		drawSprite(lowerSprite, scale,0,matrix, canvas,paint,pulseMod1);
		drawFlyer(flyerRight, scale,0,matrix, canvas,paint,false,pulseMod3);
		drawFlyer(flyerLeft, scale,0,matrix, canvas,paint,true,pulseMod2);
		matrix.reset();
		eraseStroke();
		
		canvas.drawBitmap(drawBuffer, matrix, paint);

	} 

	private void drawSprite(UfoAttack sprite,float scale,float rotationOffset,Matrix matrix,Canvas canvas,Paint paint, float pulseMod) {
		// (pulseMod / 2) × 360 degrees equals pulseMod × 180, so the size is sin² of that angle
		// times scale. A value of 0.5 gives full scale and 0.4 about 0.90, while a phase of 0 or
		// ±1 shrinks the sprite to nothing.
		float spriteScale =  (float)Math.sin(Math.toRadians((pulseMod/((1)*2))*360));
		spriteScale = spriteScale*spriteScale *scale;
		Bitmap b = sprite.loadBitmap(getContext());
		matrix.reset();
		int centerX = b.getWidth()/2;
		int centerY = b.getHeight()/2;
		// Rotation and scaling act about the bitmap centre. The later translations add the swing
		// offset, then centre the bitmap on the view.
		matrix.postRotate(sprite.getX() + rotationOffset, centerX, centerY);
		matrix.postScale((spriteScale), (spriteScale), centerX, centerY);
		
		double yOffset = 0;
		if(sprite.isClockwise() && !sprite.isSpecial()){
			// At pulseMod 0.5 the cosine is -1, so yOffset = -h/5 - h/5 = -2h/5.
			yOffset = -viewHeight/5+(float)(Math.cos(Math.toRadians((1)*pulseMod*(360)))*viewHeight/5.0);
		}else{
			yOffset = +viewHeight/5-(float)(Math.cos(Math.toRadians(sprite.getProgress()*360))*viewHeight/5.0);
		}
		
		matrix.postTranslate((float)((sprite.isFlipped()? -1 : 1)*Math.sin(Math.toRadians((1)*pulseMod*(360)))*viewHeight/1.3f),(float)yOffset);
		matrix.postTranslate(viewWidth/2-b.getWidth()/2,viewHeight/2-b.getHeight()/2);
		
		canvas.drawBitmap(b, matrix, paint);
	}

	private void drawFlyer(CursedUfo sprite,float scale,float rotationOffset,Matrix matrix,Canvas canvas,Paint paint, boolean left, float pulseMod) {
		Bitmap b = sprite.loadBitmap(getContext());
		matrix.reset();
		int centerX = b.getWidth()/2;
		int centerY = b.getHeight()/2;
		matrix.postRotate(sprite.getX() + rotationOffset, centerX, centerY);
		matrix.postScale(scale, scale, centerX, centerY);
		
		double yOffset = 0;
		if(sprite.isClockwise()){
			// The offset is linear in pulseMod: 0.5 gives 0, and the 0.4–0.6 pulse range moves the
			// flyer between -0.16h and 0.16h. The counterclockwise case mirrors this.
			yOffset = -.8f*viewHeight + 2*.8f*viewHeight*(pulseMod);
		}else{
			yOffset = +.8f*viewHeight -2*.8f*viewHeight*(pulseMod);
		}
		
		matrix.postTranslate(left? -viewHeight/5:viewHeight/5,(float)yOffset);
		matrix.postTranslate(viewWidth/2-b.getWidth()/2,viewHeight/2-b.getHeight()/2);
		
		// A depth of 0.5 gives alpha 127 after the int cast.
		paint.setAlpha((int)(sprite.getDepth()*0xff));
		canvas.drawBitmap(b, matrix, paint);
	}
	
	private void addStroke(float startX, float startY,float endX, float endY) {
		strokes.add(new float[] {startX, startY, endX, endY});
	}
}
