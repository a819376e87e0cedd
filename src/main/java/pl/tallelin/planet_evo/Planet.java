/*
 * Models one planet: its spin, rain cloud slots, water and temperature, and the lists of sprites
 * moving around it. The game calls tick once per frame with the time and difficulty. Each call may
 * spawn a star, advances phase with decaying speed, updates each sprite list and drops finished
 * sprites, spawns threats through runMode, eases tilt and rotation toward zero and, while active,
 * tops up rain through correctDrift. The stream constructor and save must agree field for field.
 * The bitmap follows mode and day or night, and releaseResources frees bitmaps and empties every
 * list.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

public class Planet
{
	/**
	 * Advanced every tick by .02 plus speed; volcano smoke and volcano stars are placed at offsets
	 * from it.
	 */
	private float phase;

	/**
	 * Added to phase each tick and then multiplied by .9, so a push of 1 adds 1, then .9, then .81
	 * and so on.
	 */
	private float speed;

	/**
	 * Ten slots for a fresh planet; the stream constructor replaces the array with the saved
	 * length and releaseResources with an empty one.
	 */
	public RainCloud slots[] = new RainCloud[10];

	public Vector<SmokeCloud> eruptions = new Vector<SmokeCloud>();

	public Vector<UfoAttack> ships = new Vector<UfoAttack>();

	public Vector<UfoFlight> flights = new Vector<UfoFlight>();

	/**
	 * Holds the Meteor objects; Star objects live in meteors below.
	 */
	public Vector<Meteor> effects = new Vector<Meteor>();

	public Vector<CursedUfo> greenUfos = new Vector<CursedUfo>();

	public Vector<Star> meteors = new Vector<Star>();

	public Vector<AimIndicator> aimIndicators = new Vector<AimIndicator>();

	/**
	 * Set to 1 or -1 by startRotation; tick moves it .1 toward zero and snaps it to 0 once within
	 * .11.
	 */
	private float rotation;

	/**
	 * Stored as -.25 times the value given to setTilt and eased back to zero by tick like
	 * rotation.
	 */
	private float tilt;

	private Amount water;

	private Amount temperature;

	/**
	 * Night icons indexed by level, clamped to the last entry.
	 */
	private static final int[] levelIcons = new int[] { R.drawable.level0, R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4, R.drawable.level5, R.drawable.level6, R.drawable.level7, R.drawable.level8 };

	/**
	 * Same levels, used while isPlanetDay is true.
	 */
	private static final int[] levelIconsFlipped = new int[] { R.drawable.level0_f, R.drawable.level1_f, R.drawable.level2_f, R.drawable.level3_f, R.drawable.level4_f,
			R.drawable.level5_f, R.drawable.level6_f, R.drawable.level7_f, R.drawable.level8_f };

	private Context context;

	/**
	 * Resource id behind planetBitmap, compared so the same image is not decoded twice; -1 until
	 * the first updateBitmap.
	 */
	int bitmapResId = -1;

	public boolean active = false;

	/**
	 * Picks the spawn schedule in runMode and the level icon; modes 0 and 1 spawn nothing.
	 */
	int mode = 0;

	Bitmap planetBitmap = null;

	/**
	 * Static, so all planets share one generator seeded from the clock.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Grows by level in spawnMeteors; a star is added only when it is a multiple of 6 before the
	 * increase.
	 */
	private int starCounter = 0;

	/**
	 * Divisor of 256 chosen in tick by decimal digits, plus one step when hot: entry k gives a
	 * star every 256/k frames.
	 */
	private static final int[] intervalTable = new int[] { 0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 256 };

	int frameCount;

	/**
	 * Sums the magnitude of negative sine values in modes 3, 5, 7 and above; crossing the mode's
	 * threshold spawns and the threshold is subtracted, so any excess carries over.
	 */
	double sinAccumulator;

	/**
	 * Reads fields in exactly the order save writes them: phase, speed, slots, seven counted
	 * lists, water, temperature, mode, rotation, tilt. Any change must be made on both sides.
	 */
	public Planet(Context context, DataInputStream in) throws IOException
	{
		this.context = context;

		setPhase(in.readFloat());
		setSpeed(in.readFloat());
		// The slot count comes from the stream, so the array need not have ten entries.
		slots = new RainCloud[in.readInt()];
		for (int i = 0; i < slots.length; i++)
			slots[i] = new RainCloud(in);

		int count = in.readInt();
		eruptions = new Vector();
		for (int i = 0; i < count; i++)
		{
			eruptions.add(new SmokeCloud(in));
		}

		count = in.readInt();
		ships = new Vector();
		for (int i = 0; i < count; i++)
		{
			ships.add(new UfoAttack(in));
		}

		count = in.readInt();
		flights = new Vector();
		for (int i = 0; i < count; i++)
		{
			flights.add(new UfoFlight(in));
		}

		count = in.readInt();
		effects = new Vector();
		for (int i = 0; i < count; i++)
		{
			effects.add(new Meteor(in));
		}

		count = in.readInt();
		greenUfos = new Vector();
		for (int i = 0; i < count; i++)
		{
			greenUfos.add(new CursedUfo(in));
		}

		count = in.readInt();
		meteors = new Vector();
		for (int i = 0; i < count; i++)
		{
			meteors.add(new Star(in));
		}

		count = in.readInt();
		aimIndicators = new Vector();
		for (int i = 0; i < count; i++)
		{
			// Each aim indicator is rebuilt with this planet and the context as well as the
			// stream.
			aimIndicators.add(new AimIndicator(context, this, in));
		}

		water = new Amount(in);
		temperature = new Amount(in);
		mode = in.readInt();

		rotation = in.readFloat();
		tilt = in.readFloat();

	}

	/**
	 * Fresh planet: every slot gets a new cloud.
	 */
	public Planet(Context context, Amount water, Amount temperature)
	{
		this.context = context;
		this.water = water;
		this.temperature = temperature;
		for (int i = 0; i < slots.length; i++)
		{
			slots[i] = new RainCloud();
		}

	}

	/**
	 * Each group is freed in its own try, so a failure in one still lets the later groups be
	 * released; a failing group keeps its old list because the reset comes after its loop.
	 */
	public synchronized void releaseResources()
	{
		if (slots != null) try
		{
			for (RainCloud slot : slots)
			{
				slot.releaseBitmaps();
			}
			// Empty rather than null, so later loops over slots run zero times.
			slots = new RainCloud[0];
		} catch (Exception e)
		{
		}

		if (eruptions != null) try
		{
			for (SmokeCloud eruption : eruptions)
			{

				eruption.releaseBitmaps();
			}
			eruptions = new Vector();
		} catch (Exception e)
		{
		}

		if (ships != null) try
		{
			for (UfoAttack ship : ships)
			{

				ship.releaseBitmaps();
			}
			ships = new Vector();
		} catch (Exception e)
		{
		}

		if (flights != null) try
		{
			for (UfoFlight flight : flights)
			{

				flight.releaseBitmaps();
			}
			flights = new Vector();
		} catch (Exception e)
		{
		}

		if (effects != null) try
		{
			for (Meteor effect : effects)
			{

				effect.releaseBitmaps();
			}
			effects = new Vector();
		} catch (Exception e)
		{
		}

		if (greenUfos != null) try
		{
			for (CursedUfo ufo : greenUfos)
			{
				ufo.releaseBitmaps();
			}
			greenUfos = new Vector();
		} catch (Exception e)
		{
		}

		if (meteors != null) try
		{
			for (Star meteor : meteors)
			{

				meteor.releaseBitmaps();
			}
			meteors = new Vector();
		} catch (Exception e)
		{
		}

		if (aimIndicators != null) try
		{
			for (AimIndicator particle : aimIndicators)
			{
				particle.recycle();
			}
			aimIndicators = new Vector();
		} catch (Exception e)
		{
		}

		try
		{
			if (planetBitmap != null)
			{
				planetBitmap.recycle();
				planetBitmap = null;
			}
		} catch (Exception e)
		{
		}
	}

	public void setPhase(float phase)
	{
		this.phase = phase;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	public float getSpeed()
	{
		return speed;
	}

	/**
	 * True as soon as one slot reports raining; an empty slot array gives false.
	 */
	public boolean hasReadySlot()
	{
		boolean has = false;

		for (RainCloud slot : slots)
		{
			if (slot.isRaining())
			{
				has = true;
				break;
			}
		}

		return has;
	}

	/**
	 * Adds each slot's rain value into one new Amount; with no slots the new Amount is returned
	 * untouched.
	 */
	public Amount sumSlots()
	{
		Amount sum = new Amount();
		for (RainCloud slot : slots)
		{
			sum.add(slot.getRainValue());
		}
		return sum;
	}

	/**
	 * Acts only when the temperature is at least iceThreshold and the water is below
	 * defaultLimit. drift = rate * 100 minus the rain summed over all slots. If start - drift
	 * already reaches the target mid, nothing happens. Otherwise the shortfall is targetMid -
	 * (start - drift). For example, start 50, drift 20 and mid 40 give a shortfall of 10. Slots
	 * with a non-negative rain cost are handed canHandle(0) and their cost is subtracted until the
	 * shortfall is used up.
	 */
	public void correctDrift()
	{
		if (temperature.isAtLeast(GameEngine.iceThreshold) && !water.isAtLeast(GameEngine.defaultLimit))
		{
			double drift = GameEngine.getInstance().getRateForLevel().getValue() * 100 - sumSlots().getValue();
			double start = water.getValue();
			double targetMid = GameEngine.getInstance().getTargetRainMid().getValue();
			if (start - drift >= targetMid) return;
			drift = targetMid - (start - drift);
			// A random starting slot so the same slots are not always the first picked.
			int offset = random.nextInt(100);
			for (int i = 0; i < slots.length; i++)
			{
				// The modulo wraps the walk, so each slot is visited at most once per call.
				RainCloud slot = slots[(i + offset) % slots.length];
				if (drift <= 0) break;
				if (slot.getRainCost().isAtLeast(Amount.ZERO))
				{
					drift -= slot.getRainCost().getValue();
					slot.canHandle(0);
				}
			}
		}
	}

	/**
	 * Must mirror the stream constructor's read order.
	 */
	public void save(DataOutputStream out) throws IOException
	{
		out.writeFloat(getPhase());
		out.writeFloat(speed);

		out.writeInt(slots.length);
		for (RainCloud slot : slots)
			slot.save(out);

		out.writeInt(eruptions.size());
		for (SmokeCloud eruption : eruptions)
		{
			eruption.save(out);
		}

		out.writeInt(ships.size());
		for (UfoAttack ship : ships)
		{
			// Slots, eruptions and aim indicators write through save; the other five lists through
			// write.
			ship.write(out);
		}

		out.writeInt(flights.size());
		for (UfoFlight flight : flights)
		{
			flight.write(out);
		}

		out.writeInt(effects.size());
		for (Meteor effect : effects)
		{
			effect.write(out);
		}

		out.writeInt(greenUfos.size());
		for (CursedUfo ufo : greenUfos)
		{
			ufo.write(out);
		}

		out.writeInt(meteors.size());
		for (Star meteor : meteors)
		{
			meteor.write(out);
		}

		out.writeInt(aimIndicators.size());
		for (AimIndicator particle : aimIndicators)
		{
			particle.save(out);
		}

		water.write(out);
		temperature.write(out);
		out.writeInt(mode);

		out.writeFloat(rotation);
		out.writeFloat(tilt);
	}

	/**
	 * Day uses the flipped icons. The level is clamped only from above, so any value past 8 shows
	 * the last icon. A new bitmap is decoded only when the resource id changes or none is held.
	 */
	public void updateBitmap(Context context, int level)
	{
		int drawable;
		if (isPlanetDay())
			drawable = levelIconsFlipped[Math.min(levelIconsFlipped.length - 1, level)];
		else
			drawable = levelIcons[Math.min(levelIcons.length - 1, level)];

		if (drawable != -1)
		{
			if (planetBitmap == null || drawable != bitmapResId)
			{
				planetBitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
			}
		} else
		{
			planetBitmap = null;
		}

		// Stored on every call so the next call can tell whether the resource changed.
		bitmapResId = drawable;
	}

	/**
	 * Unlike changeMode, it always sets the mode and refreshes the bitmap, even when the mode is
	 * unchanged.
	 */
	public void setMode(Context context, int mode)
	{
		this.mode = mode;
		updateBitmap(context, mode);
	}

	/**
	 * True only for a change to a different non-negative mode; going from 2 to 2, or to -1,
	 * returns false and leaves the bitmap alone.
	 */
	public synchronized boolean changeMode(Context context, int mode)
	{
		if (this.mode != mode && mode >= 0)
		{
			this.mode = mode;
			updateBitmap(context, mode);
			return true;
		}
		return false;
	}

	public int getMode()
	{
		return mode;
	}

	public Amount getWater()
	{
		return water;
	}

	public Amount getTemperature()
	{
		return temperature;
	}

	public boolean isHot()
	{
		return mode > 0 && speed > 1f;
	}

	/**
	 * Speed capped at 10 and scaled down: speed 4 gives .4, speed 25 gives 1.
	 */
	public float getHeatFactor()
	{
		return Math.min(speed, 10f) / 10f;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return active;
	}

	public void tick(int time, int difficulty)
	{
		frameCount++;

		// The labelled block lets the zero-digit case skip star spawning without leaving tick.
		spawnMeteor: {
			int decimalDigits = GameEngine.getInstance().getDecimalDigits();

			if (decimalDigits <= 0) break spawnMeteor;

			// With 3 decimal digits a hot planet reads entry 4, which is 8, and spawns a star
			// every 32 frames; a cold one reads 4 and spawns every 64.
			if (frameCount % (256 / intervalTable[decimalDigits + (isHot() ? 1 : 0)]) == 0)
			{
				spawnMeteor();
			}
		}

		phase += .02f;
		phase += speed;
		speed *= .9f;

		// After releaseResources the lists are empty rather than null, so this still runs and does
		// nothing per sprite.
		if (slots != null)
		{
			for (int i = 0; i < slots.length; i++)
			{
				slots[i].update();
			}

			// Each list is walked backwards so removing index i does not shift entries not yet
			// visited.
			for (int i = eruptions.size() - 1; i > -1; i--)
			{
				SmokeCloud c = eruptions.get(i);
				c.grow();
				if (c.isInteractive())
				{
					eruptions.remove(i);
				}
			}

			for (int i = flights.size() - 1; i > -1; i--)
			{
				UfoFlight f = flights.get(i);
				f.update();
				if (f.isInteractive())
				{
					flights.remove(i);
				}
			}

			for (int i = effects.size() - 1; i > -1; i--)
			{
				Meteor m = effects.get(i);
				m.fall();
				if (m.isInteractive())
				{
					effects.remove(i);
				}
			}

			for (int i = greenUfos.size() - 1; i > -1; i--)
			{
				CursedUfo ufo = greenUfos.get(i);
				ufo.advance();
				if (ufo.isInteractive())
				{
					greenUfos.remove(i);
				}
			}

			for (int i = meteors.size() - 1; i > -1; i--)
			{
				Star star = meteors.get(i);
				star.drift();
				if (star.isInteractive())
				{
					meteors.remove(i);
				}
			}

			for (int i = ships.size() - 1; i > -1; i--)
			{
				UfoAttack u = ships.get(i);
				u.advance();
				if (u.isInteractive())
				{
					ships.remove(i);
					// A finished asteroid that did not explode spins the planet against its own
					// direction. A finished UFO that did not explode tries to steal a generator.
					// stealGenerator returns the stolen generator's icon id, 0 when nothing was taken.
					// Otherwise a flight and a meteor share one random angle.
					if (u.isSpecial() && !u.isSelected())
					{
						startRotation(!u.isClockwise());
					} else if (!u.isSpecial() && !u.isSelected())
					{
						int iconResId = GameEngine.getInstance().stealGenerator();
						if (iconResId != 0)
						{
							float angle = random.nextInt(360);
							flights.add(new UfoFlight(angle));
							effects.add(new Meteor(angle, iconResId));
						}
					}
				}
			}

			// Ships and green UFOs spawned here are first moved on the next tick, because the
			// update loops have already run.
			runMode(time, difficulty);

			// A tilt of -.5 steps to -.4, -.3, -.2, -.1 and then snaps to 0.
			if (Math.abs(tilt) <= .11f)
			{
				tilt = 0;
			} else
			{
				if (tilt < 0)
				{
					tilt += .1f;
				} else if (tilt > 0)
				{
					tilt -= .1f;
				}
			}

			if (Math.abs(rotation) <= .11f)
			{
				rotation = 0;
			} else
			{
				if (rotation < 0)
				{
					rotation += .1f;
				} else if (rotation > 0)
				{
					rotation -= .1f;
				}
			}

			// Only an active planet has its rain topped up.
			if (isActive()) correctDrift();

			// Aim indicators are updated each frame but never removed here; only releaseResources
			// clears them.
			for (AimIndicator particle : aimIndicators)
			{
				particle.update();
			}
		}
	}

	/**
	 * Cancels every green UFO and ship but leaves them in their lists; removal is left to tick.
	 */
	public void cancelFlights()
	{
		for (int i = greenUfos.size() - 1; i > -1; i--)
		{
			CursedUfo ufo = greenUfos.get(i);
			ufo.cancel();
		}

		for (int i = ships.size() - 1; i > -1; i--)
		{
			UfoAttack u = ships.get(i);
			u.cancel();
		}
	}

	/**
	 * Modes 2, 4 and 6 fire on exact time remainders, so a tick whose time skips a listed value
	 * spawns nothing there; modes 3, 5, 7 and any other mode accumulate the negative half of
	 * sin(time * .001).
	 */
	private void runMode(int time, int difficulty)
	{
		switch (mode)
		{
			case 0:
			case 1:
				return;
			case 2:
				// An asteroid at remainder 150 of each 1000, plus seven more 30 apart from 2200 to
				// 2380 of each 4000.
				if (time % 1000 == 150)
				{
					spawnShip(true, 1);
					return;
				} else if (time % 4000 == 2200 || time % 4000 == 2230 || time % 4000 == 2260 || time % 4000 == 2290 || time % 4000 == 2320 || time % 4000 == 2350 || time % 4000 == 2380)
				{
					spawnShip(true, 1);
					return;
				}
				break;
			case 3:
				double sineMode3 = Math.sin(time * .001);
				if (sineMode3 < 0.0)
				{
					sinAccumulator -= sineMode3;
				}
				if (sinAccumulator >= (difficulty == 0 ? 16 : 32))
				{
					sinAccumulator -= (difficulty == 0 ? 16 : 32);
					spawnShip(true, 1);
					return;
				}
				break;
			case 4:
				// Active only in even 8000 blocks. At time 17150, 17150 % 1000 is 150 and 17150 /
				// 4000 is 4, which is even, so a UFO spawns at level army (3 on difficulty 0).
				if (time / 8000 % 2 != 1)
				{
					int army = difficulty == 0 ? 3 : 1;
					if (time % 1000 == 150)
					{
						spawnShip(time / 4000 % 2 == 1, time / 4000 % 2 == 1 ? 1 : army);
						return;
					} else if (time % 2000 == 300)
					{
						spawnShip(time / 4000 % 2 == 1, time / 4000 % 2 == 1 ? 1 : army);
						return;
					} else if (time % 4000 == 2200 || time % 4000 == 2230 || time % 4000 == 2260 || time % 4000 == 2290 || time % 4000 == 2320 || time % 4000 == 2350 || time % 4000 == 2380)
					{
						// The burst flips the pairing: asteroids at level army in even 4000
						// halves, UFOs at level 1 in odd ones.
						spawnShip(time / 4000 % 2 == 0, time / 4000 % 2 == 0 ? army : 1);
						return;
					}
				}
				return;
			case 5:
				double sineMode5 = Math.sin(time * .001);
				if (sineMode5 < 0.0)
				{
					sinAccumulator -= sineMode5;
				}
				if (sinAccumulator >= (difficulty == 0 ? 14 : 28))
				{
					sinAccumulator -= (difficulty == 0 ? 14 : 28);
					// A coin flip chooses an asteroid at level 1 or a UFO at level 0.
					boolean asteroid = random.nextBoolean();
					spawnShip(asteroid, asteroid ? 1 : 0);
					return;
				}
				break;
			case 6:
				if (time / 8000 % 2 != 1)
				{
					int army = difficulty == 0 ? 4 : 1;
					int army2 = difficulty == 0 ? 2 : 1;

					if (time % 1000 == 150)
					{
						spawnShip(time / 4000 % 2 == 1, time / 4000 % 2 == 1 ? army2 : army);
						return;
					} else if (time % 2000 == 300)
					{
						spawnShip(time / 4000 % 2 == 1, time / 4000 % 2 == 1 ? army2 : army);
						return;
					} else if (time % 4000 == 2195 || time % 4000 == 2196 || time % 4000 == 2197)
					{
						spawnGreenUfo(0);
						return;
					} else if (time % 4000 == 2200 || time % 4000 == 2230 || time % 4000 == 2260 || time % 4000 == 2290 || time % 4000 == 2320 || time % 4000 == 2350 || time % 4000 == 2380)
					{
						spawnShip(time / 4000 % 2 == 0, time / 4000 % 2 == 0 ? army : army2);
						return;
					}
				}
				break;

			case 7:

				// Neither branch returns, so one tick can spawn both a ship and a green UFO.
				if (time % 600 == 150)
				{
					spawnShip(time / 4000 % 2 == 1, time / 4000 % 2 == 1 ? 2 : 4);
				}

				double sineMode7 = Math.sin(time * .001);
				if (sineMode7 < 0.0)
				{
					sinAccumulator -= sineMode7;
				}
				if (sinAccumulator >= (difficulty == 0 ? 13 : 25))
				{
					sinAccumulator -= (difficulty == 0 ? 13 : 25);
					spawnGreenUfo(1);
				}

				break;

			// Every other mode: equal odds of a UFO, an asteroid or a green UFO.
			default:
				double sineHighMode = Math.sin(time * .001);
				if (sineHighMode < 0.0)
				{
					sinAccumulator -= sineHighMode;
				}
				if (sinAccumulator >= (difficulty == 0 ? 12 : 18))
				{
					sinAccumulator -= (difficulty == 0 ? 12 : 18);
					int kind = random.nextInt(3);

					if (kind == 0)
					{
						spawnShip(false, difficulty == 0 ? 5 : 1);
					} else if (kind == 1)
					{
						spawnShip(true, difficulty == 0 ? 3 : 1);
					} else
					{
						spawnGreenUfo(difficulty == 0 ? 2 : 0);
					}
				}
		}
	}

	public float getPhase()
	{
		return phase;
	}

	public float getTilt()
	{
		return tilt;
	}

	public float getRotation()
	{
		return rotation;
	}

	public synchronized Bitmap getBitmap()
	{
		return planetBitmap;
	}

	public void eruptVolcano(int level)
	{
		if (level < 0 && level > 2) throw new RuntimeException("Erupt level out of scale");

		// Tilt is level + 1, so level 0 gives -.25; the smoke sits at phase plus 217.5.
		setTilt(level + 1);
		eruptions.add(new SmokeCloud(getPhase() + 180f + (75f / 2f), level));
	}

	/**
	 * A star is added when starCounter is a multiple of 6, then the counter grows by level: level
	 * 6 adds one every call, level 3 every second call, level 1 every sixth. Its position is phase
	 * plus 211 to 220.
	 */
	public void spawnMeteors(int level)
	{
		if (level != 1 && level != 3 && level != 6) throw new RuntimeException("wrong volcano star level value");

		if (starCounter % 6 == 0)
		{
			meteors.add(new Star(getPhase() + (random.nextFloat() * 9f + 211f), (float) Math.sqrt(level)));
		}
		starCounter += level;
	}

	public void spawnMeteor()
	{
		// Uniform random position in [0, 360) with second argument 1.
		meteors.add(new Star(random.nextFloat() * 360f, 1.0f));
	}

	/**
	 * Adds the UFO, logs its total, claims achievement 15 and plays sound 8; spawnShip does the
	 * same with 13 for asteroids and 14 for UFOs.
	 */
	public void spawnGreenUfo(int level)
	{
		CursedUfo ufo = new CursedUfo(level);
		greenUfos.add(ufo);
		EventTracker.sendUnusedEventWithValue(context, "GREEN_UFO_GENERATED", Long.valueOf(ufo.getTotal()));
		GameEngine.getInstance().claimAchievement(15);
		SoundManager.play(8, context);
	}

	public void spawnShip(boolean isAsteroid, int level)
	{
		UfoAttack ufo = new UfoAttack(isAsteroid, level);
		ships.add(ufo);
		EventTracker.sendUnusedEventWithValue(context, isAsteroid ? "ASTEROID_GENERATED" : "UFO_GENERATED", Long.valueOf(ufo.getTotal()));
		GameEngine.getInstance().claimAchievement(isAsteroid ? 13 : 14);
		SoundManager.play(8, context);
	}

	public void startRotation(boolean cw)
	{
		// The bitmap is refreshed after the temperature changes because isPlanetDay reads it.
		// Rotation starts at ±1 and tick brings it back to zero.
		temperature.multiply(new Amount());
		updateBitmap(context, mode);
		rotation = cw ? 1.f : -1f;
		GameEngine.getInstance().triggerDisaster();
	}

	public void setTilt(float tilt)
	{
		// For example, 3 gives -.75.
		this.tilt = -.25f * tilt;
	}

	public boolean isRotating()
	{
		return rotation != 0;
	}

	/**
	 * Picks uniformly over both lists together, using the green-UFOs-first indexing of flightAt;
	 * null when both are empty.
	 */
	public Sprite pickRandomFlight()
	{
		Sprite ret = null;
		if (greenUfos.size() > 0 || ships.size() > 0)
		{
			int index = random.nextInt(greenUfos.size() + ships.size());
			if (index < greenUfos.size())
			{
				ret = greenUfos.get(index);
			} else
			{
				ret = ships.get(index - greenUfos.size());
			}
		}
		return ret;
	}

	/**
	 * Returns the index that flightAt reads: green UFOs first, then ships after them. -1 for null
	 * or a sprite not found.
	 */
	public int indexOfFlight(Sprite sprite)
	{
		if (sprite == null)
		{
			return -1;
		} else if (sprite instanceof CursedUfo)
		{
			return greenUfos.indexOf(sprite);
		} else
		{
			int index = ships.indexOf(sprite);
			return index == -1 ? -1 : greenUfos.size() + index;
		}
	}

	public Sprite flightAt(int index)
	{
		Sprite sprite = null;
		try
		{
			// -1 gives null; an index past both lists throws inside the try, is printed and also
			// gives null.
			if (index == -1)
			{

			} else if (index < greenUfos.size())
			{
				sprite = greenUfos.get(index);
			} else
			{
				sprite = ships.get(index - greenUfos.size());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return sprite;
	}

	public void setCannon(int power, int interval)
	{
		// tick updates these each frame; only releaseResources clears them.
		aimIndicators.add(new AimIndicator(context, this, power, interval));
	}

	/**
	 * Day whenever the temperature is below iceThreshold.
	 */
	public boolean isPlanetDay()
	{
		return !temperature.isAtLeast(GameEngine.iceThreshold);
	}
}
